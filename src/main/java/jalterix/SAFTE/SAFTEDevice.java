/*
 * Decodes one SAFTE device descriptor from raw bytes and holds its latest status record. The
 * constructor calls parseFields, which subclasses override to pull extra values out of DDCIO.
 * parseStatus stores a status record whose first byte selects the status text.
 */
package jalterix.SAFTE;

import jalterix.Device;

import java.util.Arrays;

import tool.Tool;

public class SAFTEDevice
{
	public Device device;
	public byte[] rawData;
	public int descriptor;
	public SAFTEUnit safteUnit;
	public int typeCode;
	public String deviceString;
	public int status;
	public byte[] statusByte;
	public byte[] DDCIO;
	public int dataFormatRevMaj;
	public int dataFormatRevMin;

	public SAFTEDevice(Device device, byte[] rawData, int descriptor, SAFTEUnit safteUnit) {
		this.device = device;
		this.rawData = rawData;
		this.descriptor = descriptor;
		this.safteUnit = safteUnit;
		parseFields();
	}

	public void parseFields() {
		typeCode = Tool.getInt(rawData, 0, 2);
		dataFormatRevMaj = Tool.getInt(rawData, 2, 1);
		dataFormatRevMin = Tool.getInt(rawData, 3, 1);
		int offset = Tool.getInt(rawData, 4, 2);
		// The two-byte word at offset 4 points to a length-prefixed name; for example, pointer 20
		// with length 8 reads the text from bytes 22 to 29.
		deviceString = Tool.stripInvalidCharacters(new String(rawData, offset + 2, Tool.getInt(rawData, offset, 2))).trim();
		offset = Tool.getInt(rawData, 6, 2);
		// The word at offset 6 points to the DDCIO block in the same length-prefixed form.
		DDCIO = Arrays.copyOfRange(rawData, offset + 2, offset + 2 + Tool.getInt(rawData, offset, 2));
	}

	public void parseStatus(byte[] data) {
		statusByte = data;
		status = Tool.getInt(data, 0, 1);
	}

	public String getDeviceValueString() {
		// Only type 2 devices report a speed, and only when status bytes 2 to 3 are above zero.
		if (typeCode == 2 && Tool.getInt(statusByte, 2, 2) > 0)
			return (float) Tool.getInt(statusByte, 2, 2) + " RPM";
		return "";
	}

	public String getStatusString() {
		switch (status) {
			case 1: return "Operating Normally";
			case 2: return (typeCode == 1 ? "Power Supply" : typeCode == 2 ? "Fan" : "Device") + " Failure";
			case 3: return "Warning";
			case 5: return "Not Installed";
		}
		return "Unknown Status";
	}

	public String toString() {
		return deviceString;
	}
}
