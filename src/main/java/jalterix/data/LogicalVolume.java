/*
 * Reads a logical volume record on demand: id, size and assigned controller from fields 0 to 2,
 * and the member list text from slot 0. getIdString shows the id in upper-case hex, so 26 becomes
 * "1A".
 */
package jalterix.data;

import jalterix.Device;

public class LogicalVolume
{
	public Device device;
	private byte[] data;

	public LogicalVolume(Device device, byte[] data) {
		this.device = device;
		this.data = data;
	}

	public int getId() {
		return DataManager.getField(data, 0);
	}

	public String getIdString() {
		return Integer.toHexString(getId()).toUpperCase();
	}

	public long getSize() {
		return DataManager.getField(data, 1);
	}

	public int getAssignController() {
		return DataManager.getField(data, 2);
	}

	public String getLDMemberString() {
		return DataManager.getText(data, 0);
	}
}
