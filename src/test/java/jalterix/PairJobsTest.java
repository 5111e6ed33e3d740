/*
 * Exercises volume-pair jobs between a source and a target Device on the in-process Agent. It
 * covers deleting with and without unassigning the target, locking a volume across a host list, a
 * split refused by the license, operations refused on an unsplit mirror, and reattaching a broken
 * pair. The Agent is reset before and after every test. pair is the first object of type 32 on the
 * source.
 */
package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jalterix.dataService.SMP;
import jalterix.jobs.JobProgress;
import jalterix.jobs.params.PairParam;
import jalterix.jobs.threads.PairJobs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PairJobsTest
{
	Device src, tgt;
	SMP pair;

	@Before
	public void connect() throws Exception {
		Agent.reset();
		src = new Device("127.0.0.1", "password", 58632, 0x2A1B01, 0, (byte) 4, false);
		tgt = new Device("127.0.0.2", "password", 58632, 0x2A1C01, 0, (byte) 4, false);
		pair = (SMP) src.dataManager.getEIObjects(32).get(0);
	}

	@After
	public void restore() {
		Agent.reset();
	}

	/**
	 * Builds a job for the single pair with the given type's code, records the last progress the
	 * observer receives, and runs it on this thread.
	 */
	JobProgress run(PairJobs.Keys type) {
		PairJobs jobs = new PairJobs(new ArrayList<Device>(Arrays.asList(src, tgt)), new PairParam(type.code(), new ArrayList<SMP>(Arrays.asList(pair)), src, tgt));
		final JobProgress[] last = new JobProgress[1];
		jobs.addObserver((o, prog) -> last[0] = (JobProgress) prog);
		jobs.run();
		return last[0];
	}

	@Test
	public void deleteJobRemovesThePairAndItsSidesAndKeepsTheTargetAssigned() throws Exception {
		// The target's media ID is kept before deletion so the volume can be looked up afterwards.
		long target = pair.destinationSMS.getAffLogicalMediaId();
		JobProgress prog = run(PairJobs.Keys.PAIR_DELETE);
		assertEquals(JobProgress.STATE_FINISHED, prog.getState());
		assertEquals("message_delVolPairSuccess", prog.getStatusKey());
		// A new Device reloads state from the Agent, so empty lists for types 32 and 31 show the
		// deletion reached the subsystem and not only the cached objects.
		Device again = new Device("127.0.0.1", "password", 58632, 0x2A1B01, 0, (byte) 4, false);
		assertTrue(again.dataManager.getEIObjects(32).isEmpty());
		assertTrue(again.dataManager.getEIObjects(31).isEmpty());
		assertTrue(again.getRemoteMeByAffId(target) != null);
		// The target's extended host info is reloaded before asking whether the volume is still
		// assigned remotely.
		tgt.initAllExtendedHostInfo();
		assertTrue(tgt.isVVAssignedRemote(target));
	}

	@Test
	public void deleteWithUnassignTakesTheTargetBack() throws Exception {
		long target = pair.destinationSMS.getAffLogicalMediaId();
		JobProgress prog = new JobProgress(PairJobs.Keys.PAIR_DELETE.key(), 1);
		// Calls delSMP directly with unassign set to true, an empty map and a ready-made progress
		// whose status key the call sets.
		new PairJobs(new ArrayList<Device>(Arrays.asList(src, tgt))).delSMP(pair, true, tgt, new HashMap<Integer, Device>(), prog);
		assertEquals("message_delVolPairSuccess", prog.getStatusKey());
		tgt.initAllExtendedHostInfo();
		assertFalse(tgt.isVVAssignedRemote(target));
	}

	@Test
	public void aFlushHostListWithANullEntryUnlocksTheVolumeOnTheHost() throws Exception {
		Agent host = new Agent("127.0.0.1", 58632, false);
		// The host list starts with a null entry. Locking must still lock on the real host, and
		// unlocking with the returned vector must clear it.
		ArrayList<Agent> hosts = new ArrayList<Agent>(Arrays.asList(null, host));
		PairJobs jobs = new PairJobs(new ArrayList<Device>(Arrays.asList(src, tgt)));
		Vector locked = jobs.lockVolume(pair, hosts, new byte[0]);
		assertEquals(1, host.lockedVolumes.size());
		assertTrue(jobs.UnLockVolume(pair, hosts, locked));
		assertTrue(host.lockedVolumes.isEmpty());
	}

	@Test
	public void splitStopsAtTheLicenseCheckAndLeavesThePairWhole() throws Exception {
		JobProgress prog = run(PairJobs.Keys.PAIR_SPLIT);
		assertEquals(JobProgress.STATE_FAILED, prog.getState());
		assertEquals("message_addPoolFailed_License_Expired", prog.getStatusKey());
		// The pair is reloaded with updateSMP before checking that the failed split left it
		// unsplit.
		src.updateSMP(pair);
		assertFalse(pair.isVolSplit());
	}

	@Test
	public void aMirrorThatIsNotSplitCannotBeSyncedNorSwitched() throws Exception {
		// Each refusal has its own status key: sync and switch need a split first, and pause is
		// not allowed for a volume mirror.
		assertEquals("message_NotSplitYetCannotSync", run(PairJobs.Keys.PAIR_SYNC).getStatusKey());
		assertEquals("message_switchNotSplit", run(PairJobs.Keys.PAIR_SWITCH).getStatusKey());
		assertEquals("message_volumeMirrorCannotDoThisOp", run(PairJobs.Keys.PAIR_PAUSE).getStatusKey());
	}

	@Test
	public void aBrokenPairIsReattachedByAssigningItsTargetAgain() throws Exception {
		long target = pair.destinationSMS.getAffLogicalMediaId();
		// Unassigning the target leaves the source pair with destination UID 0.
		// checkAndReassignBrokenPair repairs this by assigning the same media ID again.
		assertEquals(0, QuickFunc.unAssignVV(src, tgt, target));
		SMP broken = src.getSMPObject(pair.getSMPUid());
		assertEquals(0, broken.getDstSMSUid());
		new PairJobs(new ArrayList<Device>(Arrays.asList(src, tgt))).checkAndReassignBrokenPair(broken, tgt);
		assertNotNull(broken.destinationSMS);
		assertEquals(target, broken.destinationSMS.getAffLogicalMediaId());
		assertTrue(tgt.isVVAssignedRemote(target));
	}
}
