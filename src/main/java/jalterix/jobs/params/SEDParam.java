package jalterix.jobs.params;

import jalterix.Device;
import jalterix.data.LogicalDrive;

/** What a SEDJobs run needs: its type (0 key file, 1 unlock), the device, the logical drive, the key file's name and the password or key-file path. */
public class SEDParam
{
	int type;
	Device device;
	LogicalDrive ld;
	String fileName;
	String password;
	boolean passwordByFile;

	public SEDParam(int type, Device device, LogicalDrive ld, String fileName, String password, boolean passwordByFile) {
		this.type = type;
		this.device = device;
		this.ld = ld;
		this.fileName = fileName;
		this.password = password;
		this.passwordByFile = passwordByFile;
	}

	public int getType() {
		return type;
	}

	public Device getDevice() {
		return device;
	}

	public LogicalDrive getLD() {
		return ld;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPassword() {
		return password;
	}

	public boolean isPasswordByFile() {
		return passwordByFile;
	}
}
