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

	public static int getInt(byte[] data, int offset, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) value = value << 8 | (data[offset + i] & 0xFF);
		return value;
	}

	public static String getHexBytesStringInLittle(byte[] data, int offset, int len) {
		StringBuilder s = new StringBuilder();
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
		for (int i = 0; i < b.length && i < parts.length; i++) b[i] = (byte) Integer.parseInt(parts[i].trim());
		return b;
	}

	public static String stripInvalidCharacters(String s) {
		return s.replaceAll("[\\x00-\\x1F\\x7F]", "");
	}

	public static String getIPString(byte[] data, int offset) {
		return getInt(data, offset, 1) + "." + getInt(data, offset + 1, 1) + "." + getInt(data, offset + 2, 1) + "." + getInt(data, offset + 3, 1);
	}

	public static String getIPStringV6Compatible(byte[] data) throws UnknownHostException {
		return InetAddress.getByAddress(data).getHostAddress();
	}

	/** Writes value big-endian into len bytes of dst at off. */
	public static void setValue(byte[] dst, int value, int off, int len) {
		for (int i = len - 1; i >= 0; i--, value >>= 8) dst[off + i] = (byte) value;
	}

	public static byte[] shiftByte(byte[] src, int n) {
		return java.util.Arrays.copyOfRange(src, n, src.length);
	}
}
