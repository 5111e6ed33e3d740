/*
 * Stand-in for the RAID controllers and the agent service that reaches them, which this build
 * cannot have. It keeps simulated subsystems in memory, keyed by address and device id
 * (127.0.0.1 and 127.0.0.2, device id 0), answers every read from that state and changes the state
 * on every command. Sensor values drift over time (polling shows them), and every status change and
 * written page is reported to the registered NotifyHandler. The controllers' system functions (beeper,
 * shutdown, reset, fail-over, firmware and NVRAM downloads, factory defaults) change that state and are
 * logged as controller events; host I/O statistics count with time. The controller password of every
 * simulated subsystem starts as "password". Each also keeps an event log and /log files, its SED drives'
 * keys and locks, and no license: it refuses every license file and activation, and every new snapshot set
 * and image, as they need a Snapshot license.
 */
package jalterix;

import jalterix.EonPath.EonPathException;
import jalterix.data.DataManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import tool.Tool;

public class Agent
{
	public static final String PASSWORD = "password";
	public static final int NOTIFY_DEVICE_STATUS = 0x3001;
	public static final int NOTIFY_PAGE = 0x3002;
	static final HashMap<String, Subsystem> subsystems = new HashMap<String, Subsystem>();
	static final Random random = new Random();

	public String ip;
	public int port;
	public boolean useSSL;
	public boolean inband = false;
	private String password;
	private NotifyHandler handler;
	private java.util.HashSet<String> outbandIps = new java.util.HashSet<String>();

	static {
		addSubsystem("127.0.0.1", 0, 0x2A1B01, 0x2A1B02);
		addSubsystem("127.0.0.2", 0, 0x2A1C01, -1);
		addDataServices(subsystems.get("127.0.0.1/0"), subsystems.get("127.0.0.2/0"));
		Thread drift = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (subsystems) {
						for (Subsystem s : subsystems.values()) s.drift();
					}
				}
			}
		};
		drift.setDaemon(true);
		drift.start();
	}

	public Agent(String ip, int port, boolean useSSL) {
		this.ip = ip;
		this.port = port;
		this.useSSL = useSSL;
	}

	public void connect(int deviceID, String password) throws AgentException {
		Subsystem s = subsystem(deviceID);
		if (!s.controllerPassword.equals(password)) throw new AgentException(0x10, 0x0E, "Wrong password for " + ip);
		synchronized (subsystems) {
			s.agents.add(this);
		}
		this.password = password;
	}

	public boolean hasOutbandIo(String ip) {
		return outbandIps.contains(ip);
	}

	public void connectOutbandIo(String ip, boolean useSSL) throws AgentException {
		synchronized (subsystems) {
			for (String key : subsystems.keySet())
				if (key.startsWith(ip + "/")) outbandIps.add(ip);
		}
		if (!outbandIps.contains(ip)) throw new AgentException(0x01, 0x386, "No subsystem at " + ip);
	}

	/** The controller's files in a folder: rows of {"F", name}. */
	public String[][] getFileList(int deviceID, String dir) throws AgentException {
		ArrayList<String[]> list = new ArrayList<String[]>();
		synchronized (subsystems) {
			for (String path : subsystem(deviceID).files.keySet())
				if (path.startsWith(dir + "/")) list.add(new String[] {"F", path.substring(dir.length() + 1)});
		}
		return list.toArray(new String[0][]);
	}

	public byte[] readFileExt3(String path, int deviceID) throws AgentException {
		synchronized (subsystems) {
			byte[] data = subsystem(deviceID).files.get(path);
			if (data == null) throw new AgentException(301, 358, "No file " + path);
			return data.clone();
		}
	}

	public void getAllEvent(int deviceID, java.util.LinkedList out, boolean all) throws AgentException, java.io.IOException {
		getAllEvent(deviceID, out, all, Integer.MAX_VALUE);
	}

	/** The NVRAM image: every mode page as {page and subpage, length, bytes}, in page order. */
	public byte[] readNvram(int deviceID) throws AgentException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		synchronized (subsystems) {
			HashMap<Integer, byte[]> pages = subsystem(deviceID).pages;
			for (Integer key : new java.util.TreeSet<Integer>(pages.keySet())) {
				byte[] head = new byte[8];
				putInt(head, 0, key, 4);
				putInt(head, 4, pages.get(key).length, 4);
				out.write(head, 0, 8);
				out.write(pages.get(key), 0, pages.get(key).length);
			}
		}
		return out.toByteArray();
	}

	/** The controller's event log, newest last, at most max events. */
	public void getAllEvent(int deviceID, java.util.LinkedList out, boolean all, int max) throws AgentException, java.io.IOException {
		synchronized (subsystems) {
			ArrayList<jalterix.event.Event> events = subsystem(deviceID).events;
			out.addAll(events.subList(Math.max(0, events.size() - max), events.size()));
		}
	}

	public void close() {
		synchronized (subsystems) {
			for (Subsystem s : subsystems.values()) s.agents.remove(this);
		}
		EonPathHost.disconnect(this);
	}

	public String getPassword() {
		return password;
	}

	public String getIP() {
		return ip;
	}

	public void setNotifyHandler(NotifyHandler handler) {
		this.handler = handler;
	}

	public byte[] readModePage(int deviceID, int page, int subpage) throws AgentException {
		synchronized (subsystems) {
			byte[] data = subsystem(deviceID).pages.get(page << 8 | subpage);
			if (data == null) throw new AgentException(0x20, 0x24, "No mode page " + page + "/" + subpage);
			return data.clone();
		}
	}

	public void writeModePageBlock(int deviceID, int page, int subpage, int offset, byte[] block) throws AgentException {
		Subsystem s;
		synchronized (subsystems) {
			s = subsystem(deviceID);
			byte[] data = s.pages.get(page << 8 | subpage);
			if (data == null || offset < 0 || offset + block.length > data.length)
				throw new AgentException(0x21, 0x24, "Bad mode page block " + page + "/" + subpage);
			System.arraycopy(block, 0, data, offset, block.length);
			if (page == 5 && subpage == 2 && offset == 4) s.redundantCommand(data);
		}
		s.notifyAll(NOTIFY_PAGE, page, subpage);
	}

	public byte[][] getSafteUnits(int deviceID) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			byte[][] units = new byte[s.units.size()][];
			for (int i = 0; i < units.length; i++) units[i] = s.units.get(i).descriptor.clone();
			return units;
		}
	}

	public byte[][] getSafteDevices(int deviceID, int unit) throws AgentException {
		synchronized (subsystems) {
			ArrayList<Sensor> sensors = subsystem(deviceID).units.get(unit).sensors;
			byte[][] devs = new byte[sensors.size()][];
			for (int i = 0; i < devs.length; i++) devs[i] = sensors.get(i).descriptor.clone();
			return devs;
		}
	}

	public byte[] getSafteDeviceStatus(int deviceID, int unit, int descriptor) throws AgentException {
		synchronized (subsystems) {
			return subsystem(deviceID).units.get(unit).sensors.get(descriptor).status();
		}
	}

	/** A change on the simulated hardware, such as a sensor reading or a failing fan; a new status is notified. */
	public void setSafteDeviceStatus(int deviceID, int unit, int descriptor, int status, int value) throws AgentException {
		Subsystem s;
		int old;
		synchronized (subsystems) {
			s = subsystem(deviceID);
			Sensor sensor = s.units.get(unit).sensors.get(descriptor);
			old = sensor.status;
			sensor.status = status;
			sensor.value = value;
		}
		if (status != old) s.notifyAll(NOTIFY_DEVICE_STATUS, unit, descriptor);
	}

	/** Data-service objects (pools, media extents, sets, volumes, pairs) of one type: raw fields, [0] the uid. */
	public long[][] getDataServiceObjects(int deviceID, int type) throws AgentException {
		synchronized (subsystems) {
			ArrayList<long[]> list = new ArrayList<long[]>();
			for (DSObject o : subsystem(deviceID).dataService) if (o.type == type) list.add(o.raw.clone());
			return list.toArray(new long[0][]);
		}
	}

	/** The named attributes of a data-service object; "*" names all. */
	public HashMap<String, String> getDataServiceAttr(int deviceID, long uid, String[] keys) throws AgentException {
		synchronized (subsystems) {
			HashMap<String, String> attrs = subsystem(deviceID).dsObject(uid).attrs;
			HashMap<String, String> ret = new HashMap<String, String>();
			for (String k : keys) {
				if ("*".equals(k)) ret.putAll(attrs);
				else if (attrs.containsKey(k)) ret.put(k, attrs.get(k));
			}
			return ret;
		}
	}

	/** Sets one attribute; a null or empty value removes it. */
	public void setDataServiceAttr(int deviceID, long uid, String key, String value) throws AgentException {
		synchronized (subsystems) {
			HashMap<String, String> attrs = subsystem(deviceID).dsObject(uid).attrs;
			if (value == null || value.length() == 0) attrs.remove(key);
			else attrs.put(key, value);
		}
	}

	/** Assigns the volume of a media extent id to a host subsystem (ip may be null). */
	public void setMediaExtendedHostInfo(int deviceID, long meSource, int hostUid, byte[] ip) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			long volume = s.dsObject(meSource).raw[1];
			long ipValue = ip == null ? 0 : getLong(ip);
			for (DSObject o : s.dataService) {
				if (o.type == 43 && o.raw[1] == volume) {
					o.raw[2] = hostUid;
					o.raw[3] = ipValue;
					return;
				}
			}
			s.ds(43, volume, hostUid, ipValue);
		}
	}

	/** [0] 1 when the firmware keeps licenses per type; then per type (4 ints): installed, expire day, max per pool, max per volume. */
	public int[] getLicenseInfo(int deviceID) throws AgentException {
		synchronized (subsystems) {
			return subsystem(deviceID).license.clone();
		}
	}

	/** Sets a sensor's lower (which 1) or upper (which 2) threshold; -2 restores its default, -1 disables it. */
	public void setSafteDeviceLimit(int deviceID, int unit, int descriptor, int which, int value) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			Sensor sensor = s.units.get(unit).sensors.get(descriptor);
			if (which != 1 && which != 2 || sensor.ddcio.length < 20) throw new AgentException(0x23, 0x24, "Bad threshold " + which);
			int v = value == -2 ? Sensor.getInt(sensor.ddcio, 8 + which * 4) : value;
			putInt(sensor.ddcio, which * 4, v, 4);
			putInt(sensor.descriptor, sensor.descriptor.length - sensor.ddcio.length + which * 4, v, 4);
		}
	}

	/** The records of one configuration table (channels, drives, logical drives, host LUNs, ...). */
	public byte[][] readTable(int deviceID, int kind) throws AgentException {
		synchronized (subsystems) {
			ArrayList<byte[]> t = subsystem(deviceID).table(kind);
			byte[][] out = new byte[t.size()][];
			for (int i = 0; i < out.length; i++) out[i] = t.get(i).clone();
			return out;
		}
	}

	/** Adds a record, or replaces the record with the same key (its first field). */
	public void writeTableRecord(int deviceID, int kind, byte[] record) throws AgentException {
		synchronized (subsystems) {
			ArrayList<byte[]> t = subsystem(deviceID).table(kind);
			for (int i = 0; i < t.size(); i++) {
				if (field(t.get(i), 0) == field(record, 0)) {
					t.set(i, record.clone());
					return;
				}
			}
			t.add(record.clone());
		}
	}

	/** Removes the records whose field holds value (every record when field is -1) and returns their count. */
	public int removeTableRecords(int deviceID, int kind, int field, int value) throws AgentException {
		synchronized (subsystems) {
			ArrayList<byte[]> t = subsystem(deviceID).table(kind);
			int n = t.size();
			for (int i = n - 1; i >= 0; i--) if (field < 0 || field(t.get(i), field) == value) t.remove(i);
			return n - t.size();
		}
	}

	public byte[] readValueList(int deviceID, int page, int subpage, int item) throws AgentException {
		synchronized (subsystems) {
			byte[] list = subsystem(deviceID).valueLists.get(page + "/" + subpage + "/" + item);
			if (list == null) throw new AgentException(0x22, 0x24, "No value list " + page + "/" + subpage + "/" + item);
			return list.clone();
		}
	}

	/** {seconds since 1970, time zone in quarter hours} of the controller clock. */
	public long[] getControllerTime(int deviceID) throws AgentException {
		Subsystem s = subsystem(deviceID);
		return new long[] {System.currentTimeMillis() / 1000 + s.clockOffset, s.timeZone};
	}

	public void setControllerPassword(int deviceID, String password) throws AgentException {
		synchronized (subsystems) {
			subsystem(deviceID).controllerPassword = password;
		}
	}

	/** Operation 4 reads the shutdown state; 2 and 3 shut the controller down (state 3, complete); 1 engages downloaded firmware; 0 resets. */
	public int shutdownController(int deviceID, int op) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			if (op == 0 || op == 1) s.engage(op == 0);
			else if (op != 4) s.shutdownState = 3;
			return s.shutdownState;
		}
	}

	/** A change on the simulated hardware: the drive in a slot is pulled out or put back; notice and event 17 (gone) or 33 (come) follow. */
	public void setDriveInserted(int deviceID, int slot, boolean inserted) throws AgentException {
		Subsystem s;
		synchronized (subsystems) {
			s = subsystem(deviceID);
			byte[] r = null;
			for (byte[] d : s.table(11)) if (field(d, 0) == slot) r = d;
			if (r == null || (field(r, 4) == 0x3F) != inserted || inserted && !s.pulled.containsKey(slot))
				throw new AgentException(0x24, 0x24, "No drive to " + (inserted ? "insert" : "remove") + " in slot " + slot);
			if (inserted) System.arraycopy(s.pulled.remove(slot), 0, r, 0, r.length);
			else {
				s.pulled.put(slot, r.clone());
				putInt(r, 2 + 4 * 4, 0x3F, 4);
				for (int f = 6; f <= 8; f++) putInt(r, 2 + f * 4, 0, 4);
			}
		}
		s.notifyAll(inserted ? 33 : 17, slot, 0);
	}

	/* Logical drives and trunk groups made by command. */
	/** Makes a logical drive of free drives (new or used, in no logical drive, no spare): RAID 0 (2), 1 (3, even count), 3 (4) or 5 (6); returns its id. */
	public int createLogicalDrive(int deviceID, int raidLevel, int[] slots, int sizeMB, int stripeKB) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			ArrayList<byte[]> drives = new ArrayList<byte[]>();
			int min = Integer.MAX_VALUE, n = slots.length, id = s.uid << 4 & 0x7FFFFFF0;
			for (int slot : slots) {
				byte[] d = s.record(11, slot);
				if (d == null || field(d, 4) != 0 && field(d, 4) != 2 || field(d, 5) != 0 || field(d, 9) != 0 || drives.contains(d))
					throw new AgentException(0x30, 0x24, "The drive in slot " + slot + " is not free");
				drives.add(d);
				min = Math.min(min, field(d, 6));
			}
			int data = raidLevel == 2 ? n : raidLevel == 3 && n % 2 == 0 ? n / 2 : (raidLevel == 4 || raidLevel == 6) && n >= 3 ? n - 1 : 0;
			if (data == 0) throw new AgentException(0x30, 0x24, "RAID level " + raidLevel + " cannot be made of " + n + " drives");
			if (sizeMB < 1 || sizeMB > (long) data * min) throw new AgentException(0x30, 0x24, "The size must be 1 to " + (long) data * min + " MB");
			for (byte[] ld : s.table(12)) id = Math.max(id, field(ld, 0));
			s.table(12).add(rec(new int[] {++id, raidLevel, sizeMB, stripeKB, 0, 0, 0, 0, 0, 0, n, sizeMB}, ""));
			partitions(s, id, sizeMB);
			for (byte[] d : drives) {
				putInt(d, 2 + 4 * 4, 1, 4);
				putInt(d, 2 + 5 * 4, id, 4);
			}
			return id;
		}
	}

	/** Joins iSCSI host channels (physical numbers) of one speed, trunkable and in no group, into a new trunk group (field 18 of their records); returns its number. */
	public int createTrunkGroup(int deviceID, int[] phys) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			ArrayList<byte[]> members = new ArrayList<byte[]>();
			int group = 1;
			for (byte[] c : s.table(10)) group = Math.max(group, field(c, 18) + 1);
			for (int phy : phys) {
				byte[] c = s.record(10, phy);
				if (c == null || field(c, 2) != 0x11 || field(c, 4) != 1 || field(c, 13) != 1 || field(c, 18) != 0 || members.contains(c)
						|| !members.isEmpty() && field(c, 14) != field(members.get(0), 14))
					throw new AgentException(0x31, 0x24, "Channel " + phy + " cannot join a trunk group");
				members.add(c);
			}
			if (members.size() < 2) throw new AgentException(0x31, 0x24, "A trunk group needs two channels at least");
			for (byte[] c : members) putInt(c, 2 + 18 * 4, group, 4);
			return group;
		}
	}

	/* Licenses: the simulated subsystems have none and no trial, and refuse every license file and activation. */

	/** The official (kind 0) or trial (kind 1) license's key information: {key sequence, 0, 0, 0, license version of the firmware}. */
	public int[] getLicenseKeyInfo(int deviceID, int kind) throws AgentException {
		synchronized (subsystems) {
			return subsystem(deviceID).licenseKeys[kind].clone();
		}
	}

	public String getBackplaneSN(int deviceID) throws AgentException {
		return Integer.toHexString(subsystem(deviceID).backplaneSN).toUpperCase();
	}

	/** 0 reads the status of the last license command ({0, 0} done, {65534, detail} refused); another value starts an upload of that many bytes, or an activation. */
	public int[] licenseCommand(int deviceID, int arg) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			if (arg != 0) {
				s.licenseStatus = new int[] {0, 0};
				s.licenseExpected = arg;
			}
			return s.licenseStatus.clone();
		}
	}

	/** The license file's bytes: no file is a license of this subsystem, so it is refused (2), or (5) when its length is not the announced one. */
	public int[] licenseData(int deviceID, byte[] data, int offset) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			s.licenseStatus = new int[] {65534, offset + data.length == s.licenseExpected ? 2 : 5};
			return new int[] {0, 0};
		}
	}

	/** There is no license to activate, so activation is refused (1). */
	public int[] licenseActivate(int deviceID) throws AgentException {
		synchronized (subsystems) {
			subsystem(deviceID).licenseStatus = new int[] {65534, 1};
			return new int[] {0, 0};
		}
	}

	/* Self-encrypting drives: a logical drive's flags (record field 9) are SED enabled (1), all member drives SED (2), locked (4). */

	/** The SED keys: the global key under -1, each logical drive's own key under its id. */
	public HashMap<Integer, String> getSEDKeys(int deviceID) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			HashMap<Integer, String> keys = new HashMap<Integer, String>(s.sedKeys);
			keys.put(-1, s.sedGlobalKey);
			return keys;
		}
	}

	/** Sets the global key (ld -1) or a drive's own key, "" removing it; a locked drive keeps the key until it is preloaded. */
	public void setSEDKey(int deviceID, int ld, String key) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			if (ld == -1) {
				s.sedGlobalKey = key;
				for (byte[] r : s.table(12)) if (key.length() == 0 && !s.sedKeys.containsKey(field(r, 0))) setFlag(r, 1, false);
				return;
			}
			byte[] r = s.ldRecord(ld);
			if ((field(r, 9) & 4) != 0) s.sedPending.put(ld, key);
			else if ((field(r, 9) & 2) == 0) throw new AgentException(0x40, 0x24, "Not all drives of " + Integer.toHexString(ld) + " are SED drives");
			else {
				if (key.length() == 0) s.sedKeys.remove(ld);
				else s.sedKeys.put(ld, key);
				setFlag(r, 1, key.length() > 0);
			}
		}
	}

	/** Loads the keys into the drives: a locked drive opens when the key given for it (the global key for ld -1) is the one it is locked with; else refused. */
	public void preloadSEDKey(int deviceID, int ld) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			for (byte[] r : s.table(12)) {
				int id = field(r, 0);
				if ((field(r, 9) & 4) == 0 || ld != -1 && id != ld) continue;
				if (s.lockKey(id).equals(ld == -1 ? s.sedGlobalKey : s.sedPending.remove(id))) setFlag(r, 4, false);
				else if (ld != -1) throw new AgentException(0x41, 0x24, "Wrong SED key for " + Integer.toHexString(id));
			}
		}
	}

	/** Enables or disables SED on a drive under the global key. */
	public void setSEDEnable(int deviceID, int ld, boolean on) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			byte[] r = s.ldRecord(ld);
			if (on && (s.sedGlobalKey.length() == 0 || (field(r, 9) & 2) == 0)) throw new AgentException(0x40, 0x24, "No global SED key, or not all SED drives");
			s.sedKeys.remove(ld);
			setFlag(r, 1, on);
		}
	}

	/** A change on the simulated hardware: a power cycle, after which every SED-enabled drive is locked until its key is loaded. */
	public void powerCycle(int deviceID) throws AgentException {
		synchronized (subsystems) {
			for (byte[] r : subsystem(deviceID).table(12)) if ((field(r, 9) & 1) != 0) setFlag(r, 4, true);
		}
	}

	static void setFlag(byte[] r, int bits, boolean on) {
		putInt(r, 2 + 9 * 4, on ? field(r, 9) | bits : field(r, 9) & ~bits, 4);
	}

	/** Appends a generated event, its 496-byte record, to the controller's event log. */
	public void GenerateEvent(int deviceID, int controller, int count, boolean notify, boolean urgent, int evtCode, byte[] record) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			s.addEvent(new jalterix.event.Event(s.events.size() + 1, evtCode, System.currentTimeMillis(), record));
		}
	}

	/** The SED state, the license data, the boot log and a first event; the small subsystem's logical drive is SED-enabled with key SED_KEY and locked. */
	static void seedLogAndSED(Subsystem s, int serial, boolean large) {
		byte[] info = s.pages.get(0x80 << 8);
		String fw = new String(info, 24, 8).trim();
		s.backplaneSN = serial + 0x10000;
		s.licenseKeys = new int[][] {{0, 0, 0, 0, Integer.parseInt(fw.replaceAll("\\D", ""))}, {0, 0, 0, 0, Integer.parseInt(fw.replaceAll("\\D", ""))}};
		s.files.put("/log/boot.log", (new String(info, 8, 16).trim() + " " + Integer.toHexString(serial).toUpperCase() + ": firmware " + fw + ", boot record "
				+ new String(info, 32, 8).trim() + ", " + (int) getLong(java.util.Arrays.copyOfRange(info, 44, 48)) + " MB cache\n").getBytes());
		s.addEvent(new jalterix.event.Event(1, 0, 0x30, System.currentTimeMillis(), "Controller initialization completed, firmware " + fw));
		for (byte[] r : s.table(12)) setFlag(r, large ? 2 : 7, true);
		if (!large) s.sedKeys.put(field(s.table(12).get(0), 0), SED_KEY);
	}

	public static final String SED_KEY = "sedpass01";

	/* System functions: beeper, firmware download, NVRAM image and its copy on the drives, factory defaults, host statistics. */
	public void muteBeeper(int deviceID) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			s.beeping = false;
			s.log("Beeper muted");
		}
	}

	/** Starts a download of brLen + fwLen bytes (boot record first); refused with 0xFFFB while the controller is shut down. */
	public int[] downloadFirmwareStart(int deviceID, int brLen, int fwLen, int biosLen) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			s.download = s.shutdownState == 3 || fwLen <= 0 ? null : new ByteArrayOutputStream();
			s.downloadBr = brLen;
			s.downloadLen = brLen + fwLen + biosLen;
			return new int[] {s.download == null ? s.shutdownState == 3 ? 0xFFFB : 1 : 0, 0};
		}
	}

	/**
	 * One record, taken only in order. The last one checks the image: a firmware image starts with the model name (16 bytes)
	 * and its version (8 bytes), a boot record with its version; an image for another model fails (1). A good image
	 * waits to be engaged; the additional status is 1 when a healthy redundant pair can roll it in, 2 when the pair is degraded.
	 */
	public int[] downloadFirmwareRecord(int deviceID, byte[] data, int offset, int len) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			if (s.download == null || offset != s.download.size() || offset + len > s.downloadLen) {
				s.download = null;
				return new int[] {s.shutdownState == 3 ? 0xFFFB : 1, 0};
			}
			s.download.write(data, 0, len);
			if (s.download.size() < s.downloadLen) return new int[] {0, 0};
			byte[] image = s.download.toByteArray(), info = s.pages.get(0x80 << 8);
			int br = s.downloadBr;
			s.download = null;
			if (br > 0 && br < 8 || image.length < br + 24) return new int[] {1, 0};
			if (!new String(image, br, 16).trim().equals(new String(info, 8, 16).trim())) return new int[] {1, 0};
			s.pendingFw = java.util.Arrays.copyOfRange(image, br + 16, br + 24);
			s.pendingBr = br == 0 ? null : java.util.Arrays.copyOf(image, 8);
			s.log("Firmware " + new String(s.pendingFw).trim() + " downloaded");
			return new int[] {0, info[61] == 0x12 || info[61] == 0x11 ? 1 : info[61] == 0x3F ? 2 : 0};
		}
	}

	/** Replaces the settings pages with those of an NVRAM image as readNvram gives it; a malformed image changes nothing and answers {1, 0}. */
	public int[] writeNvram(int deviceID, byte[] image) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			HashMap<Integer, byte[]> pages = s.parseNvram(image);
			if (pages == null) return new int[] {1, 0};
			s.pages.putAll(pages);
			s.log("NVRAM downloaded");
			return new int[] {0, 0};
		}
	}

	/** Operation 17 keeps the NVRAM image and password on the logical drives, 18 brings the image (and the password if asked) back. */
	public int[] saveRestoreNvram(int deviceID, int operation, boolean withPassword) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			if (s.table(12).isEmpty()) return new int[] {1, 0};
			if (operation == 17) {
				s.savedNvram = readNvram(deviceID);
				s.savedPassword = s.controllerPassword;
				s.log("NVRAM saved to drives");
				return new int[] {0, 0};
			}
			if (s.savedNvram == null) return new int[] {0, 1};
			s.pages.putAll(s.parseNvram(s.savedNvram));
			if (withPassword) s.controllerPassword = s.savedPassword;
			s.log("NVRAM restored from drives");
			return new int[] {0, 0};
		}
	}

	/** The factory settings replace the pages at the next reset. */
	public void restoreFactoryDefault(int deviceID) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			s.factoryDefault = true;
			s.log("Factory defaults restored; they take effect at the next reset");
		}
	}

	/** Statistics page 2/8, host block I/O since power-on: {ticks of 100 ms, sectors read, sectors written}; hosts read 20 MB/s and write 10 MB/s. */
	public byte[] getStatistics(int deviceID, int page, int subpage) throws AgentException {
		Subsystem s = subsystem(deviceID);
		if (page != 2 || subpage != 8) throw new AgentException(0x22, 0x24, "No statistics page " + page + "/" + subpage);
		int ticks = (int) ((System.currentTimeMillis() - s.powerOn) / 100);
		return blocks(ticks, ticks * 4096, ticks * 2048);
	}

	static byte[] rec(int[] fields, String... texts) {
		byte[] r = new byte[2 + fields.length * 4 + texts.length * 128];
		putInt(r, 0, fields.length, 2);
		for (int i = 0; i < fields.length; i++) putInt(r, 2 + i * 4, fields[i], 4);
		for (int i = 0; i < texts.length; i++) put(r, 2 + fields.length * 4 + i * 128, texts[i]);
		return r;
	}

	static int field(byte[] r, int n) {
		int v = 0;
		for (int i = 0; i < 4; i++) v = v << 8 | (r[2 + n * 4 + i] & 0xFF);
		return v;
	}

	static byte[] blocks(int... b) {
		byte[] d = new byte[b.length * 4];
		for (int i = 0; i < b.length; i++) putInt(d, i * 4, b[i], 4);
		return d;
	}

	static void valueList(Subsystem s, int page, int subpage, int item, int base, int def, int[] values, String... texts) {
		int[] f = new int[3 + values.length];
		f[0] = base;
		f[1] = def;
		f[2] = values.length;
		System.arraycopy(values, 0, f, 3, values.length);
		s.valueLists.put(page + "/" + subpage + "/" + item, rec(f, texts));
	}

	static void channel(Subsystem s, int phy, int log, int type, int mode, int ids, int idBase, int clock, int net, int trunk, int maxSpeed, String mac, String wwn, String ip) {
		int host = mode & 1;
		s.table(10).add(rec(new int[] {phy, log, type, mode, host, ids, idBase, host == 1 ? 255 : 119, host == 1 ? 255 : 118, 4, clock, 1, net, trunk, maxSpeed, 0, 0, 0, 0},
				mac, wwn.length() == 0 ? "" : "20" + wwn, wwn.length() == 0 ? "" : "20" + wwn.substring(0, 12) + "80",
				wwn.length() == 0 ? "" : "21" + wwn, wwn.length() == 0 ? "" : "21" + wwn.substring(0, 12) + "80",
				ip.length() == 0 ? "" : ip + "|fe80::2d0:23ff:fe00:" + Integer.toHexString(0x100 + phy) + "/64/::|0.0.0.0/0.0.0.0/0.0.0.0|::/0/::", ""));
	}

	static void disk(Subsystem s, int slot, int ch, int id, int status, int ld, int sizeMB, String vendor, String serial) {
		s.table(11).add(rec(new int[] {slot, ch, id, 5, status, ld, status == 0x3F ? 0 : sizeMB, status == 0x3F ? 0 : sizeMB + 1024, status == 0x3F ? 0 : 600, 0, -1, -1},
				status == 0x3F ? "" : vendor, status == 0x3F ? "" : "SN07", status == 0x3F ? "" : serial));
	}

	static void seedConfiguration(Subsystem s, int serial, boolean large) {
		s.pages.put(1 << 8 | 8, new byte[64]);
		put(s.pages.get(1 << 8 | 8), 0, large ? "SIM-A" : "SIM-B");
		put(s.pages.get(1 << 8 | 8), 32, "SIMULATED");
		s.pages.put(2 << 8 | 1, blocks(2, 1, 4, 0, 4));
		s.pages.put(2 << 8 | 4, blocks(4, 1 << 8 | 3, 2 << 8 | 3, 3 << 8 | 2, 4 << 8 | 0));
		s.pages.put(3 << 8 | 1, blocks(1 | 3 << 16, 1));
		s.pages.put(4 << 8 | 1, blocks(1, 1, 2, 65535, 0));
		s.pages.put(5 << 8 | 1, blocks(0, 0, 0, 0, 0, 0, 0, 0x3B, 0, 0, 0, 2));
		s.pages.put(5 << 8 | 2, blocks(large ? 1 : 0, large ? 1 : 0, large ? 0x30 : 0));
		s.pages.put(6 << 8 | 1, blocks(2 << 4, 7, 4, 4, 0, 0x01, 1, 0, 7, 1, 10, 4, 1, 6));
		s.pages.put(6 << 8 | 2, blocks(0x10002, 3, 6, 5, 1, 2, 2, 0, 2, 6, 9, 1, 3, 15, 0));
		s.pages.put(6 << 8 | 9, blocks(2, 1, large ? 0x0A0A0264 : 0x0A140164, 0, 0, 0));
		s.pages.put(15 << 8, blocks(0, 0));
		valueList(s, 3, 1, 2, 0, 0, new int[] {0, 1, 2, 3}, "Disabled", "SD Stream (50Mb/s)", "HD Stream (100Mb/s)", "2K/4K Stream (100Mb/s+)");
		valueList(s, 3, 1, 0x10000001, 0, 0, new int[] {0, 1, 30, 60, 120, 300, 600}, "Disabled", "Continuous", "30 sec", "60 sec", "120 sec", "300 sec", "600 sec");
		valueList(s, 4, 1, 4, 0, 0, new int[] {0xFFFF, 500, 1000, 3000, 5000, 10000}, "Disabled", "0.5 sec", "1 sec", "3 sec", "5 sec", "10 sec");
		valueList(s, 4, 1, 5, 0, 0, new int[] {0, 1, 2}, "Disabled", "Fewer Streaming", "Multiple Streaming");
		valueList(s, 5, 1, 12, 0, 0, new int[] {60, 120, 300, 600, 1200, 1800, 3600});
		valueList(s, 6, 1, 4, 0, 7, new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
		valueList(s, 6, 1, 5, 1, 7, new int[] {1, 2, 4, 8, 16, 32, 64, 128, 256});
		valueList(s, 6, 1, 7, 0, 1, new int[] {0x7F, 0, 1, 3, 5, 6, 7, 0xC, 0xD, 0x1F}, "No Device Present", "Direct-access Device", "Sequential-access Device", "Processor Device", "CD-ROM Device", "Scanner Device", "MO Device", "Storage Array Controller Device", "Enclosure Services Device", "Unknown Device");
		valueList(s, 6, 1, 8, 0, 0, new int[] {0, 1, 2, 3, 4}, "0,0,0", "0,255,63", "0,255,127", "0,255,255", "0,511,255");
		valueList(s, 6, 2, 4, 0, 3, new int[] {50, 100, 300, 700, 1000, 3000});
		valueList(s, 6, 2, 5, 0, 1, new int[] {0, 50, 100, 200, 500, 1000, 3000});
		valueList(s, 6, 2, 6, 0, 0, new int[] {0, 50, 100, 200, 500, 1000, 3000});
		valueList(s, 6, 2, 7, 0, 0, new int[] {0, 500, 1000, 2000, 5000, 10000, 3000});
		valueList(s, 6, 2, 8, 0, 0, new int[] {0, 60, 300, 600});
		valueList(s, 15, 0, 2, 0, 0, new int[] {0, 60, 300, 600, 1800, 3600});
		valueList(s, 15, 0, 3, 0, 0, new int[] {0, 300, 600, 1800, 3600, 7200});
		for (int i = 0; i < 6; i++) valueList(s, 0x80, 1, i, 0, i == 1 ? 2 : 3, new int[] {5, 6, 7, 8, 9, 10, 11});
		int ld0 = serial << 4 & 0x7FFFFFF0 | 1, ld1 = ld0 + 1, lv = ld0 + 0x100;
		if (large) {
			channel(s, 0, 0, 2, 1, 0x3 | 0x40000, 112, 4, 0, 0, 8000, "", "00001D5B" + Integer.toHexString(serial), "");
			channel(s, 1, 1, 2, 1, 0x1 | 0x20000, 112, 8, 0, 0, 8000, "", "01001D5B" + Integer.toHexString(serial), "");
			channel(s, 2, 2, 0x11, 1, 0x1, 0, 0, 11, 1, 10000, "00D023A1B202", "", "10.10.2.10/255.255.255.0/10.10.2.1");
			channel(s, 3, 3, 0x11, 1, 0x1, 0, 0, 10, 1, 1000, "00D023A1B203", "", "10.10.3.10/255.255.255.0/10.10.3.1");
			channel(s, 4, 4, 0x11, 1, 0x1, 0, 0, 10, 0, 1000, "00D023A1B204", "", "10.10.4.10/255.255.255.0/10.10.4.1");
			channel(s, 5, 5, 5, 1, 0x1, 0, 5, 0, 0, 6000, "", "", "");
			channel(s, 6, 6, 5, 0, 0, 0, 5, 0, 0, 6000, "", "", "");
			channel(s, 7, 7, 5, 0, 0, 0, 5, 0, 0, 6000, "", "", "");
			channel(s, 8, 0xFF, 0x11, 0, 0, 0, 0, 10, 0, 1000, "00D023A1B208", "", "127.0.0.1/255.0.0.0/127.0.0.254");
			channel(s, 9, 9, 0x11, 1, 0x1, 0, 0, 11, 1, 10000, "00D023A1B209", "", "10.10.9.10/255.255.255.0/10.10.9.1");
			for (int i = 1; i <= 12; i++)
				disk(s, i, 6, i - 1, i <= 4 ? 1 : i <= 6 ? 1 : i == 7 ? 7 : i <= 10 ? 0 : 0x3F, i <= 4 ? ld0 : i <= 6 ? ld1 : 0, 953869, "SIM HDD 1TB", "Z1D" + serial + i);
			for (int i = 13; i <= 18; i++) disk(s, i, 7, i - 13, i <= 15 ? 0 : i == 16 ? 7 : 0x3F, 0, 1907729, "SIM HDD 2TB", "Z2D" + serial + i);
			s.table(12).add(rec(new int[] {ld0, 6, 3 * 953869, 128, 0, 0, 0, 0, 0, 0, 4, 3 * 953869}, "LD-R5"));
			s.table(12).add(rec(new int[] {ld1, 3, 953869, 64, 1, 0, 0, 0, lv, 0, 2, 953869}, "LD-R1"));
			s.table(13).add(rec(new int[] {lv, 953869, 1}, Integer.toHexString(ld1).toUpperCase()));
			partitions(s, ld0, 1000000, 1000000, 861607);
			partitions(s, ld1, 953869);
			partitions(s, lv, 500000, 453869);
			s.table(DataManager.JBOD).add(rec(new int[] {0, 2, 7, 0, 1}));
			lun(s, 1, 0, 112, 0, ld0, 0, 0, "", "", "");
			lun(s, 2, 0, 112, 1, ld0, 1, 0, "", "", "");
			lun(s, 3, 1, 112, 0, lv, 0, 0, "", "", "");
			lun(s, 4, 2, 0, 0, ld0, 2, 0, "", "", "");
			lun(s, 5, 0, 113, 0, ld0, 2, 0, "FFFFFFFFFFFFFFFF", "210000E08B0A1B2C", "HostA");
			lun(s, 6, 0, 113, 0, ld0, 2, 1, "FFFFFFFFFFFFFFFF", "210000E08B0A1B2D", "HostB");
			lun(s, 7, 255, 0, 255, 0, 0, 0, "FFFFFFFFFFFFFFFF", "210000E08B0A1B2C", "HostA");
			lun(s, 8, 255, 0, 255, 0, 0, 0, "FFFFFFFFFFFFFFFF", "210000E08B0A1B2D", "HostB");
			s.table(30).add(rec(new int[] {1}, "iqn.1991-05.com.microsoft:host-a", "host-a", "chapuser", "chapsecret01", "", "", "10.10.2.50", "255.255.255.0"));
			s.table(30).add(rec(new int[] {2}, "iqn.1994-05.com.redhat:host-b", "host-b", "", "", "target", "targetsecret", "10.10.3.60", "255.255.255.0"));
			s.table(30).add(rec(new int[] {3}, "iqn.1998-01.com.vmware:esx-c", "esx-c", "", "", "", "", "", ""));
			schedule(s, 1, 604800, 0, 50, 0, 6, 0, 0, 1, 0);
			schedule(s, 2, 86400, 3600, 20, 1, 0, 0, 0, 5, 0);
			schedule(s, 3, 0, 7200, 5, 17, 0, 0, 0, 0, ld0);
			schedule(s, 4, 2592000, 0, 80, 17, 0, 0, 0, 0, 0);
			schedule(s, 5, 604800, 1800, 30, 18, 0, 0, 0, 0, 0);
		} else {
			channel(s, 0, 0, 2, 1, 0x1, 112, 8, 0, 0, 8000, "", "00001D5B" + Integer.toHexString(serial), "");
			channel(s, 1, 1, 0x11, 1, 0x1, 0, 0, 10, 1, 1000, "00D023A1C201", "", "10.20.1.10/255.255.255.0/10.20.1.1");
			channel(s, 2, 2, 5, 0, 0, 0, 5, 0, 0, 6000, "", "", "");
			channel(s, 3, 0xFF, 0x11, 0, 0, 0, 0, 10, 0, 1000, "00D023A1C203", "", "127.0.0.2/255.0.0.0/127.0.0.254");
			for (int i = 1; i <= 4; i++) disk(s, i, 2, i - 1, i <= 3 ? 1 : 0x3F, i <= 3 ? ld0 : 0, 953869, "SIM HDD 1TB", "Z1D" + serial + i);
			s.table(12).add(rec(new int[] {ld0, 6, 2 * 953869, 128, 0, 0, 0, 0, 0, 0, 3, 2 * 953869}, "LD-B"));
			partitions(s, ld0, 2 * 953869);
			lun(s, 1, 0, 112, 0, ld0, 0, 0, "", "", "");
			s.table(30).add(rec(new int[] {1}, "iqn.1991-05.com.microsoft:host-d", "host-d", "", "", "", "", "", ""));
			schedule(s, 1, 604800, 0, 20, 17, 0, 0, 0, 0, 0);
		}
	}

	static void partitions(Subsystem s, int owner, int... sizes) {
		for (int i = 0, offset = 0; i < sizes.length; offset += sizes[i++]) s.table(DataManager.PARTITION).add(rec(new int[] {owner << 8 | i, owner, i, offset, sizes[i]}));
	}

	static void lun(Subsystem s, int entry, int ch, int id, int lun, int ldLv, int part, int protect, String mask, String hostId, String name) {
		s.table(DataManager.LUN_FILTER).add(rec(new int[] {entry, ch, id, lun, ldLv, part, lun, 0, protect, -1, 0, entry, 0}, mask.length() == 0 ? "0000000000000000" : mask, hostId, name));
	}

	static void schedule(Subsystem s, int id, int period, int start, int priority, int destType, int ch, int drive, int lun, int slot, int ld) {
		s.table(DataManager.SCHEDULE).add(rec(new int[] {id, 1, period, (int) (System.currentTimeMillis() / 1000) + start, 0, priority, destType, ch, drive, lun, slot, ld, 0}));
	}

	/* EonPath host agent: the simulated host is kept by EonPathHost. */
	private int ioTimeout;

	public void connectEonPathHost(String password) throws AgentException {
		EonPathHost.connect(this, password);
		this.password = password;
	}

	public String[] getEonPathHostInfo() throws AgentException {
		synchronized (EonPathHost.hosts) {
			return EonPathHost.connected(this).info();
		}
	}

	public String[] getEonPathSubsystems() throws AgentException {
		synchronized (EonPathHost.hosts) {
			return EonPathHost.connected(this).subsystemIPs.toArray(new String[0]);
		}
	}

	public String[][] getEonPathLuns() throws AgentException {
		synchronized (EonPathHost.hosts) {
			return EonPathHost.connected(this).luns();
		}
	}

	public String[][] getEonPathMDs() throws AgentException {
		synchronized (EonPathHost.hosts) {
			return EonPathHost.connected(this).mds();
		}
	}

	public long[][] getEonPathStatistics() throws AgentException {
		synchronized (EonPathHost.hosts) {
			return EonPathHost.connected(this).statistics();
		}
	}

	/** Makes a multipath device of the paths of the LUN's logical drive; status -1 when the host OS cannot. */
	public int EonPathMakeMD(long uniqueId) throws AgentException, EonPathException {
		synchronized (EonPathHost.hosts) {
			return EonPathHost.connected(this).makeMD(uniqueId);
		}
	}

	/** A change on the simulated hardware: a controller (slot 0 or 1) of the subsystem at subsystemIP goes down. */
	public void setEonPathControllerDown(String subsystemIP, int slot) throws AgentException {
		EonPathHost.get(ip).controllerDown(subsystemIP, slot);
	}

	public void setIOTimeout(int seconds) {
		ioTimeout = seconds;
	}

	public void removeAllEvtListener() {
		handler = null;
	}

	void notifyEonPath(int code, int uid) {
		NotifyHandler h = handler;
		if (h != null) h.notifyCall(code, 0, uid, 0);
	}

	/* Volume pairs, snapshots, volume assignment between subsystems and the host-side calls of the pair jobs. */
	static final int SMP_PAUSE = 1, SMP_CONTINUE = 2, SMP_RESYNC = 3, SMP_SPLIT = 4, SMP_SWITCH = 5, SMP_START = 6;
	/** Pair-side records (SMS) of volumes unassigned from their host subsystem: they stay with the volume. */
	static final HashMap<Long, ArrayList<DSObject>> parkedSMS = new HashMap<Long, ArrayList<DSObject>>();
	private boolean vssExistFlag;
	java.util.HashSet<String> lockedVolumes = new java.util.HashSet<String>();

	/** Puts both simulated subsystems back to their first state. */
	static void reset() {
		synchronized (subsystems) {
			parkedSMS.clear();
			addSubsystem("127.0.0.1", 0, 0x2A1B01, 0x2A1B02);
			addSubsystem("127.0.0.2", 0, 0x2A1C01, -1);
			addDataServices(subsystems.get("127.0.0.1/0"), subsystems.get("127.0.0.2/0"));
		}
	}

	/** Controller time: seconds since 2000-01-01. */
	static long now() {
		return System.currentTimeMillis() / 1000 - 946684800L;
	}

	/** Creates a data-service object from its fields after the uid; a new pair takes its two sides. */
	public long createDataServiceObject(int deviceID, int type, long[] fields, HashMap<String, String> attrs) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			if (type == 22 && (fields[5] & 8) != 0) checkSnapshotLicense(s);
			long[] raw = new long[fields.length + 1];
			raw[0] = s.uid(type);
			System.arraycopy(fields, 0, raw, 1, fields.length);
			s.ds(type, raw).attrs.putAll(attrs);
			for (int side = 1; type == 32 && side <= 2; side++) {
				long[] sms = s.dsObject(raw[side]).raw;
				sms[1] = raw[0];
				sms[6] = sms[6] & ~3 | side;
			}
			return raw[0];
		}
	}

	/** Deletes an object: a set with its images, a pair leaves its sides free; a mapped volume is refused. */
	public void deleteDataServiceObject(int deviceID, long uid) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			DSObject o = s.dsObject(uid);
			for (byte[] r : s.table(DataManager.LUN_FILTER))
				if (Tool.getInt(r, 0, 2) > 13 && ((long) field(r, 13) << 32 | field(r, 9) & 0xFFFFFFFFL) == uid) throw new AgentException(0x31, 0x0C, "Volume " + Long.toHexString(uid) + " is mapped");
			s.dataService.remove(o);
			for (int i = s.dataService.size() - 1; i >= 0; i--) {
				DSObject d = s.dataService.get(i);
				if (o.type == 22 && d.type == 23 && d.raw[1] == uid) s.dataService.remove(i);
				if (o.type == 32 && d.type == 31 && d.raw[1] == uid) {
					d.raw[1] = 0;
					d.raw[6] &= ~3;
				}
			}
		}
	}

	/** Activates a snapshot set: a new valid image of the set's volume at the controller's time. */
	public long takeSnapshot(int deviceID, long basUid) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			long[] bas = s.dsObject(basUid).raw;
			if ((bas[6] & 8) != 0) checkSnapshotLicense(s);
			int index = 0;
			for (DSObject d : s.dataService) if (d.type == 23 && d.raw[1] == basUid) index++;
			long t = now(), uid = s.uid(23), size = s.dsObject(bas[2]).raw[5];
			s.ds(23, uid, basUid, bas[1], (bas[6] & 8) != 0 ? 37 : 33, index, size, 0, t, 0, index + 1, t, t, size, 0, 0, bas[2]);
			return uid;
		}
	}

	/** Snapshot sets and images need a valid Snapshot license (type 2), which the simulated subsystems do not have. */
	static void checkSnapshotLicense(Subsystem s) throws AgentException {
		if (s.license[1 + 4 * 2] != 1 || s.license[2 + 4 * 2] >= 0xFFFE) throw new AgentException(0x35, 0x24, "No valid Snapshot license");
	}

	/** Carries out a pair command (the bytes of SMP's commands: operation, pair uid, flags). */
	public void smpCommand(int deviceID, byte[] cmd) throws AgentException {
		ByteBuffer b = ByteBuffer.wrap(cmd);
		int op = b.getInt();
		long uid = b.getLong(), flags = b.getLong();
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID);
			long[] p = s.dsObject(uid).raw;
			if (op == SMP_PAUSE && p[5] != 1 || op == SMP_CONTINUE && p[5] != 2 || op == SMP_SPLIT && (p[4] & 2) != 0)
				throw new AgentException(0x32, op, "Pair " + Long.toHexString(uid) + " cannot do operation " + op + " in state " + p[5]);
			if (op == SMP_PAUSE || op == SMP_CONTINUE) p[5] = op == SMP_PAUSE ? 2 : 1;
			if (op == SMP_SPLIT) {
				p[4] |= 2;
				p[8] = now();
				p[5] = p[5] == 1 ? 0 : p[5];
			}
			if (op == SMP_SWITCH) {
				long src = p[1];
				p[1] = p[2];
				p[2] = src;
				for (int side = 1; side <= 2; side++) s.dsObject(p[side]).raw[6] ^= 3;
			}
			if (op == SMP_RESYNC || op == SMP_START) {
				p[4] = p[4] & ~2 | flags;
				p[5] = 1;
				p[6] = 0;
				p[9] = now();
				p[12] = 0;
			}
		}
	}

	/** Advances every running sync by a tenth; a sync-then-split pair splits when complete. */
	static void advancePairs(Subsystem s) {
		for (DSObject o : s.dataService) {
			long[] p = o.raw;
			if (o.type != 32 || p[5] != 1 || (p[6] = Math.min(100, p[6] + 10)) < 100) continue;
			p[5] = 3;
			p[10] = now();
			p[12] = 1;
			if ((p[4] & 64) == 0) continue;
			p[4] = p[4] & ~64 | 2;
			p[8] = p[10];
		}
	}

	/** Assigns a volume of this subsystem to the subsystem hostUid: it appears there as a remote media extent. */
	public void assignVolume(int deviceID, long vvUid, int hostUid) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystem(deviceID), h = subsystemByUid(hostUid);
			unassign(s, vvUid);
			s.ds(43, vvUid, hostUid, 0);
			h.ds(41, h.uid(41), vvUid, vvUid, s.uid, s.dsObject(vvUid).raw[5]);
			ArrayList<DSObject> parked = parkedSMS.remove(vvUid);
			for (int i = 0; parked != null && i < parked.size(); i++) {
				h.dataService.add(parked.get(i));
				for (DSObject p : h.dataService)
					if (p.type == 32 && p.raw[0] == parked.get(i).raw[1]) p.raw[(parked.get(i).raw[6] & 1) != 0 ? 1 : 2] = parked.get(i).raw[0];
			}
		}
	}

	/** Takes a volume back from the subsystem it is assigned to; pairs there lose the side on it. */
	public void unassignVolume(int deviceID, long vvUid) throws AgentException {
		synchronized (subsystems) {
			if (!unassign(subsystem(deviceID), vvUid)) throw new AgentException(0x33, 0x0C, "Volume " + Long.toHexString(vvUid) + " is not assigned");
		}
	}

	static boolean unassign(Subsystem s, long vvUid) throws AgentException {
		for (DSObject o : s.dataService) {
			if (o.type != 43 || o.raw[1] != vvUid) continue;
			s.dataService.remove(o);
			Subsystem h = subsystemByUid((int) o.raw[2]);
			ArrayList<DSObject> parked = new ArrayList<DSObject>();
			for (int i = h.dataService.size() - 1; i >= 0; i--) {
				DSObject d = h.dataService.get(i);
				if (d.type == 31 && d.raw[3] == vvUid) parked.add(d);
				if ((d.type == 31 || d.type == 41) && d.raw[d.type == 31 ? 3 : 1] == vvUid) h.dataService.remove(i);
			}
			for (DSObject d : parked)
				for (DSObject p : h.dataService) if (p.type == 32 && p.raw[1] == d.raw[0]) p.raw[1] = 0; else if (p.type == 32 && p.raw[2] == d.raw[0]) p.raw[2] = 0;
			parkedSMS.put(vvUid, parked);
			return true;
		}
		return false;
	}

	static Subsystem subsystemByUid(int uid) throws AgentException {
		for (Subsystem s : subsystems.values()) if (s.uid == uid) return s;
		throw new AgentException(0x01, 0x386, "No subsystem " + Integer.toHexString(uid));
	}

	/** The simulated hosts have no VSS service. */
	public boolean isVSSExist() {
		return false;
	}

	public void setVssExistFlag(boolean exist) {
		vssExistFlag = exist;
	}

	public boolean isVssExistFlag() {
		return vssExistFlag;
	}

	public String sendVSSCmdFile(String batId, java.util.Vector fileData, boolean overwrite, int deviceID) throws AgentException {
		throw new AgentException(0x34, 0x386, "No VSS service on " + ip);
	}

	public java.util.Vector readVSSCmdFile(String fileName, int deviceID) throws AgentException {
		throw new AgentException(0x34, 0x386, "No VSS service on " + ip);
	}

	/** Starts the sync of a pair from an activated image of its source (the async start a VSS host sends). */
	public void syncSMP(int op, long smpUid, long basUid, long batUid, int a, int b, int deviceID) throws AgentException {
		smpCommand(deviceID, ByteBuffer.allocate(20).putInt(SMP_START).putLong(smpUid).putLong(4).array());
	}

	/** Host side: flushes and locks a volume: {activated image (none), lock token, flush message}. */
	public java.util.Vector lockVolume(String volume) {
		lockedVolumes.add(volume);
		java.util.Vector v = new java.util.Vector();
		v.add(Long.valueOf(0));
		v.add(volume.getBytes());
		v.add("");
		return v;
	}

	/** Unlocks the volumes of a lock token (names joined by ';'). */
	public void unlockVolume(byte[] token) {
		lockedVolumes.removeAll(java.util.Arrays.asList(new String(token).split(";")));
	}

	/** Host side: whether the host sees a volume; the simulated agents are not hosts and see none. */
	public boolean isVolumeOnHost(long batUid) {
		return false;
	}

	private Subsystem subsystem(int deviceID) throws AgentException {
		synchronized (subsystems) {
			Subsystem s = subsystems.get(ip + "/" + deviceID);
			if (s == null) throw new AgentException(0x01, 0x386, "No subsystem at " + ip + ", device " + deviceID);
			return s;
		}
	}

	static void addSubsystem(String ip, int deviceID, int serial, int partnerSerial) {
		Subsystem s = new Subsystem();
		s.uid = serial;
		byte[] info = new byte[66];
		put(info, 0, "SIMULATD");
		put(info, 8, "SIM-RAID 3016");
		put(info, 24, "3.86K");
		put(info, 32, "1.31H");
		putInt(info, 40, serial, 4);
		putInt(info, 44, 2048, 4);
		info[48] = 1;
		info[49] = 0;
		info[50] = (byte) (partnerSerial == -1 ? 0 : 1);
		putInt(info, 52, partnerSerial, 4);
		info[56] = 1;
		putInt(info, 57, 0x3F, 4);
		info[61] = (byte) (partnerSerial == -1 ? 0 : 0x12);
		info[62] = 0x5A;
		putInt(info, 64, 100, 2);
		s.pages.put(0x80 << 8, info);
		byte[] cache = new byte[16];
		cache[3] = 1;
		s.pages.put(3 << 8 | 1, cache);

		Unit ctlr = s.unit(2, 0, 0, 0, "Controller", Integer.toHexString(serial));
		ctlr.sensor(2, "Controller Fan 0", 1, 5200, fan());
		ctlr.sensor(2, "Controller Fan 1", 1, 5150, fan());
		ctlr.sensor(3, "CPU Temp Sensor", 1, 415, limits(10, 0, 700));
		ctlr.sensor(3, "Board1 Temp Sensor", 1, 385, limits(10, 0, 650));
		ctlr.sensor(5, "+3.3V Value", 1, 3368, limits(1000, 3135, 3465));
		ctlr.sensor(5, "+5V Value", 1, 5026, limits(1000, 4750, 5250));
		ctlr.sensor(5, "+12V Value", 1, 12181, limits(1000, 11400, 12600));
		ctlr.sensor(11, "Battery-Backup Battery", 3, 82, new byte[4]);
		ctlr.sensor(13, "CBM", 1, 0, new byte[4]);
		Unit raid = s.unit(3, 0, 0, 0, "RAID Enclosure", "");
		raid.sensor(1, "Power Supply 0", 1, 0, new byte[4]);
		raid.sensor(1, "Power Supply 1", 1, 0, new byte[4]);
		raid.sensor(2, "Cooling Fan 0", 1, 4100, fan());
		raid.sensor(3, "Backplane Temperature Sensor", 1, 330, limits(10, 0, 550));
		raid.sensor(4, "UPS", 0, 100, ups());
		for (int i = 0; i < 4; i++) raid.sensor(17, "Slot " + (i + 1), 1, 0, ByteBuffer.allocate(4).putInt(i + 1).array());
		Unit jbod = s.unit(4, 1, 2, 1, "JBOD Enclosure", "SN " + Integer.toHexString(serial + 0x100));
		jbod.sensor(1, "JBOD Power Supply 0", 1, 0, new byte[4]);
		jbod.sensor(2, "JBOD Cooling Fan 0", 1, 3900, fan());
		seedConfiguration(s, serial, partnerSerial != -1);
		seedLogAndSED(s, serial, partnerSerial != -1);
		for (Integer key : s.pages.keySet()) if (key != 0x80 << 8) s.factory.put(key, s.pages.get(key).clone());
		subsystems.put(ip + "/" + deviceID, s);
	}

	static void addDataServices(Subsystem s1, Subsystem s2) {
		long t = 763084800L;
		long ld1 = s1.uid << 4 & 0x7FFFFFF0 | 1, ld2 = s2.uid << 4 & 0x7FFFFFF0 | 1;
		long p1 = s1.uid(20), me1 = s1.uid(21), b0 = s1.uid(22), v1 = s1.uid(23), v2 = s1.uid(23), b1 = s1.uid(22), si = s1.uid(23);
		long p2 = s2.uid(20), me2 = s2.uid(21), b2 = s2.uid(22), vt = s2.uid(23);
		long ss = s1.uid(31), sd = s1.uid(31), smp = s1.uid(32), rme = s1.uid(41);
		s1.ds(20, p1, 1, 0, 1, 1048576, 4, 512, 2097152, 0x10).attr("name", "Pool-1").attr("comment", "Main pool")
			.attr("virtual", "0").attr("spaceUtilThres", "60,80,90").attr("tierGroups", "1");
		s1.ds(21, me1, p1, 0, ld1, 0, ld1, 0, 256, 409600, 0, 1, 1048576, 512, 4096, 3, 400, 140, 0);
		s1.ds(22, b0, p1, p1, 0x10, -1, 0, 0, 12, 0, 0, 1, 0).attr("name", "Pool-1 volumes").attr("forVV", "1");
		s1.ds(23, v1, b0, p1, 34, 0, 102400, 35840, 0, 0, 0, t, t + 3600, 0, 0, 0, 0).attr("name", "VV-1")
			.attr("comment", "Database volume").attr("virtualVolume", "1");
		s1.ds(23, v2, b0, p1, 34, 1, 40960, 8192, 0, 0, 0, t, t + 7200, 0, 0, 0, 0).attr("name", "VV-2")
			.attr("comment", "Log volume").attr("virtualVolume", "1");
		s1.ds(22, b1, p1, v1, 0x10, 0, 0, 8, 20, 64, 0, 1, 10240).attr("name", "SS-VV-1").attr("forVirtualSnapshot", "1")
			.attr("minReservedSize", "10240").attr("optimalDistriOnTier", "0:100");
		s1.ds(23, si, b1, p1, 37, 0, 102400, 0, t + 86400, 0, 1, t + 86400, t + 86400, 102400, 2048, 2048, v1)
			.attr("name", "SI-1").attr("comment", "Daily snapshot").attr("virtualSnapshot", "1");
		s1.ds(41, rme, vt, vt, s2.uid, 102400);
		s1.ds(31, ss, smp, p1, v1, 0x10, 0, 1, 1, 0, 0, 102400, 0);
		s1.ds(31, sd, smp, p2, vt, 0x20, 0, 2, 1, 0, 0, 102400, 0);
		s1.ds(32, smp, ss, sd, p1, 0, 3, 100, t + 1800, 0, t + 1800, t + 5400, s2.uid, 1).attr("name", "Pair-1")
			.attr("comment", "Mirror of VV-1 to 127.0.0.2").attr("virtualPair", "VolMirror Sync:" + Long.toHexString(smp).toUpperCase())
			.attr("dstBAT", Long.toHexString(vt).toUpperCase()).attr("dstVolume", String.valueOf(vt)).attr("dstDeviceUid", String.valueOf(s2.uid))
			.attr("localPair", "0").attr("syncPriority", "2").attr("pairType", "Volume_Pair_Remote");
		s1.ds(42, v2);
		s1.ds(43, v2, s2.uid, 0x7F000002L);
		s2.ds(20, p2, 1, 0, 1, 1048576, 4, 512, 2097152, 0x20).attr("name", "Pool-T").attr("comment", "Replica pool");
		s2.ds(21, me2, p2, 0, ld2, 0, ld2, 0, 256, 204800, 0, 1, 1048576, 512, 2048, 1, 200, 100, 0);
		s2.ds(22, b2, p2, p2, 0x20, -1, 0, 0, 12, 0, 0, 1, 0).attr("name", "Pool-T volumes").attr("forVV", "1");
		s2.ds(23, vt, b2, p2, 34, 0, 102400, 35840, 0, 0, 0, t + 1800, t + 5400, 0, 0, 0, 0).attr("name", "VV-1-Target")
			.attr("comment", "Mirror target of VV-1").attr("virtualVolume", "1");
		s2.ds(42, vt);
		s2.ds(43, vt, s1.uid, 0x7F000001L);
	}

	static long getLong(byte[] b) {
		long v = 0;
		for (byte x : b) v = v << 8 | (x & 0xFF);
		return v;
	}

	static byte[] fan() {
		return limits(1, 1000, 9000);
	}

	static byte[] limits(int unit, int low, int high) {
		byte[] ddcio = new byte[20];
		putInt(ddcio, 0, unit, 4);
		putInt(ddcio, 4, low, 4);
		putInt(ddcio, 8, high, 4);
		putInt(ddcio, 12, low, 4);
		putInt(ddcio, 16, high, 4);
		return ddcio;
	}

	static byte[] ups() {
		byte[] ddcio = new byte[28];
		ddcio[8] = 1;
		ddcio[9] = 1;
		ddcio[11] = 12;
		ddcio[12] = (byte) 192;
		ddcio[13] = (byte) 168;
		ddcio[14] = 1;
		ddcio[15] = 50;
		return ddcio;
	}

	static void put(byte[] dst, int off, String s) {
		byte[] b = s.getBytes();
		System.arraycopy(b, 0, dst, off, b.length);
	}

	static void putInt(byte[] dst, int off, int value, int len) {
		for (int i = len - 1; i >= 0; i--, value >>= 8) dst[off + i] = (byte) value;
	}

	static class Subsystem
	{
		int uid;
		HashMap<Integer, byte[]> pages = new HashMap<Integer, byte[]>();
		ArrayList<Unit> units = new ArrayList<Unit>();
		ArrayList<Agent> agents = new ArrayList<Agent>();
		HashMap<Integer, ArrayList<byte[]>> tables = new HashMap<Integer, ArrayList<byte[]>>();
		HashMap<String, byte[]> valueLists = new HashMap<String, byte[]>();
		HashMap<Integer, byte[]> pulled = new HashMap<Integer, byte[]>();
		long clockOffset;
		int timeZone = 32;
		int shutdownState;
		String controllerPassword = PASSWORD;
		boolean beeping, factoryDefault;
		long powerOn = System.currentTimeMillis();
		ByteArrayOutputStream download;
		int downloadBr, downloadLen;
		byte[] pendingFw, pendingBr, savedNvram;
		String savedPassword;
		HashMap<Integer, byte[]> factory = new HashMap<Integer, byte[]>();

		void log(String text) {
			events.add(new jalterix.event.Event(events.size() + 1, 0, 0, System.currentTimeMillis(), text));
		}

		/** Engages downloaded firmware; a reset also applies pending factory defaults and restarts the controller. */
		void engage(boolean reset) {
			byte[] info = pages.get(0x80 << 8);
			if (pendingFw != null) System.arraycopy(pendingFw, 0, info, 24, 8);
			if (pendingBr != null) System.arraycopy(pendingBr, 0, info, 32, 8);
			if (pendingFw != null) log("Firmware " + new String(pendingFw).trim() + " engaged");
			pendingFw = pendingBr = null;
			if (!reset) return;
			for (Integer key : factory.keySet()) if (factoryDefault) pages.put(key, factory.get(key).clone());
			if (factoryDefault) controllerPassword = "";
			factoryDefault = false;
			shutdownState = 0;
			powerOn = System.currentTimeMillis();
			log("Controller reset");
		}

		/** Block 2 of page 5/2 takes the redundant-controller commands: 0xC3 fail over to this controller, 0xC4 to its partner, 0x81 deassert the failed one's reset; other values set the configuration. */
		void redundantCommand(byte[] page) {
			byte[] info = pages.get(0x80 << 8);
			int v = Sensor.getInt(page, 4);
			if ((v & 0x80) == 0) info[50] = (byte) v;
			else if ((v == 0xC3 || v == 0xC4) && info[61] == 0x12) {
				info[61] = 0x3F;
				log("Controller in slot " + (char) ('A' + (v == 0xC3 ? 1 - info[49] : info[49])) + " failed; fail-over complete");
			} else if (v == 0x81 && info[61] == 0x3F) {
				info[61] = 0x12;
				log("Reset on the failed controller deasserted");
			}
			putInt(page, 4, info[50], 4);
		}

		/** The settings pages of an NVRAM image, or null when an entry names no page or has another length; the identity page 0x80 is kept. */
		HashMap<Integer, byte[]> parseNvram(byte[] image) {
			HashMap<Integer, byte[]> map = new HashMap<Integer, byte[]>();
			for (int off = 0; off < image.length;) {
				if (off + 8 > image.length) return null;
				int key = Sensor.getInt(image, off), len = Sensor.getInt(image, off + 4);
				if (pages.get(key) == null || pages.get(key).length != len || off + 8 + len > image.length) return null;
				if (key != 0x80 << 8) map.put(key, java.util.Arrays.copyOfRange(image, off + 8, off + 8 + len));
				off += 8 + len;
			}
			return map;
		}

		ArrayList<byte[]> table(int kind) {
			ArrayList<byte[]> t = tables.get(kind);
			if (t == null) tables.put(kind, t = new ArrayList<byte[]>());
			return t;
		}

		byte[] record(int kind, int key) {
			for (byte[] r : table(kind)) if (field(r, 0) == key) return r;
			return null;
		}
		ArrayList<DSObject> dataService = new ArrayList<DSObject>();
		int[] license = new int[49];
		int dsCount;

		Subsystem() {
			license[0] = 1;
			for (int i = 0; i < 12; i++) license[2 + 4 * i] = 0xFFFF;
		}

		long uid(int type) {
			return (long) uid << 16 | type << 8 | ++dsCount;
		}

		DSObject ds(int type, long... raw) {
			DSObject o = new DSObject();
			o.type = type;
			o.raw = type == 43 ? new long[] {uid(43), raw[0], raw[1], raw[2]} : type == 42 ? new long[] {uid(42), raw[0]} : raw;
			dataService.add(o);
			return o;
		}

		DSObject dsObject(long uid) throws AgentException {
			DSObject o = null;
			for (DSObject d : dataService) if (d.raw[0] == uid) o = d;
			if (o == null) throw new AgentException(0x22, 0x386, "No data-service object " + Long.toHexString(uid));
			return o;
		}
		ArrayList<jalterix.event.Event> events = new ArrayList<jalterix.event.Event>();
		HashMap<String, byte[]> files = new HashMap<String, byte[]>();
		int backplaneSN;
		int[][] licenseKeys;
		int[] licenseStatus = {0, 0};
		int licenseExpected;
		String sedGlobalKey = "";
		HashMap<Integer, String> sedKeys = new HashMap<Integer, String>();
		HashMap<Integer, String> sedPending = new HashMap<Integer, String>();

		/** Logs the event and appends its row to /log/event.log. */
		void addEvent(jalterix.event.Event e) {
			events.add(e);
			byte[] old = files.containsKey("/log/event.log") ? files.get("/log/event.log") : new byte[0];
			byte[] line = (String.join("\t", (java.util.List<String>) e.toTableVector2()) + "\n").getBytes();
			byte[] log = java.util.Arrays.copyOf(old, old.length + line.length);
			System.arraycopy(line, 0, log, old.length, line.length);
			files.put("/log/event.log", log);
		}

		byte[] ldRecord(int id) throws AgentException {
			for (byte[] r : table(12)) if (field(r, 0) == id) return r;
			throw new AgentException(0x22, 0x24, "No logical drive " + Integer.toHexString(id));
		}

		String lockKey(int ld) {
			return sedKeys.containsKey(ld) ? sedKeys.get(ld) : sedGlobalKey;
		}

		Unit unit(int type, int channel, int id, int enclosure, String vendor, String luid) {
			Unit u = new Unit();
			ByteArrayOutputStream fields = new ByteArrayOutputStream();
			byte[] typeValue = new byte[12];
			putInt(typeValue, 2, type, 2);
			typeValue[1] = (byte) (type == 4 ? 1 : 0);
			putInt(typeValue, 4, channel, type == 3 ? 1 : 2);
			putInt(typeValue, 6, id, type == 3 ? 1 : 2);
			typeValue[8] = (byte) enclosure;
			typeValue[9] = 1;
			String[] values = {null, vendor, luid, "A", "1.0"};
			int[] pointers = {42, 0x2C, 0x2E, 0x30, 0x32, 0x34};
			byte[] head = new byte[0x40];
			for (int i = 0; i < pointers.length; i++) {
				putInt(head, pointers[i], 0x40 + fields.size(), 2);
				byte[] v = i == 0 ? typeValue : i == 5 ? new byte[] {(byte) uid, (byte) (uid >> 8), 0, 0} : values[i].getBytes();
				byte[] f = new byte[10 + v.length];
				putInt(f, 8, v.length, 2);
				System.arraycopy(v, 0, f, 10, v.length);
				fields.write(f, 0, f.length);
			}
			byte[] d = new byte[0x40 + fields.size()];
			System.arraycopy(head, 0, d, 0, 0x40);
			System.arraycopy(fields.toByteArray(), 0, d, 0x40, fields.size());
			u.descriptor = d;
			units.add(u);
			return u;
		}

		void drift() {
			for (int u = 0; u < units.size(); u++) {
				for (int i = 0; i < units.get(u).sensors.size(); i++) {
					if (units.get(u).sensors.get(i).drift()) notifyAll(NOTIFY_DEVICE_STATUS, u, i);
				}
			}
			advancePairs(this);
		}

		void notifyAll(int code, int data1, int data2) {
			ArrayList<Agent> list;
			synchronized (subsystems) {
				list = new ArrayList<Agent>(agents);
				int severity = code == NOTIFY_DEVICE_STATUS ? units.get(data1).sensors.get(data2).status == 1 ? 0 : 2 : 1;
				beeping |= severity == 2;
				addEvent(new jalterix.event.Event(events.size() + 1, severity, code, System.currentTimeMillis(), code == NOTIFY_DEVICE_STATUS
						? "Enclosure unit " + data1 + ", device " + data2 + ": status " + units.get(data1).sensors.get(data2).status
						: code == NOTIFY_PAGE ? "Mode page " + data1 + "/" + data2 + " changed" : "Drive slot " + data1 + (code == 33 ? " inserted" : " removed")));
			}
			for (Agent a : list) {
				if (a.handler != null) a.handler.notifyCall(code, 0, uid, data1, data2, 0L, 0, 0);
			}
		}
	}

	static class DSObject
	{
		int type;
		long[] raw;
		HashMap<String, String> attrs = new HashMap<String, String>();

		DSObject attr(String key, String value) {
			attrs.put(key, value);
			return this;
		}
	}

	static class Unit
	{
		byte[] descriptor;
		ArrayList<Sensor> sensors = new ArrayList<Sensor>();

		void sensor(int type, String name, int status, int value, byte[] ddcio) {
			Sensor s = new Sensor();
			byte[] n = name.getBytes();
			byte[] d = new byte[8 + 2 + n.length + 2 + ddcio.length];
			putInt(d, 0, type, 2);
			d[2] = 1;
			putInt(d, 4, 8, 2);
			putInt(d, 6, 10 + n.length, 2);
			putInt(d, 8, n.length, 2);
			System.arraycopy(n, 0, d, 10, n.length);
			putInt(d, 10 + n.length, ddcio.length, 2);
			System.arraycopy(ddcio, 0, d, 12 + n.length, ddcio.length);
			s.descriptor = d;
			s.type = type;
			s.status = status;
			s.value = value;
			s.ddcio = ddcio;
			sensors.add(s);
		}
	}

	static class Sensor
	{
		byte[] descriptor;
		byte[] ddcio;
		int type;
		int status;
		int value;

		byte[] status() {
			byte[] b = new byte[4];
			b[0] = (byte) status;
			if (type == 4 || type == 11) b[1] = (byte) value;
			else putInt(b, 2, value, 2);
			return b;
		}

		boolean drift() {
			int old = status;
			if (type == 2 && value > 0) value += random.nextInt(61) - 30;
			else if (type == 3) value += random.nextInt(5) - 2;
			else if (type == 5) value += random.nextInt(11) - 5;
			else if (type == 11 && value < 100) value++;
			else return false;
			if (type == 11) status = value < 100 ? 3 : 1;
			else if (type != 2 || value > 0) status = getInt(4) != -1 && value < getInt(4) || getInt(8) != -1 && value > getInt(8) ? 3 : 1;
			return status != old;
		}

		int getInt(int off) {
			return getInt(ddcio, off);
		}

		static int getInt(byte[] ddcio, int off) {
			return (ddcio[off] & 0xFF) << 24 | (ddcio[off + 1] & 0xFF) << 16 | (ddcio[off + 2] & 0xFF) << 8 | ddcio[off + 3] & 0xFF;
		}
	}
}
