/*
 * Holds a device, raw descriptor bytes and a descriptor index; its parse methods do nothing.
 */
package jalterix.SAFTE;

import jalterix.Device;

public class Target
{
	public Device device;
	public byte[] rawData;
	public int descriptor;

	public Target(Device device, byte[] data, int descriptor) {
		this.device = device;
		this.rawData = data;
		this.descriptor = descriptor;
	}

	public void parseFields() {
	}

	public void parseStatus(byte[] data) {
	}
}
