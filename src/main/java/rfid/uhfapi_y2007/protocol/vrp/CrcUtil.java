/*
 * Computes a 16-bit CRC bit by bit, using polynomial 0x8005, a zero start value and each byte's
 * top bit first, and checks messages whose last two bytes carry that CRC, high byte first.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.Arrays;

public class CrcUtil {

		public static boolean hasValidCrc(byte[] message)
		{
			// Null input or input shorter than seven bytes is reported as invalid, without
			// computing a CRC.
			if ((message == null) || (message.length < 4 + 2 + 1))
			{
				return false;
			}
			byte[] test = new byte[message.length-2];
			System.arraycopy(message, 0, test, 0, test.length);
			byte[] expected = new byte[2];
			System.arraycopy(message, message.length-2, expected, 0, 2);
			// The CRC covers every byte except the trailing two, which are compared against it.
			byte[] actual = computeCrc16(test, test.length);
			return bytesEqual(actual, expected);
		}
		
		public static byte[] computeCrc16(byte[] pbuf, int len) {
			if (len > pbuf.length)
				return null;
			byte[] result = new byte[2];
			int crc = 0x0000;
			for (int index = 0; index < len; index++) {
				for (int mask = 0x80; mask != 0; mask >>= 1) {
					if ((crc & 0x8000) != 0) {
						crc = (crc << 1) ^ 0x8005;
					} else {
						crc = (crc << 1);
					}
					if ((pbuf[index] & mask) != 0) {
						crc ^= 0x8005;
					}
				}
			}
			// Only the low 16 bits of crc are stored; bits shifted past bit 15 never reach the
			// 0x8000 test, so they do not affect the result.
			result[1] = (byte) crc;
			result[0] = (byte) (crc >> 8);
			return result;
		}
		
		public static boolean bytesEqual(byte[] b1, byte[] b2)
		{
			return Arrays.equals(b1, b2);
		}
}
