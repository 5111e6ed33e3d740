/*
 * Checks the failover and sync calls of ReplicationAdapter on a pair between two Devices on the
 * in-process Agent, with the Agent reset before and after every test. Failures surface as
 * JobException carrying a numeric code. The tests also verify that a refused step leaves no
 * snapshot behind and keeps the target assigned.
 */
package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.dataService.SMP;
import jalterix.jobs.JobException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ReplicationAdapterTest
{
	Device src, tgt;
	ReplicationAdapter adapter;
	long target;

	@Before
	public void connect() throws Exception {
		Agent.reset();
		src = new Device("127.0.0.1", "password", 58632, 0x2A1B01, 0, (byte) 4, false);
		tgt = new Device("127.0.0.2", "password", 58632, 0x2A1C01, 0, (byte) 4, false);
		SMP pair = (SMP) src.dataManager.getEIObjects(32).get(0);
		target = pair.destinationSMS.getAffLogicalMediaId();
		adapter = new ReplicationAdapter(src, tgt, pair);
	}

	@After
	public void restore() {
		Agent.reset();
	}

	@Test
	public void testFailoverStopsWhereTheSubsystemRefusesTheSnapshot() throws Exception {
		try {
			// The start must fail at snapshot creation with code 1 and leave no snapshot for the
			// target volume; stopping afterwards then fails with code 11.
			adapter.testFailoverStart(new JSONArray("[\"210000E08B0A1B2C\"]"), new JSONArray("[\"iqn.1991-05.com.microsoft:host-d\"]"));
			fail();
		} catch (JobException e) {
			assertEquals(1, e.getCode());
			assertEquals("createSnapshot", e.getMsgKey());
		}
		assertEquals(0, adapter.getSnapshotInfoForTargetVolume().length());
		try {
			adapter.testFailoverStop();
			fail();
		} catch (JobException e) {
			assertEquals(11, e.getCode());
		}
	}

	@Test
	public void failoverStopsAtTheLicenseCheckBeforeTheTargetIsTakenBack() {
		try {
			// Code 33 is raised before anything changes, so the target stays assigned remotely and
			// has no virtual snapshot.
			adapter.failover(new JSONArray(), new JSONArray());
			fail();
		} catch (JobException e) {
			assertEquals(33, e.getCode());
		}
		assertTrue(tgt.isVVAssignedRemote(target));
		assertEquals(0, tgt.getBATObject(target).getBelongVirtualSnapshot().size());
	}

	@Test
	public void syncOnceOfACompleteMirrorOnlyReportsItRunning() throws Exception {
		// A mirror already at 100 percent reports running for the requested sync, while the status
		// query reports complete.
		JSONObject status = adapter.syncOnce();
		assertEquals("running", status.getString("status"));
		assertEquals("100", status.getString("percentage"));
		assertEquals("complete", adapter.querySyncStatus().getString("status"));
	}
}
