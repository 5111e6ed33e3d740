/*
 * A LUN filter record that also exposes a package type from field 12. Its volume id and wildcard
 * flag come from the same fields filterObject uses.
 */
package jalterix.data;

import jalterix.Device;

public class LunPackage extends filterObject
{
	public LunPackage(Device device, byte[] data) {
		super(device, data);
	}

	public int getPackageType() {
		return field(12);
	}

	public boolean isWildcard() {
		return isWildCard();
	}

	public int getLogicalVolumeId() {
		return field(4);
	}
}
