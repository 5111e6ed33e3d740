/*
 * Holds the first two slots of a raw record: a source value and a volume id.
 */
package jalterix.dataService;

public class MediaExtentId
{
	public long source;
	long volumeId;

	public MediaExtentId(long[] raw) {
		source = raw[0];
		volumeId = raw[1];
	}

	public long getMediaExtentVolumeId() {
		return volumeId;
	}
}
