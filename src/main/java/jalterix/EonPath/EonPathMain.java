/*
 * Connects to an EonPath host through an Agent, then reads the host info and opens a Device for
 * each subsystem address the host reports. It then fills the LUN, MD, available, not-used and
 * statistics lists. A subsystem that fails to connect is logged and skipped, so raid_devices can
 * be shorter than the host's list. initAvailableLuns and initNotUsedLUNs both read luns, so
 * initLuns must run before them; the constructor keeps that order. close releases the host agent
 * and then each opened subsystem's agent.
 */
package jalterix.EonPath;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.EonPathLun;

import java.util.ArrayList;

import tool.Tool;

public class EonPathMain
{
	public static boolean isOSSupport = true;
	public Agent agent;
	public ArrayList raid_devices = new ArrayList();
	public ArrayList luns = new ArrayList();
	public ArrayList mds = new ArrayList();
	public ArrayList availableLuns = new ArrayList();
	public ArrayList notUsedLuns = new ArrayList();
	public long[][] statistics = new long[0][];
	public String[] hostInfo;

	public EonPathMain(String ip, String password, int port) throws AgentException {
		agent = new Agent(ip, port, false);
		agent.connectEonPathHost(password);
		hostInfo = agent.getEonPathHostInfo();
		for (String subsystemIP : agent.getEonPathSubsystems()) {
			try {
				raid_devices.add(new Device(subsystemIP, password, port, 0, 0, (byte) 4, false));
			} catch (AgentException ex) {
				Tool.printDebugMsg(ex);
			}
		}
		initLuns();
		initMDs();
		initAvailableLuns();
		initNotUsedLUNs();
		initStatistics();
	}

	public void initLuns() throws AgentException {
		luns = toLuns(agent.getEonPathLuns());
	}

	public void initMDs() throws AgentException {
		mds = toLuns(agent.getEonPathMDs());
	}

	public void initStatistics() throws AgentException {
		statistics = agent.getEonPathStatistics();
	}

	/** One LUN per logical drive whose paths are all unused and at least one is OK. */
	public void initAvailableLuns() {
		ArrayList list = new ArrayList();
		for (Object o : luns) {
			EonPathLun lun = (EonPathLun) o;
			// Only LUNs whose low two state bits are exactly 2 (bit 1 set, bit 0 clear) are
			// candidates; for example, state 6 passes, while 3 and 1 do not.
			if ((lun.getState() & 3) != 2) continue;
			boolean taken = false;
			// The drive counts as taken if any LUN in its path group has state bit 0 set.
			for (Object p : getPaths(lun)) taken |= (((EonPathLun) p).getState() & 1) != 0;
			// This also skips a LUN whose path group is already in the list, so the result keeps
			// at most one entry per group.
			for (Object a : list) taken |= lun.isSamePathGroup((EonPathLun) a);
			if (!taken) list.add(lun);
		}
		availableLuns = list;
	}

	public void initNotUsedLUNs() {
		ArrayList list = new ArrayList();
		for (Object o : luns)
			if ((((EonPathLun) o).getState() & 1) == 0) list.add(o);
		notUsedLuns = list;
	}

	/** The LUNs that reach the same logical drive as lun (for an MD, its paths). */
	public ArrayList getPaths(EonPathLun lun) {
		ArrayList paths = new ArrayList();
		for (Object o : luns)
			if (lun.isSamePathGroup((EonPathLun) o)) paths.add(o);
		return paths;
	}

	ArrayList toLuns(String[][] rows) {
		ArrayList list = new ArrayList();
		for (String[] row : rows) list.add(new EonPathLun(row));
		return list;
	}

	public void close() {
		agent.removeAllEvtListener();
		agent.close();
		for (Object dev : raid_devices) ((Device) dev).getAgent().close();
	}

	public String toString() {
		return hostInfo[0] + " (" + agent.ip + ")";
	}
}
