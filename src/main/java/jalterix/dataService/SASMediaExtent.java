package jalterix.dataService;

import jalterix.Device;

public class SASMediaExtent
{
	public Device device;
	protected long SASUid;
	protected int ldLvId;
	protected int mediaExtentIndexInSAS;

	public int getLdLvId() {
		return ldLvId;
	}

	public long getSASUid() {
		return SASUid;
	}

	public int getMediaExtentIndexInSAS() {
		return mediaExtentIndexInSAS;
	}
}
