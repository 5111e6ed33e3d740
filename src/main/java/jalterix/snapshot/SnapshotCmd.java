package jalterix.snapshot;

import jalterix.Agent;

/** The snapshot calls of a host agent. */
public class SnapshotCmd
{
	private Agent agent;

	public SnapshotCmd(Agent agent) {
		this.agent = agent;
	}

	public boolean isBATMapOnHost(long batUid) {
		return agent.isVolumeOnHost(batUid);
	}
}
