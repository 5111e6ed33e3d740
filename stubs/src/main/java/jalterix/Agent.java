/*
 * Stand-in for the RAID controllers and the agent service that reaches them, which this build
 * cannot have. It keeps simulated subsystems in memory, keyed by address and device id
 * (127.0.0.1 and 127.0.0.2, device id 0), answers every read from that state and changes the state
 * on every command. Sensor values drift over time (polling shows them), and every status change and
 * written page is reported to the registered NotifyHandler. The password of every simulated
 * subsystem is "password".
 */
package jalterix;

import jalterix.EonPath.EonPathException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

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

	static {
		addSubsystem("127.0.0.1", 0, 0x2A1B01, 0x2A1B02);
		addSubsystem("127.0.0.2", 0, 0x2A1C01, -1);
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
		if (!PASSWORD.equals(password)) throw new AgentException(0x10, 0x0E, "Wrong password for " + ip);
		synchronized (subsystems) {
			s.agents.add(this);
		}
		this.password = password;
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
		byte[] info = new byte[64];
		put(info, 0, "SIMULATD");
		put(info, 8, "SIM-RAID 3016");
		put(info, 24, "3.86K");
		put(info, 32, "1.31H");
		putInt(info, 40, serial, 4);
		putInt(info, 44, 2048, 4);
		info[48] = 1;
		info[49] = 0;
		info[50] = (byte) (partnerSerial == -1 ? 0 : 7);
		putInt(info, 52, partnerSerial, 4);
		info[56] = 1;
		putInt(info, 57, 1, 4);
		s.pages.put(0x80 << 8, info);
		byte[] cache = new byte[16];
		cache[3] = 1;
		s.pages.put(3 << 8 | 1, cache);

		Unit ctlr = s.unit(2, 0, 0, 0, "Controller", Integer.toHexString(serial));
		ctlr.sensor(2, "Controller Fan 0", 1, 5200, fan());
		ctlr.sensor(2, "Controller Fan 1", 1, 5150, fan());
		ctlr.sensor(3, "CPU Temperature Sensor", 1, 415, limits(10, 0, 700));
		ctlr.sensor(3, "Board1 Temperature Sensor", 1, 385, limits(10, 0, 650));
		ctlr.sensor(5, "+3.3V Voltage Sensor", 1, 3368, limits(1000, 3135, 3465));
		ctlr.sensor(5, "+5V Voltage Sensor", 1, 5026, limits(1000, 4750, 5250));
		ctlr.sensor(5, "+12V Voltage Sensor", 1, 12181, limits(1000, 11400, 12600));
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
		subsystems.put(ip + "/" + deviceID, s);
	}

	static byte[] fan() {
		return limits(1, 1000, 9000);
	}

	static byte[] limits(int unit, int low, int high) {
		byte[] ddcio = new byte[12];
		putInt(ddcio, 0, unit, 4);
		putInt(ddcio, 4, low, 4);
		putInt(ddcio, 8, high, 4);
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
		}

		void notifyAll(int code, int data1, int data2) {
			ArrayList<Agent> list;
			synchronized (subsystems) {
				list = new ArrayList<Agent>(agents);
			}
			for (Agent a : list) {
				if (a.handler != null) a.handler.notifyCall(code, 0, uid, data1, data2, 0L, 0, 0);
			}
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
			else if (type != 2 || value > 0) status = value < getInt(4) || value > getInt(8) ? 3 : 1;
			return status != old;
		}

		int getInt(int off) {
			return (ddcio[off] & 0xFF) << 24 | (ddcio[off + 1] & 0xFF) << 16 | (ddcio[off + 2] & 0xFF) << 8 | ddcio[off + 3] & 0xFF;
		}
	}
}
