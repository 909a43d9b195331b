/*
 * Converts between 12 raw bytes and three dotted-quad strings for IP, subnet and gateway.
 */
package rfid.uhfapi_y2007.entities;

public class IpParameter {
    public String IP;
    public String Subnet;

    /// <summary>
    /// 网关地址
    /// </summary>
    public String Gateway;

    /// <summary>
    /// 设置通信参数
    /// </summary>
    /// <param name="data"></param>
    public void setData(byte[] data){
        String[] strs = {"","",""};

        for (int i = 0; i < data.length; i++) {
            // Masking reads the byte as unsigned, so -56 becomes 200.
            int v = data[i] & 0xFF;
            // i/4 selects the string. Bytes 192,168,1,10 build "192.168.1.10.", and the trailing
            // dot is removed after the fourth byte.
            strs[i/4] += String.valueOf(v)+".";
            if (i%4 == 3)
                strs[i/4] = strs[i/4].substring(0, strs[i/4].length()-1);
        }

        IP = strs[0];
        Subnet = strs[1];
        Gateway = strs[2];
    }
    
    /// <summary>
    /// 获取通信参数
    /// </summary>
    /// <returns></returns>
    public byte[] getData(){

        // Any position that is not filled stays zero.
        byte[] buff = new byte[12];

        int idx = 0;

        // If a part is not numeric, the stack trace is printed and the bytes filled so far are
        // returned.
        try{
            for (String item : IP.split("\\.")) {
                buff[idx++] = (byte)Integer.parseInt(item);
            }

            for (String item : Subnet.split("\\.")) {
                buff[idx++] = (byte)Integer.parseInt(item);
            }

            for (String item : Gateway.split("\\.")) {
                buff[idx++] = (byte)Integer.parseInt(item);
            }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }

        return buff;
    }

}
