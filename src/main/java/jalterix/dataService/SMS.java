/*
 * Wraps one side of a pair, a type-31 record, as raw longs: uid, pair uid, SAS uid, affiliated
 * logical media id, ldLvId, partition index, role bits, mount state, status and size at fixed
 * slots. Links resolve through Device lookups by uid. SMP uses getAffLogicalMediaId and getOwnSAS
 * to check volume mapping and pool shutdown before operations.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

public class SMS
{
	public Device device;
	long[] raw;

	public SMS(Device device, long[] raw) {
		this.device = device;
		this.raw = raw;
	}

	public long getSMSUid() {
		return raw[0];
	}

	public String getSMSIdString() {
		return dataServiceCode.idString(raw[0]);
	}

	public SMP getSMP() {
		return device.getSMPObject(raw[1]);
	}

	public long getSASUid() {
		return raw[2];
	}

	public String getSASIdString() {
		return dataServiceCode.idString(raw[2]);
	}

	public SAS getOwnSAS() {
		return device.getSASObject(raw[2]);
	}

	public long getAffLogicalMediaId() {
		return raw[3];
	}

	public int getLdLvId() {
		return (int) raw[4];
	}

	public String getLdLvIdString() {
		return Integer.toHexString(getLdLvId()).toUpperCase();
	}

	public int getPartitionIndex() {
		return (int) raw[5];
	}

	public boolean isSrcSMS() {
		// raw[6] bits: 1 source side, 2 destination side.
		return (raw[6] & 1) != 0;
	}

	public boolean isDestSMS() {
		return (raw[6] & 2) != 0;
	}

	public int getMountState() {
		return (int) raw[7];
	}

	public String getStatusString() {
		// Status then mount state, for example "Good, Mounted"; codes out of range print
		// "Unknown".
		return dataServiceCode.statusString(raw[8]) + ", " + dataServiceCode.mountStateString(raw[7]);
	}

	public int getBlocksContainingInvalidData() {
		return (int) raw[9];
	}

	public long getSize() {
		return raw[10];
	}

	public BAT getSrcBAT() {
		// A raw[11] of 0 means no source BAT and returns null without a lookup.
		return raw[11] == 0 ? null : device.getBATObject(raw[11]);
	}

	public ArrayList getDestSMSList(long srcSMSUid) {
		ArrayList<SMS> list = new ArrayList<SMS>();
		// Ignores this instance's own slots and scans every type-31 object, so one source with
		// several pairs yields several destinations.
		for (Object o : device.dataManager.getEIObjects(31)) {
			SMS sms = (SMS) o;
			if (sms.isDestSMS() && sms.getSMP() != null && sms.getSMP().getSrcSMSUid() == srcSMSUid) list.add(sms);
		}
		return list;
	}

	public void setLabel(String key, String value) throws AgentException {
		// Unlike SMP.setAttribute nothing is reloaded, since this class keeps no attribute map.
		device.getAgent().setDataServiceAttr(device.deviceID, raw[0], key, value);
	}

	public void delMe() throws AgentException, EIException {
		device.getAgent().deleteDataServiceObject(device.deviceID, raw[0]);
		device.initAllSMSAndSMP();
	}
}
