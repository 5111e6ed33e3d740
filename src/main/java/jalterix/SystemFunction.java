package jalterix;

import java.util.Arrays;

/** The controller's system functions: its raw data, the NVRAM upload and download, firmware download, beeper, reset and shutdown. */
public class SystemFunction
{
	Device device;
	byte[] rawData = new byte[0];
	byte[] upload = new byte[0];
	byte[] download = new byte[0];

	SystemFunction(Device device) {
		this.device = device;
	}

	/**
	 * Reads mode page 0x80 and caches it; GetControllerRawData copies from this cache, so call
	 * this first.
	 */
	public int GetControllerRawDataLength(int kind) throws AgentException {
		rawData = device.getAgent().readModePage(device.deviceID, 0x80, 0);
		return rawData.length;
	}

	public byte[] GetControllerRawData(int length) {
		// A length past the cached data is padded with zeros.
		return Arrays.copyOf(rawData, length);
	}

	/** Starts an NVRAM upload; returns its length. */
	public int InitUploadCfgData() throws AgentException {
		// The whole NVRAM is read at once and cached; records are sliced from the cache.
		upload = device.getAgent().readNvram(device.deviceID);
		return upload.length;
	}

	public byte[] GetUploadCfgDataRecord(int maxLen, int offset) {
		// The last record may be shorter than maxLen; an offset past the end throws.
		return Arrays.copyOfRange(upload, offset, Math.min(upload.length, offset + maxLen));
	}

	public void MuteBeeper() throws AgentException {
		device.getAgent().muteBeeper(device.deviceID);
	}

	/** 0 reset, 1 engage downloaded firmware, 2 and 3 shut down, 4 read; returns the shutdown state (3 complete). */
	public int ResetShutDownEngageController(int operation) throws AgentException {
		int state = device.getAgent().shutdownController(device.deviceID, operation);
		// Engaging new firmware rereads the controller pages.
		if (operation == 1) device.initControllerPagesData();
		return state;
	}

	public int[] DownloadFirmwareBootRecordFirstRecord(int brLen, int fwLen, int biosLen) throws AgentException {
		return device.getAgent().downloadFirmwareStart(device.deviceID, brLen, fwLen, biosLen);
	}

	public int[] DownloadFirmwareBootRecordSubsequentRecord(byte[] data, int offset, int len) throws AgentException {
		return device.getAgent().downloadFirmwareRecord(device.deviceID, data, offset, len);
	}

	public void InitDownloadCfgData(int totalLen) {
		// Must precede the records; sets the total expected length.
		download = new byte[totalLen];
	}

	/** Collects the records; the last one sends the whole image and re-reads the pages. */
	public int[] DownloadCfgDataRecord(byte[] data, int offset, int len) throws AgentException {
		System.arraycopy(data, 0, download, offset, len);
		// Until a record ends at or past the total, only {0, 0} returns and nothing is sent: 1024
		// bytes in 512-byte records write on the second.
		if (offset + len < download.length) return new int[] {0, 0};
		return reread(device.getAgent().writeNvram(device.deviceID, download));
	}

	/** Operation 17 saves the NVRAM to the drives, 18 restores it; opModifier 1 restores the password too. */
	public int[] SaveRestoreCfgData(int operation, boolean supportRestorePSWD, int opModifier) throws AgentException {
		// The password is restored only when supported and opModifier is 1.
		return reread(device.getAgent().saveRestoreNvram(device.deviceID, operation, supportRestorePSWD && opModifier == 1));
	}

	public void RestoreFactoryDefault(int mode) throws AgentException {
		device.getAgent().restoreFactoryDefault(device.deviceID);
	}

	int[] reread(int[] status) throws AgentException {
		// The pages are reread only when status[0] is 0.
		if (status[0] == 0) device.initControllerPagesData();
		return status;
	}
}
