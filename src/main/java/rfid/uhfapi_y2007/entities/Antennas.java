/*
 * Wraps a long antenna bit mask as an immutable Number. ANT1 to ANT31 are bits 0 to 30, and ANT32
 * is bit 31 written as a negative 32-bit value. The class also carries static helpers for parsing
 * signed and unsigned long strings, helpers for signed and unsigned comparison, and a factory that
 * reuses cached instances for small values. Equality and ordering both go by the stored long.
 */
package rfid.uhfapi_y2007.entities;

public final class Antennas extends Number implements Comparable<Antennas> {
	private final long value;
	/** 无天线 */
	public static final long None = 0;

	/** 天线1 */
	public static final long ANT1 = 0b0000_0000_0000_0000_0000_0000_0000_0001L;

	/** 天线2 */
	public static final long ANT2 = 0b0000_0000_0000_0000_0000_0000_0000_0010L;

	/** 天线3 */
	public static final long ANT3 = 0b0000_0000_0000_0000_0000_0000_0000_0100L;

	/** 天线4 */
	public static final long ANT4 = 0b0000_0000_0000_0000_0000_0000_0000_1000L;

	/** 天线5 */
	public static final long ANT5 = 0b0000_0000_0000_0000_0000_0000_0001_0000L;

	/** 天线6 */
	public static final long ANT6 = 0b0000_0000_0000_0000_0000_0000_0010_0000L;

	/** 天线7 */
	public static final long ANT7 = 0b0000_0000_0000_0000_0000_0000_0100_0000L;

	/** 天线8 */
	public static final long ANT8 = 0b0000_0000_0000_0000_0000_0000_1000_0000L;

	/** 天线9 */
	public static final long ANT9 = 0b0000_0000_0000_0000_0000_0001_0000_0000L;

	/** 天线10 */
	public static final long ANT10 = 0b0000_0000_0000_0000_0000_0010_0000_0000L;

	/** 天线11 */
	public static final long ANT11 = 0b0000_0000_0000_0000_0000_0100_0000_0000L;

	/** 天线12 */
	public static final long ANT12 = 0b0000_0000_0000_0000_0000_1000_0000_0000L;

	/** 天线13 */
	public static final long ANT13 = 0b0000_0000_0000_0000_0001_0000_0000_0000L;

	/** 天线14 */
	public static final long ANT14 = 0b0000_0000_0000_0000_0010_0000_0000_0000L;

	/** 天线15 */
	public static final long ANT15 = 0b0000_0000_0000_0000_0100_0000_0000_0000L;

	/** 天线16 */
	public static final long ANT16 = 0b0000_0000_0000_0000_1000_0000_0000_0000L;

	/** 天线17 */
	public static final long ANT17 = 0b0000_0000_0000_0001_0000_0000_0000_0000L;

	/** 天线18 */
	public static final long ANT18 = 0b0000_0000_0000_0010_0000_0000_0000_0000L;

	/** 天线19 */
	public static final long ANT19 = 0b0000_0000_0000_0100_0000_0000_0000_0000L;

	/** 天线20 */
	public static final long ANT20 = 0b0000_0000_0000_1000_0000_0000_0000_0000L;

	/** 天线21 */
	public static final long ANT21 = 0b0000_0000_0001_0000_0000_0000_0000_0000L;

	/** 天线22 */
	public static final long ANT22 = 0b0000_0000_0010_0000_0000_0000_0000_0000L;

	/** 天线23 */
	public static final long ANT23 = 0b0000_0000_0100_0000_0000_0000_0000_0000L;

	/** 天线24 */
	public static final long ANT24 = 0b0000_0000_1000_0000_0000_0000_0000_0000L;

	/** 天线25 */
	public static final long ANT25 = 0b0000_0001_0000_0000_0000_0000_0000_0000L;

	/** 天线26 */
	public static final long ANT26 = 0b0000_0010_0000_0000_0000_0000_0000_0000L;

	/** 天线27 */
	public static final long ANT27 = 0b0000_0100_0000_0000_0000_0000_0000_0000L;

	/** 天线28 */
	public static final long ANT28 = 0b0000_1000_0000_0000_0000_0000_0000_0000L;

	/** 天线29 */
	public static final long ANT29 = 0b0001_0000_0000_0000_0000_0000_0000_0000L;

	/** 天线30 */
	public static final long ANT30 = 0b0010_0000_0000_0000_0000_0000_0000_0000L;

	/** 天线31 */
	public static final long ANT31 = 0b0100_0000_0000_0000_0000_0000_0000_0000L;

	/** 天线32（按32位有符号值，为负数） */
	public static final long ANT32 = -2147483648L;

	/**
	 * The signed 64-bit bounds, equal to Long.MIN_VALUE and Long.MAX_VALUE.
	 */
	public static final long MIN_VALUE = 0x8000000000000000L;
	public static final long MAX_VALUE = 0x7fffffffffffffffL;

	public Antennas(long value) {
		this.value = value;
	}

	/**
	 * Boxes the result of parseLong; the returned type is Long, not Antennas.
	 */
	public static Long valueOf(String s, int radix)
			throws NumberFormatException {
		return parseLong(s, radix);
	}

	public static Long valueOf(String s) throws NumberFormatException {
		return parseLong(s, 10);
	}

	/**
	 * Digits are accumulated as a negative number so that Long.MIN_VALUE, whose magnitude exceeds
	 * Long.MAX_VALUE, can be parsed; the sign is flipped at the end for positive input. Null,
	 * empty input, a lone sign, a bad digit or an out-of-range value throws NumberFormatException.
	 */
	public static long parseLong(String s, int radix)
			throws NumberFormatException {
		if (s == null) {
			throw new NumberFormatException("null");
		}

		if (radix < Character.MIN_RADIX) {
			throw new NumberFormatException("radix " + radix
					+ " less than Character.MIN_RADIX");
		}
		if (radix > Character.MAX_RADIX) {
			throw new NumberFormatException("radix " + radix
					+ " greater than Character.MAX_RADIX");
		}

		long result = 0;
		boolean negative = false;
		int i = 0, len = s.length();
		// limit is the most negative accumulator allowed: -Long.MAX_VALUE for positive input,
		// Long.MIN_VALUE after a leading minus.
		long limit = -Long.MAX_VALUE;
		long multmin;
		int digit;

		if (len > 0) {
			char firstChar = s.charAt(0);
			if (firstChar < '0') { // Possible leading "+" or "-"
				if (firstChar == '-') {
					negative = true;
					limit = Long.MIN_VALUE;
				} else if (firstChar != '+')
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");

				if (len == 1) // Cannot have lone "+" or "-"
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				i++;
			}
			// multmin is the smallest accumulator that can still be multiplied by radix without
			// overflowing; a result below it is rejected before multiplying.
			multmin = limit / radix;
			while (i < len) {
				// Accumulating negatively avoids surprises near MAX_VALUE
				digit = Character.digit(s.charAt(i++), radix);
				if (digit < 0) {
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				}
				if (result < multmin) {
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				}
				result *= radix;
				// Checks that result minus digit stays at or above limit. In base 10, "12"
				// accumulates 0, -1, -12 and is negated to 12; "-12" ends at -12 and is returned
				// unchanged.
				if (result < limit + digit) {
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				}
				result -= digit;
			}
		} else {
			throw new NumberFormatException("For input string: \"" + s + "\"");
		}
		return negative ? result : -result;
	}

	public static long parseLong(String s) throws NumberFormatException {
		return parseLong(s, 10);
	}

	public static long parseUnsignedLong(String s, int radix)
			throws NumberFormatException {

		if (s == null) {
			throw new NumberFormatException("null");
		}

		int len = s.length();
		if (len > 0) {
			char firstChar = s.charAt(0);
			if (firstChar == '-') {
				throw new NumberFormatException(String.format(
						"Illegal leading minus sign "
								+ "on unsigned string %s.", s));
			} else {
				// Strings short enough that they cannot exceed the signed range are parsed
				// directly as signed values.
				if (len <= 12 || // Long.MAX_VALUE in Character.MAX_RADIX is
									// 13 digits
						(radix == 10 && len <= 18)) { // Long.MAX_VALUE in base
														// 10 is 19 digits
					return parseLong(s, radix);
				}

				// No need for range checks on len due to testing above.
				long first = parseLong(s.substring(0, len - 1), radix);
				int second = Character.digit(s.charAt(len - 1), radix);
				if (second < 0) {
					throw new NumberFormatException("Bad digit at end of " + s);
				}
				// The last digit is applied separately so the product can use the full unsigned
				// range; a result below first in unsigned order is rejected as overflow.
				long result = first * radix + second;
				if (compareUnsigned(result, first) < 0) {
					throw new NumberFormatException(String.format(
							"String value %s exceeds "
									+ "range of unsigned long.", s));
				}
				return result;
			}
		} else {
			throw new NumberFormatException("For input string: \"" + s + "\"");
		}
	}

	public static long parseUnsignedLong(String s) throws NumberFormatException {
		return parseUnsignedLong(s, 10);
	}

	public static int compare(long x, long y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

	public static int compareUnsigned(long x, long y) {
		// Adding Long.MIN_VALUE flips the sign bit so that signed order matches unsigned order:
		// compareUnsigned(-1, 1) compares Long.MAX_VALUE with Long.MIN_VALUE + 1 and returns 1,
		// treating -1 as the largest value.
		return compare(x + Long.MIN_VALUE, y + Long.MIN_VALUE);
	}

	@Override
	public int intValue() {
		// Keeps the low 32 bits; ANT32, stored as 0xFFFFFFFF80000000, gives Integer.MIN_VALUE.
		return (int) value;
	}

	@Override
	public long longValue() {
		return value;
	}

	@Override
	public float floatValue() {
		return value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	/**
	 * Values from -128 to 127 come from the shared cache, so repeated calls return the same
	 * instance: 5 maps to values[133]. Other values get a new object. It is an instance method, so
	 * a caller needs an existing Antennas.
	 */
	public Antennas valueOf(long l) {
		if (l >= -128 && l <= 127) { // will cache
			return ValueCache.values[(int) l + 128];
		}
		return new Antennas(l);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Antennas) {
			return value == ((Antennas) object).longValue();
		}
		return false;
	}

	@Override
	public int compareTo(Antennas obj) {
		return compare(value, obj.value);
	}

	/**
	 * Built on first use, holding one instance per value, from -128 at index 0 to 127 at index
	 * 255.
	 */
	private static class ValueCache {
		final static Antennas values[];
		static {
			values = new Antennas[256];
			for (int i = 0; i < values.length; i++) {
				values[i] = new Antennas(i - 128);
			}
		}
	}
}
