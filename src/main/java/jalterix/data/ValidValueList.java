/*
 * Parses a list of allowed values. Field 0 is the base index, field 1 the default index, field 2
 * the count, and the values follow from field 3. Texts sit in slots in the same order as the
 * values. Lookups by index subtract the base and give 0 when out of range.
 */
package jalterix.data;

public class ValidValueList
{
	protected byte[] data;
	protected int[] values;

	public ValidValueList(byte[] data) {
		this.data = data;
		values = new int[DataManager.getField(data, 2)];
		// The count is taken from field 2, so a count of 2 reads fields 3 and 4.
		for (int i = 0; i < values.length; i++) values[i] = DataManager.getField(data, 3 + i);
	}

	public int getBaseIndex() {
		return DataManager.getField(data, 0);
	}

	public int getDefaultIndex() {
		return DataManager.getField(data, 1);
	}

	public int getDefaultValue() {
		// The default index is absolute. For example, base 1 and default 2 select values[1].
		int i = getDefaultIndex() - getBaseIndex();
		return i >= 0 && i < values.length ? values[i] : 0;
	}

	public int[] getValueList() {
		// Returns a copy, so callers cannot change this list's values.
		return values.clone();
	}

	public int getNumberOfValue() {
		return values.length;
	}

	public int getValueByIndex(int index) {
		int i = index - getBaseIndex();
		return i >= 0 && i < values.length ? values[i] : 0;
	}

	String[] getTexts() {
		String[] texts = new String[values.length];
		for (int i = 0; i < texts.length; i++) texts[i] = DataManager.getText(data, i);
		return texts;
	}
}
