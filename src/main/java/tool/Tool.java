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

	public static String stripInvalidCharacters(String s) {
		return s.replaceAll("[\\x00-\\x1F\\x7F]", "");
	}

	public static String getIPString(byte[] data, int offset) {
		return getInt(data, offset, 1) + "." + getInt(data, offset + 1, 1) + "." + getInt(data, offset + 2, 1) + "." + getInt(data, offset + 3, 1);
	}

	public static String getIPStringV6Compatible(byte[] data) throws UnknownHostException {
		return InetAddress.getByAddress(data).getHostAddress();
	}
}
