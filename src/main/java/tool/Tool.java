package tool;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Tool
{
	static boolean debug = Boolean.getBoolean("veltevan.debug");

	public static void printDebugMsg(String msg) {
		if (debug) System.err.println(msg);
	}

	public static void printDebugMsg(Throwable e) {
		if (debug) e.printStackTrace();
	}

	public static void printDebugMsg(String msg, Exception e) {
		printDebugMsg(msg);
		printDebugMsg(e);
	}

	public static int getInt(byte[] data, int offset, int len) {
		int value = 0;
		// Big-endian: bytes 01 02 give 258. With len over 4, only the last 4 bytes survive, and 4
		// bytes with the top bit set give a negative int.
		for (int i = 0; i < len; i++) value = value << 8 | (data[offset + i] & 0xFF);
		return value;
	}

	public static String getHexBytesStringInLittle(byte[] data, int offset, int len) {
		StringBuilder s = new StringBuilder();
		// Last byte first: bytes 01 02 give "0201".
		for (int i = offset + len - 1; i >= offset; i--) s.append(String.format("%02X", data[i] & 0xFF));
		return s.toString();
	}

	public static String getHexBytesString(byte[] data, int offset, int len) {
		StringBuilder s = new StringBuilder();
		for (int i = offset; i < offset + len; i++) s.append(String.format("%02X", data[i] & 0xFF));
		return s.toString();
	}

	/** A size in MB, in the largest unit that keeps it at 1 or more: 1536 gives "1.50 GB". */
	public static String getSizeUnitString(double mb) {
		String[] units = {"MB", "GB", "TB", "PB"};
		int i = 0;
		for (; mb >= 1024 && i < units.length - 1; i++) mb /= 1024;
		return String.format(java.util.Locale.ENGLISH, "%.2f %s", mb, units[i]);
	}

	public static byte[] getIpByte(String ip) {
		String[] parts = ip.trim().split("\\.");
		byte[] b = new byte[4];
		// Missing parts stay 0 and extra parts are ignored; 300 keeps its low 8 bits (44), and a
		// non-number throws NumberFormatException.
		for (int i = 0; i < b.length && i < parts.length; i++) b[i] = (byte) Integer.parseInt(parts[i].trim());
		return b;
	}

	public static String stripInvalidCharacters(String s) {
		// Drops ASCII control characters 0 to 31 and DEL.
		return s.replaceAll("[\\x00-\\x1F\\x7F]", "");
	}

	public static String getIPString(byte[] data, int offset) {
		return getInt(data, offset, 1) + "." + getInt(data, offset + 1, 1) + "." + getInt(data, offset + 2, 1) + "." + getInt(data, offset + 3, 1);
	}

	public static String getIPStringV6Compatible(byte[] data) throws UnknownHostException {
		// 4 bytes give dotted IPv4 text, 16 give IPv6 text; any other length throws
		// UnknownHostException.
		return InetAddress.getByAddress(data).getHostAddress();
	}

	public static void setValue(byte[] dst, byte[] src, int off, int len) {
		System.arraycopy(src, 0, dst, off, len);
	}

	/** Writes value big-endian into len bytes at off. */
	public static void setValue(byte[] dst, int value, int off, int len) {
		// Value 258 with len 2 writes 01 02; bits beyond len bytes are dropped.
		for (int i = len - 1; i >= 0; i--, value >>= 8) dst[off + i] = (byte) value;
	}

	/** An event parameter as its printf type shows it: "%s" the bytes as text, else the big-endian number ("%08lx" gives 8 hex digits). */
	public static String getParamDatabyType(String printfType, byte[] data) {
		// Decoded with the platform default charset.
		if (printfType.equals("%s")) return new String(data).trim();
		long value = 0;
		for (byte b : data) value = value << 8 | (b & 0xFF);
		// Dropping "l" turns "%08lx" into "%08x", since Java's Formatter has no l length flag.
		return String.format(printfType.replace("l", ""), value);
	}

	/*
	 * The SED key file: size bytes; "SEDK", the key's length (2 bytes), the key with each byte i
	 * XORed with (0xA5 + 31 * i), random filler, and a CRC-32 of the rest in the last 4 bytes.
	 */
	public byte[] encryptStr(String key, int size) {
		byte[] k = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] out = new byte[size];
		// Filling with random bytes first leaves filler wherever the header, key and CRC do not
		// overwrite.
		new java.security.SecureRandom().nextBytes(out);
		setValue(out, "SEDK".getBytes(), 0, 4);
		setValue(out, k.length, 4, 2);
		for (int i = 0; i < k.length; i++) out[6 + i] = (byte) (k[i] ^ (0xA5 + 31 * i));
		// Needs size of at least 10 plus the key's byte count. Smaller sizes throw or let the CRC
		// overwrite key bytes.
		setValue(out, (int) crc(out, size - 4), size - 4, 4);
		return out;
	}

	/** The key of a key file, or null when the bytes are not a key file. */
	public String decryptBA(byte[] data) {
		// Both CRCs are compared as int, because a 4-byte getInt can be negative while crc returns
		// a non-negative long.
		if (data.length < 10 || !new String(data, 0, 4).equals("SEDK") || getInt(data, data.length - 4, 4) != (int) crc(data, data.length - 4)) return null;
		int n = getInt(data, 4, 2);
		// Keeps the key inside the bytes before the CRC.
		if (n > data.length - 10) return null;
		byte[] k = new byte[n];
		for (int i = 0; i < n; i++) k[i] = (byte) (data[6 + i] ^ (0xA5 + 31 * i));
		return new String(k, java.nio.charset.StandardCharsets.UTF_8);
	}

	static long crc(byte[] data, int len) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data, 0, len);
		return crc.getValue();
	}

	public static byte[] shiftByte(byte[] src, int n) {
		// Drops the first n bytes; n greater than the length throws.
		return java.util.Arrays.copyOfRange(src, n, src.length);
	}
}
