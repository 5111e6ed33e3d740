/*
 * Reads media-scan parameters from fields 4 to 11 of a schedule record: mode, priority, target
 * type, channel, drive, LUN, slot and logical drive. ScheduleDescriptor reads fields 0 to 3 of the
 * same byte array, and both classes wrap it without copying.
 */
package jalterix.data;

public class MediaScanScheduleDescriptor
{
	private byte[] data;

	public MediaScanScheduleDescriptor(byte[] data) {
		this.data = data;
	}

	public int getMode() {
		return DataManager.getField(data, 4);
	}

	public int getPriority() {
		return DataManager.getField(data, 5);
	}

	public int getDestinationIdentifierType() {
		return DataManager.getField(data, 6);
	}

	public int getLogicalChannelNumber() {
		return DataManager.getField(data, 7);
	}

	public int getDriveId() {
		return DataManager.getField(data, 8);
	}

	public int getLun() {
		return DataManager.getField(data, 9);
	}

	public int getSlotNumber() {
		return DataManager.getField(data, 10);
	}

	public int getLogicalDriveId() {
		return DataManager.getField(data, 11);
	}
}
