/*
 * Holds named integer values that subclasses fill in. getIntValue throws EIException with code
 * 0x01 for a name that was never stored, rather than returning a default.
 */
package jalterix.data;

import jalterix.EIException;

import java.util.HashMap;

public class EIObject
{
	protected HashMap<String, Integer> intValues = new HashMap<String, Integer>();

	public int getIntValue(String fieldName) throws EIException {
		Integer value = intValues.get(fieldName);
		if (value == null) throw new EIException(0x01, 0, "No field " + fieldName);
		return value;
	}
}
