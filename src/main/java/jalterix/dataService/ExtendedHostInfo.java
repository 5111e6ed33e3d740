/*
 * Reads a volume id, a subsystem uid and an IPv4 address from fixed slots of one raw record.
 */
package jalterix.dataService;

public class ExtendedHostInfo
{
	long[] raw;

	public ExtendedHostInfo(long[] raw) {
		this.raw = raw;
	}

	public long getMediaExtentVolumeId() {
		return raw[1];
	}

	public int getHI_subsystemUid() {
		return (int) raw[2];
	}

	public byte[] getIP_ipAddress() {
		int ip = (int) raw[3];
		// Low 32 bits of raw[3] in big-endian order, so 0xC0A80001 gives {192, 168, 0, 1}; 0 means
		// no address and returns null.
		return ip == 0 ? null : new byte[] {(byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) ip};
	}
}
