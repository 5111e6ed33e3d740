package jalterix.jobs.threads;

import jalterix.Agent;
import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.jobs.JobException;
import jalterix.jobs.JobProgress;

import java.util.ArrayList;
import java.util.Map;

import tool.Tool;

public class PartitionJobs extends MyObservable {

	public static enum Keys {
		PART_CREATESNAPSHOT("job_createSnapshot");

		private final String m_key;

		private Keys(String key) {
			m_key = key;
		}

		public String key() {
			return m_key;
		}
	}

	/**
	 * Takes a snapshot image of each volume in its snapshot set (made when the volume has none),
	 * with the volume locked on the flush hosts meanwhile; the new images' uids go to newSIIds.
	 */
	public void createSnapshotImage(Map agentListForFlush, Device dev, ArrayList<BAT> vvList, JobProgress prog, ArrayList<Long> newSIIds) throws JobException {
		updateProg(prog.setProg(10));
		try {
			for (BAT vv : vvList) {
				ArrayList<BAS> sets = vv.getBelongBASForVirtualSnapshot();
				long bas = sets.size() > 0 ? sets.get(0).getBASUid() : dev.createBASForVolume(vv, true);
				for (Object host : agentListForFlush.values()) ((Agent) host).lockVolume(vv.getBATIdString());
				newSIIds.add(dev.getAgent().takeSnapshot(dev.deviceID, bas));
				for (Object host : agentListForFlush.values()) ((Agent) host).unlockVolume(vv.getBATIdString().getBytes());
			}
			dev.initAllSASAndBASAndBAT();
			updateProg(prog.setFinish());
		} catch (Exception e) {
			Tool.printDebugMsg("createSnapshotImage", e);
			updateProg(prog.setFailed("createSnapshot"));
		}
	}
}
