/*
 * Keeps a raw array of longs and reads elements 1 to 4 as the logical media id, data service
 * volume id, device uid (cut to int) and capacity.
 */
package jalterix.data;

import jalterix.Device;

public class RemoteMediaExtent
{
	public Device device;
	long[] raw;

	public RemoteMediaExtent(Device device, long[] raw) {
		this.device = device;
		this.raw = raw;
	}

	public long getAffLogicalMediaId() {
		return raw[1];
	}

	public long getDataServiceVolumeID() {
		return raw[2];
	}

	public int getDeviceUid() {
		return (int) raw[3];
	}

	public long getCapacity() {
		return raw[4];
	}
}
