package jalterix.jobs.params;

import jalterix.Agent;
import jalterix.Device;
import jalterix.dataService.SMP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** What a pair job runs on: its type (a PairJobs.Keys code), the pairs, their devices and, for an edit, the new values. */
public class PairParam
{
	public Map<String, Agent> agentListForFlush = new HashMap<String, Agent>();
	public Map<String, Device> filteredDeviceMgrList = new HashMap<String, Device>();
	private int type;
	private Device device, tarDevice;
	private ArrayList<SMP> pairs;
	private HashMap<Integer, Device> allDev = new HashMap<Integer, Device>();
	private ArrayList<Long> needSetDefaultThres = new ArrayList<Long>();
	private ArrayList<ThresholdParam> thresParams = new ArrayList<ThresholdParam>();
	private String name, description;
	private boolean comp, unassign;
	private int rttIdx = -1, priority = -1;

	public PairParam(int type, ArrayList<SMP> pairs, Device device, Device tarDevice) {
		this.type = type;
		this.pairs = pairs;
		this.device = device;
		this.tarDevice = tarDevice;
		for (Device d : new Device[] {device, tarDevice}) {
			if (d == null) continue;
			allDev.put(d.uid, d);
			filteredDeviceMgrList.put(String.valueOf(d.uid), d);
		}
	}

	/** The new values of an edit; null or -1 leaves a value as it is. */
	public PairParam setEdit(String name, String description, boolean comp, int rttIdx, int priority) {
		this.name = name;
		this.description = description;
		this.comp = comp;
		this.rttIdx = rttIdx;
		this.priority = priority;
		return this;
	}

	public int getType() {
		return type;
	}

	public SMP getPair() {
		return pairs.get(0);
	}

	public ArrayList<SMP> getPairs() {
		return pairs;
	}

	public boolean isUnassign() {
		return unassign;
	}

	public Device getDevice() {
		return device;
	}

	public Device getTarDevice() {
		return tarDevice;
	}

	public HashMap<Integer, Device> getAllDev() {
		return allDev;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isComp() {
		return comp;
	}

	public int getRTTIdx() {
		return rttIdx;
	}

	public int getPriority() {
		return priority;
	}

	public ArrayList<Long> getNeedSetDefaultThres() {
		return needSetDefaultThres;
	}

	public ArrayList<ThresholdParam> getThresParams() {
		return thresParams;
	}
}
