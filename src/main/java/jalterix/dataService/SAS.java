package jalterix.dataService;

import jalterix.Device;

public class SAS
{
	public Device device;
	protected long SASUid;

	public long getSASUid() {
		return SASUid;
	}
}
