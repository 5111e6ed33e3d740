/*
 * Keeps one list of objects per integer code and packs fixed-layout byte records. A record holds a
 * 2-byte field count, then 4-byte integer fields, then 128-byte text slots that start after the
 * last field. getField and setField find a field by its index. getText and setText first read the
 * count to find where the text slots begin. record builds a new buffer in this layout, and every
 * data class here reads its record through these helpers.
 */
package jalterix.data;

import java.util.ArrayList;
import java.util.HashMap;

import tool.Tool;

public class DataManager
{
	public static final int LUN_FILTER = 50;
	public static final int JBOD = 51;
	public static final int SCHEDULE = 52;
	public static final int PARTITION = 53;
	/**
	 * Maps each code to its list. Both accessors are synchronized on this manager, so a list is
	 * created once per code.
	 */
	private HashMap<Integer, ArrayList> objects = new HashMap<Integer, ArrayList>();

	/**
	 * Creates and stores an empty list the first time a code is asked for, so callers never get
	 * null.
	 */
	public synchronized ArrayList getEIObjects(int code) {
		ArrayList list = objects.get(code);
		if (list == null) objects.put(code, list = new ArrayList());
		return list;
	}

	/**
	 * Copies the new contents into the existing list rather than replacing it, so any caller
	 * already holding that list sees the change.
	 */
	public synchronized void setEIObjects(int code, ArrayList list) {
		ArrayList old = getEIObjects(code);
		old.clear();
		old.addAll(list);
	}

	public static int getField(byte[] record, int n) {
		return Tool.getInt(record, 2 + n * 4, 4);
	}

	public static String getText(byte[] record, int n) {
		// Text slot n begins after the header and all fields. For example, with 3 fields, slot 1
		// begins at 2 + 12 + 128 = 142.
		int off = 2 + Tool.getInt(record, 0, 2) * 4 + n * 128;
		// A slot that would run past the end of the record reads as an empty string instead of
		// throwing.
		return off + 128 > record.length ? "" : new String(record, off, 128).trim();
	}

	public static void setField(byte[] record, int n, int value) {
		// Writes the lowest 8 bits into the last byte of the field and shifts right for each
		// earlier byte, so the most significant byte sits at the lowest offset.
		for (int i = 3; i >= 0; i--, value >>= 8) record[2 + n * 4 + i] = (byte) value;
	}

	public static void setText(byte[] record, int n, String text) {
		int off = 2 + Tool.getInt(record, 0, 2) * 4 + n * 128;
		byte[] b = text.getBytes();
		// Zero-fills the whole slot first so that a shorter text leaves none of the old bytes
		// behind. Text longer than 128 bytes is cut off.
		java.util.Arrays.fill(record, off, off + 128, (byte) 0);
		System.arraycopy(b, 0, record, off, Math.min(b.length, 128));
	}

	public static byte[] record(int[] fields, String... texts) {
		byte[] r = new byte[2 + fields.length * 4 + texts.length * 128];
		// The count must be written before the texts, because setText reads it to place each slot.
		r[0] = (byte) (fields.length >> 8);
		r[1] = (byte) fields.length;
		for (int i = 0; i < fields.length; i++) setField(r, i, fields[i]);
		for (int i = 0; i < texts.length; i++) setText(r, i, texts[i]);
		return r;
	}
}
