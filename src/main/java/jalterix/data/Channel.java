/*
 * Reads and edits one channel record held as raw bytes, accessing numbered fields and texts
 * through DataManager. The getters decode type, mode, host ids, speeds and IP settings. The
 * setters change the buffer in place and then write the whole record back as table 10 through the
 * device's agent, so a failed write leaves the local copy already modified.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import java.util.ArrayList;

public class Channel
{
	public static final int SCSI = 0;
	public static final int FIBER = 2;
	public static final int PATA = 3;
	public static final int SATA = 4;
	public static final int SAS = 5;
	public static final int Network = 0x11;
	public static final int PCIE = 0x20;
	public static final int DRIVE = 0;
	public static final int HOST = 1;
	public static final int DrvRCC = 0x200;
	public static final int RCC = 0x201;
	public Device device;
	private byte[] data;

	public Channel(Device device, byte[] data) {
		this.device = device;
		this.data = data;
	}

	int field(int n) {
		return DataManager.getField(data, n);
	}

	public int getPhysicalChannelNumber() {
		return field(0);
	}

	public int getLogicalChannelNumber() {
		return field(1);
	}

	public int getChannelType() {
		return field(2);
	}

	public int getChannelMode() {
		return field(3);
	}

	public int getDriveHostMode() {
		return field(4);
	}

	public long getIDBitmap() {
		// Masked to unsigned so all 32 bits of the id bitmap survive in the long.
		return field(5) & 0xFFFFFFFFL;
	}

	public int getFiberHostIDBase() {
		return field(6);
	}

	public int getDriveId(boolean slotA) {
		return field(slotA ? 7 : 8);
	}

	public int getMinXferClock() {
		return field(9);
	}

	public int getCurrentXferClock() {
		return field(10);
	}

	public int getCurrentXferWidth() {
		return field(11);
	}

	public int getCurrentNetXferSpeed() {
		return field(12);
	}

	public boolean isTrunkable() {
		// A channel is trunkable only when field 13 is 1 and it is not already in a trunk group.
		return field(13) == 1 && getTrunkGroup() == 0;
	}

	/** The iSCSI trunk group the channel is in; 0: none. */
	public int getTrunkGroup() {
		return field(18);
	}

	public boolean canChangeId() {
		// The type is masked to its low six bits; a network channel allows id changes only in host
		// mode.
		return (getChannelType() & 0x3F) != Network || getDriveHostMode() == HOST;
	}

	public boolean isNetHost() {
		return (getChannelType() & 0x3F) == Network && getDriveHostMode() == HOST;
	}

	public boolean isFibreHost() {
		return (getChannelType() & 0x3F) == FIBER && getDriveHostMode() == HOST;
	}

	public boolean isSASHost() {
		return (getChannelType() & 0x3F) == SAS && getDriveHostMode() == HOST;
	}

	public String getChannelTypeString() {
		switch (getChannelType() & 0x3F) {
			case SCSI: return "SCSI";
			case FIBER: return "Fibre";
			case PATA: return "PATA";
			case SATA: return "SATA";
			case SAS: return "SAS";
			case PCIE: return "PCI-E";
			// A network channel reads as iSCSI in host mode and as LAN otherwise.
			case Network: return getDriveHostMode() == HOST ? "iSCSI" : "LAN";
		}
		return "";
	}

	public String getChannelMaxSpeed(Device device, Channel chl) {
		// Reads field 14 of chl, not of this channel.
		int mbps = chl.field(14);
		// For example, 8000 gives "8 Gbps" and 1500 gives "1500 Mbps".
		return mbps % 1000 == 0 ? mbps / 1000 + " Gbps" : mbps + " Mbps";
	}

	public int[] getHostIdList(boolean slotA) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Bits 0 to 15 are slot A and bits 16 to 31 are slot B; set bit i adds id i plus the base.
		// For example, base 112 with bitmap 0x00050001 gives slot A {112} and slot B {112, 114}.
		for (int i = 0; i < 16; i++)
			if ((getIDBitmap() >> (slotA ? i : i + 16) & 1) == 1) ids.add(i + getFiberHostIDBase());
		int[] list = new int[ids.size()];
		for (int i = 0; i < list.length; i++) list[i] = ids.get(i);
		return list;
	}

	public String getSlotAWWNN() {
		return DataManager.getText(data, 1);
	}

	public String getSlotBWWNN() {
		return DataManager.getText(data, 2);
	}

	public String getSlotAWWPN() {
		return DataManager.getText(data, 3);
	}

	public String getSlotBWWPN() {
		return DataManager.getText(data, 4);
	}

	public String getMacHexString() {
		return DataManager.getText(data, 0);
	}

	public int[] getV6ChannelType() {
		return new int[] {field(15), field(16)};
	}

	public byte[][] getV6IPEntry(ArrayList mechList) {
		byte[] dynamic = getIPEntry(mechList, 6);
		// The dynamic entry (text 6) becomes null when empty; the static entry always comes from
		// text 5.
		return new byte[][] {dynamic.length == 0 ? null : dynamic, getIPEntry(null, 5)};
	}

	public byte[] getIPEntry(ArrayList mechList) {
		return getIPEntry(mechList, 5);
	}

	byte[] getIPEntry(ArrayList mechList, int text) {
		// Each of bits 1 to 3 set in field 17 is added to mechList unless already present; a null
		// list skips this step.
		for (int m = 1; mechList != null && m <= 3; m++)
			if ((field(17) >> m & 1) == 1 && !mechList.contains(m)) mechList.add(Integer.valueOf(m));
		return DataManager.getText(data, text).getBytes();
	}

	String[] getEntryPart(byte[] entry, int part) {
		// Appending "|||" guarantees at least four sets, so "a/b/c" yields "a/b/c" and three empty
		// sets.
		String[] sets = (new String(entry) + "|||").split("\\|", -1);
		String[] out = new String[4];
		for (int i = 0; i < 4; i++) {
			// Appending "//" guarantees that parts 0 to 2 exist, so an empty set yields empty
			// strings.
			String[] p = (sets[i] + "//").split("/", -1);
			out[i] = p[part];
		}
		return out;
	}

	public String[] getIPStringArray(byte[] entry) {
		return getEntryPart(entry, 0);
	}

	public String[] getIPMaskStringArray(byte[] entry) {
		return getEntryPart(entry, 1);
	}

	public String[] getIPGateStringArray(byte[] entry) {
		return getEntryPart(entry, 2);
	}

	public String getIPString(byte[] entry) {
		return getIPStringArray(entry)[0];
	}

	public String getIPMaskString(byte[] entry) {
		return getIPMaskStringArray(entry)[0];
	}

	public String getIPGateString(byte[] entry) {
		return getIPGateStringArray(entry)[0];
	}

	public void setChannelParameter(int parameter, int mask, int value) throws AgentException {
		// Replaces only the masked bits of the mode; for example, value 0x4 with mask 0x6 on mode
		// 0x3 gives 0x5.
		DataManager.setField(data, 3, getChannelMode() & ~mask | value & mask);
		// When bit 0 is in the mask, field 4 takes bit 0 of the mode just written, because
		// getChannelMode rereads the updated field 3.
		if ((mask & 1) != 0) DataManager.setField(data, 4, getChannelMode() & 1);
		device.getAgent().writeTableRecord(device.deviceID, 10, data);
	}

	public void setScsiId(int[] pids, int[] sids) throws AgentException {
		if (getDriveHostMode() == HOST) {
			// A null list keeps its slot's half of the bitmap, while a given list clears that half
			// so only the listed ids end up set.
			int bitmap = DataManager.getField(data, 5) & ((pids == null ? 0xFFFF : 0) | (sids == null ? 0xFFFF0000 : 0));
			// Each id becomes a bit offset from the base; for example, base 112 with id 113 sets
			// bit 1, and slot B ids are shifted up by 16.
			for (int id : pids == null ? new int[0] : pids) bitmap |= 1 << (id - getFiberHostIDBase());
			for (int id : sids == null ? new int[0] : sids) bitmap |= 1 << (id - getFiberHostIDBase() + 16);
			DataManager.setField(data, 5, bitmap);
		} else {
			// Drive channels keep one id per slot in fields 7 and 8; an empty list stores 255.
			if (pids != null) DataManager.setField(data, 7, pids.length > 0 ? pids[0] : 255);
			if (sids != null) DataManager.setField(data, 8, sids.length > 0 ? sids[0] : 255);
		}
		device.getAgent().writeTableRecord(device.deviceID, 10, data);
	}

	public void setIPEntry(String entry, int method, int v6Method) throws AgentException {
		// The entry goes to text 5, the one getIPEntry reads for the static setting.
		DataManager.setText(data, 5, entry);
		DataManager.setField(data, 15, method);
		DataManager.setField(data, 16, v6Method);
		device.getAgent().writeTableRecord(device.deviceID, 10, data);
	}

	public String toString() {
		return getChannelTypeString() + " " + getPhysicalChannelNumber();
	}
}
