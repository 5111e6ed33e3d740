/*
 * SAFTE device for battery backup. It re-parses a generic SAFTEDevice's descriptor and status, and
 * it reports the charge from status byte 1 as a percentage.
 */
package jalterix.SAFTE;

import tool.Tool;

public class Battery extends SAFTEDevice
{
	public Battery(SAFTEDevice source) {
		super(source.device, source.rawData, source.descriptor, source.safteUnit);
		// Status is copied only when the source already has status bytes; otherwise statusByte
		// stays null.
		if (source.statusByte != null) parseStatus(source.statusByte);
	}

	public String getDeviceValueString() {
		return Tool.getInt(statusByte, 1, 1) + "%";
	}

	public String getStatusString() {
		switch (status) {
			case 1: return "Battery-Backup is ready";
			case 2: return "Battery-Backup failed";
			case 3: return "Battery-Backup is charging";
			case 5: return "Battery-Backup is disabled";
		}
		return super.getStatusString();
	}

	public String toString() {
		return deviceString + " (" + getDeviceValueString() + " charged)";
	}
}
