/*
 * SAFTE voltage sensor laid out like the temperature sensor. DDCIO holds a unit divisor at byte 0
 * and thresholds at offsets 4, 8, 12 and 16.
 */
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
		// The unit is clamped to at least 1 to avoid division by zero.
		voltageUnit = Math.max(1, Tool.getInt(DDCIO, 0, 4));
	}

	public String getDeviceValueString() {
		// Unlike the temperature reading, there is no cast to short, so the raw two-byte value is
		// divided as given; for example, 1200 with unit 100 gives 12.0 V.
		return (float) Tool.getInt(statusByte, 2, 2) / voltageUnit + " V";
	}

	float threshold(int off) {
		int v = Tool.getInt(DDCIO, off, 4);
		// A value of -1 marks an unset threshold and is passed through unscaled.
		return v == -1 ? -1 : (float) v / voltageUnit;
	}

	public float getCurLowVoltageThreshold() {
		return threshold(4);
	}

	public float getCurHighVoltageThreshold() {
		return threshold(8);
	}

	public float getDefLowVoltageThreshold() {
		return threshold(12);
	}

	public float getDefHighVoltageThreshold() {
		return threshold(16);
	}

	public float[] getVoltageThreshold() {
		float high = Math.max(threshold(16), 0);
		// Slot 0 holds the default high threshold floored at 0, and slot 4 holds double that
		// value.
		return new float[] {high, 0, threshold(4), threshold(8), high * 2, threshold(12)};
	}

	public void setMinVoltageThreshold(float value) {
		putThreshold(4, value);
	}

	public void setMaxVoltageThreshold(float value) {
		putThreshold(8, value);
	}

	void putThreshold(int off, float value) {
		// Negative input is stored as is; for example, 3.3 with unit 100 stores 330.
		int v = value < 0 ? (int) value : Math.round(value * voltageUnit);
		for (int i = 3; i >= 0; i--, v >>= 8) DDCIO[off + i] = (byte) v;
	}

	public String getStatusString() {
		if (status == 1) return "Voltage within acceptable range";
		if (status == 2 || status == 3) return "Voltage out of acceptable range";
		return super.getStatusString();
	}
}
