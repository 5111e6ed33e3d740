package jalterix.SAFTE;

import tool.Tool;

public class TemperatureSensor extends SAFTEDevice
{
	public int tempUnit;

	public TemperatureSensor(SAFTEDevice source) {
		super(source.device, source.rawData, source.descriptor, source.safteUnit);
	}

	public void parseFields() {
		super.parseFields();
		tempUnit = Math.max(1, Tool.getInt(DDCIO, 0, 4));
	}

	public String getDeviceValueString() {
		return (float) (short) Tool.getInt(statusByte, 2, 2) / tempUnit + " C";
	}

	public String getStatusString() {
		if (status == 1) return "Temperature within safe range";
		if (status == 2 || status == 3) return "Temperature out of safe range";
		return super.getStatusString();
	}
}
