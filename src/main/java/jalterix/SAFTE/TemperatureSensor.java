/*
 * SAFTE temperature sensor. DDCIO holds a unit divisor at byte 0 and four-byte thresholds at
 * offsets 4, 8, 12 and 16, all read and written in that unit.
 */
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
		// The unit is clamped to at least 1 so the divisions below never divide by zero.
		tempUnit = Math.max(1, Tool.getInt(DDCIO, 0, 4));
	}

	public String getDeviceValueString() {
		// The reading is cast to short, so it is signed; for example, 0xFFF6 becomes -10 before it
		// is divided by the unit.
		return (float) (short) Tool.getInt(statusByte, 2, 2) / tempUnit + " C";
	}

	float threshold(int off) {
		int v = Tool.getInt(DDCIO, off, 4);
		// A value of -1 marks an unset threshold and is returned unscaled.
		return v == -1 ? -1 : (float) v / tempUnit;
	}

	public float getCurLowTemperatureThreshold() {
		return threshold(4);
	}

	public float getCurHighTemperatureThreshold() {
		return threshold(8);
	}

	public float getDefLowTemperatureThreshold() {
		return threshold(12);
	}

	public float getDefHighTemperatureThreshold() {
		return threshold(16);
	}

	public float[] getTemperatureThreshold() {
		float high = Math.max(threshold(16), 0);
		// The default high threshold, floored at 0, fills slot 0, and twice that value fills slot
		// 4.
		return new float[] {high, 0, threshold(4), threshold(8), high * 2, threshold(12)};
	}

	public void setMinTemperatureThreshold(float value) {
		putThreshold(4, value);
	}

	public void setMaxTemperatureThreshold(float value) {
		putThreshold(8, value);
	}

	void putThreshold(int off, float value) {
		// Negative values are stored unscaled, so -1 keeps its unset meaning; for example, 45.5
		// with unit 2 stores 91.
		int v = value < 0 ? (int) value : Math.round(value * tempUnit);
		// Writes the four bytes most significant byte first, shifting right by 8 per byte.
		for (int i = 3; i >= 0; i--, v >>= 8) DDCIO[off + i] = (byte) v;
	}

	public float getMinLowTemperatureThreshold() {
		return 0;
	}

	public String getStatusString() {
		if (status == 1) return "Temperature within safe range";
		if (status == 2 || status == 3) return "Temperature out of safe range";
		return super.getStatusString();
	}
}
