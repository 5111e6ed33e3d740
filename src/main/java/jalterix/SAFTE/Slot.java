/*
 * SAFTE slot whose number is the first four DDCIO bytes, read during construction.
 */
package jalterix.SAFTE;

import tool.Tool;

public class Slot extends SAFTEDevice
{
	public int slotNumber;

	public Slot(SAFTEDevice source) {
		super(source.device, source.rawData, source.descriptor, source.safteUnit);
	}

	public void parseFields() {
		super.parseFields();
		slotNumber = Tool.getInt(DDCIO, 0, 4);
	}
}
