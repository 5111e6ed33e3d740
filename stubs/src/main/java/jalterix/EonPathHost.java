/*
 * Stand-in for the EonPath (multipath) host agent, which this build cannot have. It keeps a
 * simulated host in memory, keyed by address (127.0.0.1, password "password"), that sees the
 * logical drives of the simulated subsystems at 127.0.0.1 and 127.0.0.2 through two paths each (a
 * logical drive made later shows at the next LUN read).
 * It answers every read from that state and changes the state on every command: a created
 * multipath device (MD) takes the paths of one logical drive, I/O on the MDs counts up the path
 * statistics over time, and a controller that goes down fails its paths and notifies 902 to the
 * connected agents. Agent delegates its EonPath calls here.
 */
package jalterix;

import jalterix.EonPath.EonPathException;

import java.util.ArrayList;
import java.util.HashMap;

class EonPathHost
{
	static final int NOTIFY_CONTROLLER_DOWN = 902;
	static final HashMap<String, EonPathHost> hosts = new HashMap<String, EonPathHost>();

	String name;
	String os;
	String version = "2.1.0";
	boolean mdCreateSupported = true;
	ArrayList<long[]> luns = new ArrayList<long[]>();
	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<String> subsystemIPs = new ArrayList<String>();
	ArrayList<Agent> agents = new ArrayList<Agent>();
	int nextMD = 0;

	static final int UID = 0, ENCL = 1, LD = 2, STATE = 3, SIZE = 4, MD = 5, SUB = 6, CTLR = 7, READS = 8, WRITES = 9, READ_KB = 10, WRITE_KB = 11;

	static {
		EonPathHost host = new EonPathHost("SIMHOST-01", "Windows Server 2003");
		host.subsystemIPs.add("127.0.0.1");
		host.subsystemIPs.add("127.0.0.2");
		hosts.put("127.0.0.1", host);
		Thread io = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (hosts) {
						for (EonPathHost h : hosts.values()) h.io();
					}
				}
			}
		};
		io.setDaemon(true);
		io.start();
	}

	EonPathHost(String name, String os) {
		this.name = name;
		this.os = os;
	}

	void addLD(String ip, long ldId, long sizeMB) {
		int encl;
		synchronized (Agent.subsystems) {
			encl = Agent.subsystems.get(ip + "/0").uid;
		}
		for (int slot = 0; slot < 2; slot++) {
			luns.add(new long[] {ldId << 4 | slot, encl, ldId, 2, sizeMB, -1, subsystemIPs.indexOf(ip), slot, 0, 0, 0, 0});
			paths.add("\\\\.\\PhysicalDrive" + (luns.size()));
		}
	}

	/** Adds the paths of the subsystems' logical drives that the host does not see yet. */
	void scan() {
		synchronized (Agent.subsystems) {
			for (String ip : subsystemIPs)
				for (byte[] r : Agent.subsystems.get(ip + "/0").table(12)) {
					boolean seen = false;
					for (long[] l : luns) seen |= l[LD] == Agent.field(r, 0);
					if (!seen) addLD(ip, Agent.field(r, 0), Agent.field(r, 2));
				}
		}
	}

	static EonPathHost get(String ip) throws AgentException {
		synchronized (hosts) {
			EonPathHost h = hosts.get(ip);
			if (h == null) throw new AgentException(0x50, 0x386, "No EonPath host at " + ip);
			return h;
		}
	}

	static EonPathHost connected(Agent agent) throws AgentException {
		EonPathHost h = get(agent.ip);
		if (!h.agents.contains(agent)) throw new AgentException(0x52, 0x386, "Not connected to the EonPath host at " + agent.ip);
		return h;
	}

	static void connect(Agent agent, String password) throws AgentException {
		EonPathHost h = get(agent.ip);
		if (!Agent.PASSWORD.equals(password)) throw new AgentException(0x51, 0x0E, "Wrong password for " + agent.ip);
		synchronized (hosts) {
			h.agents.add(agent);
		}
	}

	static void disconnect(Agent agent) {
		synchronized (hosts) {
			for (EonPathHost h : hosts.values()) h.agents.remove(agent);
		}
	}

	String[] info() {
		return new String[] {name, os, version};
	}

	String[][] luns() {
		scan();
		String[][] rows = new String[luns.size()][];
		for (int i = 0; i < rows.length; i++) {
			long[] l = luns.get(i);
			rows[i] = new String[] {Integer.toString(i), Long.toString(l[UID]), paths.get(i), Long.toString(l[ENCL]), Long.toString(l[LD]),
					Long.toString(l[STATE]), Long.toString(l[SIZE]), Long.toString(l[MD]), subsystemIPs.get((int) l[SUB])};
		}
		return rows;
	}

	String[][] mds() {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (int md = 0; md < nextMD; md++) {
			int state = 0, first = -1;
			for (int i = 0; i < luns.size(); i++) {
				if (luns.get(i)[MD] != md) continue;
				if (first < 0) first = i;
				state |= luns.get(i)[STATE] & 2;
			}
			if (first < 0) continue;
			long[] l = luns.get(first);
			rows.add(new String[] {Integer.toString(md), Long.toString(0x4D500000L | md), "MPIO Disk " + md, Long.toString(l[ENCL]),
					Long.toString(l[LD]), Integer.toString(1 | state), Long.toString(l[SIZE]), Integer.toString(md), subsystemIPs.get((int) l[SUB])});
		}
		return rows.toArray(new String[rows.size()][]);
	}

	long[][] statistics() {
		long[][] rows = new long[luns.size()][];
		for (int i = 0; i < rows.length; i++) {
			long[] l = luns.get(i);
			rows[i] = new long[] {i, l[READS], l[WRITES], l[READ_KB], l[WRITE_KB]};
		}
		return rows;
	}

	int makeMD(long uniqueId) throws EonPathException {
		if (!mdCreateSupported) throw new EonPathException(-1, "The host OS does not support creating multipath devices");
		long[] lun = null;
		for (long[] l : luns) if (l[UID] == uniqueId) lun = l;
		if (lun == null) throw new EonPathException(1, "No LUN " + uniqueId);
		if (lun[MD] >= 0) throw new EonPathException(2, "LUN " + uniqueId + " is in a multipath device");
		if ((lun[STATE] & 2) == 0) throw new EonPathException(3, "LUN " + uniqueId + " has failed");
		int md = nextMD++;
		boolean active = true;
		for (long[] l : luns) {
			if (l[ENCL] != lun[ENCL] || l[LD] != lun[LD]) continue;
			l[MD] = md;
			l[STATE] = (l[STATE] & 2) | 1 | (active ? 0 : 4);
			active = false;
		}
		return md;
	}

	void io() {
		for (long[] l : luns) {
			if (l[MD] < 0 || (l[STATE] & 6) != 2) continue;
			int reads = Agent.random.nextInt(200), writes = Agent.random.nextInt(120);
			l[READS] += reads;
			l[WRITES] += writes;
			l[READ_KB] += reads * 64L;
			l[WRITE_KB] += writes * 64L;
		}
	}

	/** A controller (slot 0 or 1) of the subsystem at ip goes down: its paths fail, and a passive path of the same MD takes over. */
	void controllerDown(String ip, int slot) {
		ArrayList<Agent> list;
		synchronized (hosts) {
			int sub = subsystemIPs.indexOf(ip);
			for (long[] l : luns) {
				if (l[SUB] != sub || l[CTLR] != slot) continue;
				l[STATE] &= ~2;
				for (long[] other : luns)
					if (other != l && other[MD] == l[MD] && l[MD] >= 0 && (other[STATE] & 2) != 0) other[STATE] &= ~4;
			}
			list = new ArrayList<Agent>(agents);
		}
		for (Agent a : list) a.notifyEonPath(NOTIFY_CONTROLLER_DOWN, 0);
	}
}
