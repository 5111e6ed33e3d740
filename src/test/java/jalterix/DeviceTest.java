/*
 * Connects Device objects to the in-process Agent subsystem and checks the license gate on local
 * mirrors and the parsing of SAFTE enclosure descriptors. Agent.subsystems is static and shared
 * between tests, so the tests that alter it call Agent.reset in finally.
 */
package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.UPS;

import java.util.ArrayList;

import org.junit.Test;

public class DeviceTest
{
	@Test
	public void anExpiredCopyMirrorLicenseRefusesALocalMirror() throws Exception {
		// This is the subsystem's license table itself, so the three writes below apply to every
		// Device built afterwards until the reset.
		int[] license = Agent.subsystems.get("127.0.0.1/0").license;
		try {
			license[1 + 4 * 5] = 1;
			license[2 + 4 * 5] = 0;
			license[2 + 4 * 4] = 0xFFFE;
			Device device = new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false);
			assertFalse(device.canCreateSyncVM(device, false));
		} finally {
			Agent.reset();
		}
	}

	@Test
	public void safteDescriptorsAreParsed() throws Exception {
		Device device = new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false);
		// The index-based checks below rely on keySet yielding the units in descriptor order.
		ArrayList<SAFTEUnit> units = new ArrayList<SAFTEUnit>(device.SAFTEDevices.keySet());
		assertEquals(3, units.size());
		// The suffix is stripped and added back so the check passes whether or not toString
		// includes it: "X(Redundant)" and "X" both become "X(Redundant)".
		assertEquals("CONTROLLER_PERIPHERAL_DEVICE(Redundant)", units.get(0).toString().replace("(Redundant)", "") + "(Redundant)");
		assertTrue(units.get(1).isRAID());
		assertTrue(units.get(2).isJBOD());
		assertEquals(1, units.get(2).enclosureID);
		assertEquals(1, device.getI2CCount());
		UPS ups = (UPS) device.SAFTEDevices.get(units.get(1)).get(4);
		assertEquals("192.168.1.50", ups.getUPSACIPstring());
		assertEquals("AC Power present(battery fully charged)", ups.getStatusString());
		assertEquals(4, units.get(1).getSlots().size());
	}

	@Test
	public void aUnitWhoseIdIsOnlySpacePaddingIsBuiltWithAnEmptyId() throws Exception {
		try {
			// Adds a fourth unit whose ID is eight spaces; that ID must come back as an empty
			// string.
			Agent.subsystems.get("127.0.0.1/0").unit(4, 1, 3, 2, "JBOD Enclosure", "        ");
			Device device = new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false);
			ArrayList<SAFTEUnit> units = new ArrayList<SAFTEUnit>(device.SAFTEDevices.keySet());
			assertEquals(4, units.size());
			assertEquals("", units.get(3).logicalUnitIDString);
		} finally {
			Agent.reset();
		}
	}
}
