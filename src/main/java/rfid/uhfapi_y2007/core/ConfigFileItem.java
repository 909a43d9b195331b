/*
 * Holds one reader's settings: name, port type, protocol, connection string, inventory config and
 * an address list. The constructor and setters store each string through Util.XmlStringReplace,
 * and the getters return it through Util.XmlString. Field defaults apply when the no-argument
 * constructor is used.
 */
package rfid.uhfapi_y2007.core;

/**
 * 用于反序列化的配置文件Item对象
 *
 *
 */
public class ConfigFileItem {
    /**
     * Leaves every field at its default, which the deserializer relies on before it fills values
     * through the setters.
     */
    public ConfigFileItem()
    {

    }
    public ConfigFileItem(String readerName,String portType,String protocol,String connStr,String inventoryConfig)
    {
        this.name = Util.XmlStringReplace(readerName);
        this.type = Util.XmlStringReplace(portType);
        this.protocol = Util.XmlStringReplace(protocol);
        this.connStr = Util.XmlStringReplace(connStr);
        this.inventoryConfig=Util.XmlStringReplace(inventoryConfig);
    }
    String name = "Reader1";
    public String getReaderName() {
        return Util.XmlString(name);
    }

    public void setReaderName(String readerName) {
        this.name = (Util.XmlStringReplace(readerName));
    }
    String type = "RS232";

    public String getPortType() {
        return Util.XmlString(type);
    }

    public void setPortType(String portType) {
        this.type = (Util.XmlStringReplace(portType));
    }
    String protocol = "vrp";

    public String getProtocol() {
        return  Util.XmlString(protocol);
    }

    public void setProtocol(String protocol) {
        this.protocol = (Util.XmlStringReplace(protocol));
    }
    String connStr = "/dev/ttyMT3,115200";
    public String getConnStr() {
        return Util.XmlString(connStr);
    }

    public void setConnStr(String connStr) {
        this.connStr = (Util.XmlStringReplace(connStr));
    }
    /**
     * Unlike the string fields, it is stored and returned as the same array with no conversion,
     * and it is null by default.
     */
    byte[] addressList;

    public byte[] getAddressList() {
        return addressList;
    }

    public void setAddressList( byte[] addressList) {
        this.addressList = (addressList);
    }

    String inventoryConfig = "1";
    public String getInventoryConfig() {
        return  Util.XmlString(inventoryConfig);
    }

    public void setInventoryConfig(String inventoryConfig) {
        this.inventoryConfig = (Util.XmlStringReplace(inventoryConfig));
    }
}
