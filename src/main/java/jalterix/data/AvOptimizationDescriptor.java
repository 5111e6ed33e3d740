/*
 * Wraps a ValidValueList parsed from raw bytes and exposes its values and texts, also as a
 * value-to-text map.
 */
package jalterix.data;

import java.util.HashMap;

public class AvOptimizationDescriptor
{
	private ValidValueList list;

	public AvOptimizationDescriptor(byte[] data) {
		list = new ValidValueList(data);
	}

	public HashMap getAvOpMap() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		String[] texts = list.getTexts();
		// Values and texts are paired by index.
		for (int i = 0; i < texts.length; i++) map.put(list.values[i], texts[i]);
		return map;
	}

	public String[] getValueList() {
		return list.getTexts();
	}

	public int[] getOpIdx() {
		return list.getValueList();
	}
}
