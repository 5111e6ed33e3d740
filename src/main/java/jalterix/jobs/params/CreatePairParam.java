package jalterix.jobs.params;

import jalterix.Agent;
import jalterix.Device;
import jalterix.dataService.BAT;

import java.util.ArrayList;

/** What createPair makes: a volume copy, or a sync or async mirror, from a source volume to a target volume. */
public class CreatePairParam
{
	public PoolParam srcPool = new PoolParam(), tarPool = new PoolParam();
	private Device device, tarDevice;
	private boolean mirror, async, comp, initCopy = true, scheduleEnabled, forceCreate, IR = true, tierUI;
	private int priority = 2, RRTimeout = -1;
	private String name, description = "";
	private ArrayList<Agent> flushHosts = new ArrayList<Agent>();

	/** A pool side of the pair: the volume it gives. */
	public static class PoolParam
	{
		public BAT pairSrcBAT, pairTarBAT;
	}

	public CreatePairParam(BAT source, BAT target, boolean mirror, boolean async, String name) {
		srcPool.pairSrcBAT = source;
		tarPool.pairTarBAT = target;
		device = source.device;
		tarDevice = target.device;
		this.mirror = mirror;
		this.async = async;
		this.name = name;
	}

	public boolean supportTierUI() {
		return tierUI;
	}

	public Device getDevice() {
		return device;
	}

	public Device getTarDevice() {
		return tarDevice;
	}

	public boolean isRemote() {
		return device.uid != tarDevice.uid;
	}

	public boolean isMirror() {
		return mirror;
	}

	public boolean isAsync() {
		return async;
	}

	public boolean isComp() {
		return comp;
	}

	public int getPriority() {
		return priority;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean getInitCopy() {
		return initCopy;
	}

	public boolean getScheduleEnabled() {
		return scheduleEnabled;
	}

	public boolean isForceCreate() {
		return forceCreate;
	}

	public ArrayList<Agent> getFlushHosts() {
		return flushHosts;
	}

	public int getRRTimeout() {
		return RRTimeout;
	}

	public boolean isIR() {
		return IR;
	}
}
