/*
 * A value list for host-side settings whose texts can also be read as comma-separated parts keyed
 * by value.
 */
package jalterix.data;

import java.util.HashMap;

public class HostSideValidValueList extends ValidValueList
{
	public HostSideValidValueList(byte[] data) {
		super(data);
	}

	public String[] getTypeValueList() {
		return getTexts();
	}

	public HashMap getvalueCountMap() {
		HashMap<Integer, String[]> map = new HashMap<Integer, String[]>();
		String[] texts = getTexts();
		// Splits each text on commas and pads or cuts it to three parts, so "a,b" becomes
		// {"a","b",null}. Each entry is keyed by the value at the same index, and a repeated value
		// keeps the last text.
		for (int i = 0; i < texts.length; i++) map.put(values[i], java.util.Arrays.copyOf(texts[i].split(","), 3));
		return map;
	}

	public int getNumberfValue() {
		return getNumberOfValue();
	}
}
