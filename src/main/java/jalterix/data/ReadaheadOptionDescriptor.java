/*
 * A value list for read-ahead options. The map keys each text by its position starting at 0, not
 * by its value.
 */
package jalterix.data;

import java.util.HashMap;

public class ReadaheadOptionDescriptor extends ValidValueList
{
	public ReadaheadOptionDescriptor(byte[] data) {
		super(data);
	}

	public HashMap getReadaheadOpMap() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		String[] texts = getTexts();
		for (int i = 0; i < texts.length; i++) map.put(i, texts[i]);
		return map;
	}

	public boolean isSupport() {
		// True when the list holds at least one value.
		return values.length > 0;
	}
}
