/*
 * Helpers for VRP frame bytes: hex text, type extraction, validation, escaping and timestamp
 * decoding. Outgoing frames pass through escapeFrame, which adds the 0x55 header and replaces any
 * 0x55 or 0x56 inside the frame with a two-byte escape; unescapeFrame reverses those escapes.
 * isValidFrame and getMsgType read a frame whose first byte is the control byte, and use bit 5 of
 * it to decide whether an address byte follows.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.GregorianCalendar;
import java.util.List;

public class FrameUtil {

    /** 以指定的源字符串左补齐指定的填充符以达到指定的长度。 */
    public static String padLeft(String source, int length, char padChar)
    {
      // A source already at or past the target length is returned unchanged, so ("ABC", 2) gives
      // "ABC".
      int pad = length - source.length();
      if (pad <= 0) {
    	  return source;
		}
      char[] dest = new char[length];
      System.arraycopy(source.toCharArray(), 0, dest, pad, source.length());
      for (int i = 0; i < pad; i++)
      {
        dest[i] = padChar;
      }
      return new String(dest);
    }


    // 得到一个16进制的字符串 但是没有0x        
    public static String toHexByte(byte aByte) {
        // Masking gives 0..255, so (byte)-1 yields "FF" and 5 yields "05".
        return padLeft(Integer.toHexString(aByte & 0xFF), 2, '0').toUpperCase();
    }


    /**
     * 取得一个不包含命名空间的简短定义名称。
     */
    public static String simpleNameOf(Class clazz)
    {
        // Class.toString gives text such as "class a.b.C", which is cut after the last dot to "C".
        String fullClassName = clazz.toString();
        String simpleName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
        return simpleName;
    }

    /** 将字节列表转换为字节数组 */
    public static byte[] toByteArray(List<Byte> list)
    {
        if (list == null || list.size() < 0)
        {
            return null;
        }
        byte[] array = new byte[list.size()];
        int index = 0;
        for (byte b : list)
        {
            array[index++] = b;
        }
        return array;
    }

    static int getMsgType(byte[] data)
    {
        if(isRs485Frame(data))
        {
            // With an address byte, the result is (type << 8) + address, the same form that
            // VrpMessage.getMessageID returns.
            return  ((data[4] & 0xFF) << 16) + ((data[5] & 0xFF) << 8) + (data[1] & 0xFF);
        }
        return  ((data[3] & 0xFF) << 8) + (data[4] & 0xFF);
    }

    static boolean isRs485Frame(byte[] data)
    {
        if (data == null || data.length == 0 )
        {
            return false;
        }
        return (data[0] & 0x20)>0;
    }

    static boolean isValidFrame(byte[] data)
{
    	int i;
	// Seven bytes is the smallest frame: control, two length bytes, two type bytes and two CRC
	// bytes.
	if (data.length < 4+2+1) {
		return false;
	}
	//判断数据帧的长度是否正确
	if(isRs485Frame(data))
	{
		// The length field counts type plus body; 6 more bytes cover control, address, length and
		// CRC. A field of 5 therefore needs 11 bytes.
		i = ((data[2] & 0xFF) << 8) + (data[3] & 0xFF) + 4 + 2;
	}
	else {
		// Without an address, 5 extra bytes are needed, so a field of 5 needs 10 bytes.
		i = ((data[1] & 0xFF) << 8) + (data[2] & 0xFF) + 4 + 1;
	}
	if (data.length != i) {
		return false;
	}
	// 判断CRC校验是否通过
	if (!CrcUtil.hasValidCrc(data)) {
		return false;
	}
	return true;
}

    /** 将帧数据封装出协议的转义格式报文 */
    static byte[] escapeFrame(byte[] frame) {
	int len = frame.length;
	for (byte b : frame) {
		if (b == (byte) 0x55 || b == (byte) 0x56) {
			len++;
		}
	}
	// The extra slot holds the 0x55 header, so {01,55,02} becomes {55,01,56,56,02}.
	byte[] result = new byte[len + 1];
	result[0] = (byte) 0x55;
	if (len > frame.length) {
		int index = 1;
		for (byte b : frame) {
			if (b == (byte) 0x55) {
				result[index++] = (byte) 0x56;
				result[index] = (byte) 0x56;
			} else if (b == (byte) 0x56) {
				result[index++] = (byte) 0x56;
				result[index] = (byte) 0x57;
			} else {
				result[index] = b;
			}
			index++;
		}
	} else {
		System.arraycopy(frame, 0, result, 1, len);
	}
	return result;
}

    /** 将转义格式的帧数据转换成可读取位置数据 */
    static byte[] unescapeFrame(byte[] escapedFrame) {
	int count = 0;
	int i = 0, ii = escapedFrame.length - 1;
	// The first pass counts escape pairs, and each pair shrinks the output by one byte. The loop
	// stops before the last byte so that i + 1 stays in range.
	for (; i < ii; i++) {
		if (escapedFrame[i] == (byte) 0x56) {
			byte next = escapedFrame[i + 1];
			if (next == (byte) 0x56 || next == (byte) 0x57) {
				count++;
				i++;
				continue;
			}
		}
	}
	if (count == 0) {
		return escapedFrame;
	}
	byte[] result = new byte[escapedFrame.length - count];
	int len = escapedFrame.length;
	for (i = 0, ii = 0; i < len - 1; i++, ii++) {
		if (escapedFrame[i] == (byte) 0x56) {
			byte next = escapedFrame[++i];
			if (next == (byte) 0x56) {
				result[ii] = 0x55;
				continue;
			}
			if (next == (byte) 0x57) {
				result[ii] = 0x56;
				continue;
			}
		} else {
			result[ii] = escapedFrame[i];
		}
	}
	// The final byte is copied here when the loop bound left it uncopied. The leading 0x55 is not
	// stripped: {55,01,56,57} gives {55,01,56}.
	if (ii < result.length)
		result[ii] = escapedFrame[len - 1];
	return result;
}

    /** 从 byte[] 数据中取得时间戳 */
    public static GregorianCalendar decodeTimestamp(byte[] timestampBytes) {
	if (timestampBytes == null || timestampBytes.length != 8) {
		// Missing or wrong-length input falls back to midnight on 1970-01-01 in the default time
		// zone.
		return new GregorianCalendar(1970, 0, 1);
	}
	// Bytes 0-3 are big-endian seconds since the Unix epoch; bytes 4-7 hold microseconds, which
	// are reduced to milliseconds below.
	int unixSecond = ((timestampBytes[0] & 0xFF) << 24) + ((timestampBytes[1] & 0xFF) << 16)
			+ ((timestampBytes[2] & 0xFF) << 8) + (timestampBytes[3] & 0xFF);
	GregorianCalendar start = new GregorianCalendar();
	start.setTimeInMillis(0); // 1970-01-01 00:00:00 UTC
	start.add(GregorianCalendar.SECOND, unixSecond);

	int microsecond = ((timestampBytes[4] & 0xFF) << 24) + ((timestampBytes[5] & 0xFF) << 16)
			+ ((timestampBytes[6] & 0xFF) << 8) + (timestampBytes[7] & 0xFF);
	microsecond = microsecond / 1000;
	// Only a millisecond part under one second is added, so 250000 microseconds adds 250 ms.
	if (microsecond < 1000) { // 毫秒
		start.add(GregorianCalendar.MILLISECOND, microsecond);
	}
	return start;
}

}
