/*
 * Reads a schedule record's identifier, code, period and start time from fields 0 to 3. The
 * parameters it returns depend on the code.
 */
package jalterix.data;

public class ScheduleDescriptor
{
	/**
	 * Indexed by the code. Code 0, negative codes and codes past 3 give "Unknown".
	 */
	static final String[] IDENTIFIERS = {"", "MediaScan", "PowerSavingSleep", "PowerSavingIdle"};
	private byte[] data;

	public ScheduleDescriptor(byte[] data) {
		this.data = data;
	}

	public int getIdentifier() {
		return DataManager.getField(data, 0);
	}

	public int getIdentifierCode() {
		return DataManager.getField(data, 1);
	}

	public String getIdentifierString() {
		int code = getIdentifierCode();
		return code > 0 && code < IDENTIFIERS.length ? IDENTIFIERS[code] : "Unknown";
	}

	public Object getParameterObj() {
		// Code 1 (MediaScan) returns a MediaScanScheduleDescriptor over the same bytes. Any other
		// code returns field 12 as an Integer.
		return getIdentifierCode() == 1 ? new MediaScanScheduleDescriptor(data) : (Object) Integer.valueOf(DataManager.getField(data, 12));
	}

	public int getPeriod() {
		return DataManager.getField(data, 2);
	}

	public long getStartingTime() {
		// The mask reads the start time as unsigned, so a field of -1 gives 4294967295.
		return DataManager.getField(data, 3) & 0xFFFFFFFFL;
	}
}
