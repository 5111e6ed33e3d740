package jalterix.event;

/** The fields of a generated event: numbers and strings, each with the index of its keyword in EventGenerater's list. */
public class GenEventDataArr
{
	public int[] ValueArr = new int[0];
	public int[] valNameIdxArr = new int[0];
	public String[] StringArr = new String[0];
	public int[] strNameIdxArr = new int[0];

	public GenEventDataArr(int[] values, int[] valueNames, String[] strings, int[] stringNames) {
		ValueArr = values;
		valNameIdxArr = valueNames;
		StringArr = strings;
		strNameIdxArr = stringNames;
	}
}
