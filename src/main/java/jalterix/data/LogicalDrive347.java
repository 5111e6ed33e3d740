/*
 * Adds the self-encrypting-drive flags kept in field 9 of the logical drive record: bit 1 means
 * enabled, bit 2 means all members are SED drives, and bit 4 means locked.
 */
package jalterix.data;

import jalterix.Device;

public class LogicalDrive347 extends LogicalDrive
{
	public LogicalDrive347(Device device, byte[] data) {
		super(device, data);
	}

	public boolean isLocked() {
		return (DataManager.getField(data, 9) & 4) != 0;
	}

	public boolean isSEDEnabled() {
		return (DataManager.getField(data, 9) & 1) != 0;
	}

	public boolean isALLSEDDrive() {
		return (DataManager.getField(data, 9) & 2) != 0;
	}
}
