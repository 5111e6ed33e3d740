package jalterix;

import java.util.Arrays;

/** The controller's system functions: its raw data and the NVRAM upload. */
public class SystemFunction
{
	Device device;
	byte[] rawData = new byte[0];
	byte[] upload = new byte[0];

	SystemFunction(Device device) {
		this.device = device;
	}

	public int GetControllerRawDataLength(int kind) throws AgentException {
		rawData = device.getAgent().readModePage(device.deviceID, 0x80, 0);
		return rawData.length;
	}

	public byte[] GetControllerRawData(int length) {
		return Arrays.copyOf(rawData, length);
	}

	/** Starts an NVRAM upload; returns its length. */
	public int InitUploadCfgData() throws AgentException {
		upload = device.getAgent().readNvram(device.deviceID);
		return upload.length;
	}

	public byte[] GetUploadCfgDataRecord(int maxLen, int offset) {
		return Arrays.copyOfRange(upload, offset, Math.min(upload.length, offset + maxLen));
	}

	/** Resets (0), shuts down or engages the controller; returns its shutdown state. */
	public int ResetShutDownEngageController(int op) throws AgentException {
		return device.miscResetShutdownController(op);
	}
}
