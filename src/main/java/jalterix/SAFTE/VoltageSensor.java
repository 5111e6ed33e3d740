package jalterix.SAFTE;

import tool.Tool;

public class VoltageSensor extends SAFTEDevice
{
	public int voltageUnit;

	public VoltageSensor(SAFTEDevice source) {
		super(source.device, source.rawData, source.descriptor, source.safteUnit);
	}

	public void parseFields() {
		super.parseFields();
		voltageUnit = Math.max(1, Tool.getInt(DDCIO, 0, 4));
	}

	public String getDeviceValueString() {
		return (float) Tool.getInt(statusByte, 2, 2) / voltageUnit + " V";
	}

	public String getStatusString() {
		if (status == 1) return "Voltage within acceptable range";
		if (status == 2 || status == 3) return "Voltage out of acceptable range";
		return super.getStatusString();
	}
}
