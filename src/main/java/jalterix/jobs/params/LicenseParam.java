package jalterix.jobs.params;

import jalterix.Device;

/** What a LicenseJobs run needs: its type (0 apply file, 1 install a license file, 2 activate), the device and the file names. */
public class LicenseParam
{
	int type;
	Device device;
	String applyFileName;
	String licenseFileName;

	public LicenseParam(int type, Device device, String applyFileName, String licenseFileName) {
		this.type = type;
		this.device = device;
		this.applyFileName = applyFileName;
		this.licenseFileName = licenseFileName;
	}

	public int getType() {
		return type;
	}

	public Device getDevice() {
		return device;
	}

	public String getApplyFileName() {
		return applyFileName;
	}

	public String getLicenseFileName() {
		return licenseFileName;
	}
}
