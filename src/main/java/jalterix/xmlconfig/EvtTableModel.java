package jalterix.xmlconfig;

import jalterix.Device;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class EvtTableModel extends DefaultTableModel
{
	public byte[] outputAsByteArray(Device device) {
		return outputAsByteArray(device, true);
	}

	/** The table as text, one tab-separated line per row, after the subsystem's name and serial number when withHeader. */
	public byte[] outputAsByteArray(Device device, boolean withHeader) {
		String br = System.getProperty("os.name").toUpperCase().startsWith("WIN") ? "\r\n" : "\n";
		StringBuilder s = new StringBuilder();
		if (withHeader) {
			s.append(XmlToolLib.getProperty("EvtPaneLogFileModelName")).append(": ").append(device.getModelName()).append(br);
			s.append(XmlToolLib.getProperty("EvtPaneLogFileSN")).append(": ").append(device.getSerialNum()).append(br).append(br);
		}
		s.append(join(columnIdentifiers)).append(br);
		for (Object row : getDataVector()) s.append(join((Vector) row)).append(br);
		return s.toString().getBytes();
	}

	static String join(Vector row) {
		StringBuilder s = new StringBuilder();
		for (Object cell : row) s.append(s.length() == 0 ? "" : "\t").append(cell);
		return s.toString();
	}
}
