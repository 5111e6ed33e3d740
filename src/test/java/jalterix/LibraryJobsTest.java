/*
 * Drives the license, SED and export jobs and the event generator against the in-process Agent,
 * and checks the files and statuses they produce. Jobs run synchronously through run, which keeps
 * the last JobProgress published to observers. The export tests parse the written XML, text and
 * zip files back. Files go under html/file relative to the working directory or into new temporary
 * directories, and every test ends by calling forceClose on its Device.
 */
package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive347;
import jalterix.dataService.SMP;
import jalterix.event.Event;
import jalterix.event.EventGenerater;
import jalterix.event.GenEventDataArr;
import jalterix.jobs.JobProgress;
import jalterix.jobs.params.LicenseParam;
import jalterix.jobs.params.SEDParam;
import jalterix.jobs.threads.LicenseJobs;
import jalterix.jobs.threads.MyObservable;
import jalterix.jobs.threads.SEDJobs;
import jalterix.xmlconfig.InfoTreeNodeList.SWType;
import jalterix.xmlconfig.XmlToolLib;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class LibraryJobsTest
{
	@Test
	public void requestFileHoldsTheLicenseDataAndApplyAndActivateAreRefused() throws Exception {
		Device dev = new Device("127.0.0.1", "password", 58632, 1, 0, (byte) 4, false);
		// Creates html/file first; the request file is then expected in its license subfolder.
		new File("html/file").mkdirs();
		File request = new File("html/file/license/license-request.txt");
		// Mode 0 writes the request file named in the parameter.
		assertEquals(JobProgress.STATE_FINISHED, run(new LicenseJobs(new LicenseParam(0, dev, request.getName(), null))).getState());
		String text = new String(Files.readAllBytes(request.toPath()));
		request.delete();
		assertTrue(text.contains("FW_SUPPORT_VER = 386\n"));
		// The ESN line carries backplaneSN read as hexadecimal and printed in decimal, e.g. "1A"
		// becomes 26. The model name and cache size follow on the next lines.
		assertTrue(text.contains("ESN = " + Integer.parseInt(dev.backplaneSN, 16) + "\nMODEL = " + dev.getModelName() + "\nRAMSIZE = " + dev.getCachesize()));
		// A name that climbs out with .. must fail the job and create nothing one level up in
		// html/file.
		assertEquals(JobProgress.STATE_FAILED, run(new LicenseJobs(new LicenseParam(0, dev, "../outside.txt", null))).getState());
		assertFalse(new File("html/file/outside.txt").exists());
		File license = File.createTempFile("license", ".lic");
		Files.write(license.toPath(), "LICENSE".getBytes());
		// Mode 1 with a file holding only the word LICENSE must end on the download-error status
		// key.
		assertEquals("aboutFrameMsg_downloadError_2", run(new LicenseJobs(new LicenseParam(1, dev, null, license.getPath()))).getStatusKey());
		license.delete();
		// Mode 2 with neither a name nor a file ends on the activate error key.
		assertEquals("aboutFrameActivate_error_1", run(new LicenseJobs(new LicenseParam(2, dev, null, null))).getStatusKey());
		dev.forceClose();
	}

	@Test
	public void sedLockedDriveUnlocksWithItsPasswordNotWithAnotherKeyFile() throws Exception {
		Device dev = new Device("127.0.0.2", "password", 58632, 2, 0, (byte) 4, false);
		// The power cycle, followed by re-reading the logical drives, leaves the first drive
		// locked, as the next assertion requires.
		dev.getAgent().powerCycle(0);
		dev.initAllLogicalDrives();
		LogicalDrive ld = (LogicalDrive) dev.dataManager.getEIObjects(12).get(0);
		assertTrue(((LogicalDrive347) ld).isLocked());
		new File("html/file").mkdirs();
		// Mode 0 exports a key file of exactly 512 bytes into html/file/sed.
		assertEquals(JobProgress.STATE_FINISHED, run(new SEDJobs(new SEDParam(0, dev, ld, "unlock-test.key", null, true))).getState());
		File key = new File("html/file/sed/unlock-test.key");
		assertEquals(512, key.length());
		// Unlocking with the freshly exported key file and the flag true is refused as a wrong
		// password, and the drive stays locked.
		assertEquals("msg_passwd_wrongpwd", run(new SEDJobs(new SEDParam(1, dev, ld, null, key.getPath(), true))).getStatusKey());
		key.delete();
		assertTrue(((LogicalDrive347) dev.getLogicalDriveObject(ld.getId())).isLocked());
		// Agent.SED_KEY with the flag false is the combination that unlocks the drive.
		assertEquals(JobProgress.STATE_FINISHED, run(new SEDJobs(new SEDParam(1, dev, ld, null, Agent.SED_KEY, false))).getState());
		assertFalse(((LogicalDrive347) dev.getLogicalDriveObject(ld.getId())).isLocked());
		dev.forceClose();
	}

	@Test
	public void exportsWriteTheStandInsConfigurationEventsAndLogs() throws Exception {
		Device dev = new Device("127.0.0.1", "password", 58632, 1, 0, (byte) 4, false);
		File dir = Files.createTempDirectory("export").toFile();
		File xml = new File(dir, "cfg.xml"), txt = new File(dir, "cfg.txt"), lun = new File(dir, "lun.xml");
		// The first flag picks XML over text and the second limits the document to host LUN
		// settings, as the checks on the three files show; all three calls must return 0.
		assertEquals(0, XmlToolLib.exportNVRAMToXMLorTXT(xml.getPath(), dev, SWType.JNPC, true, false));
		assertEquals(0, XmlToolLib.exportNVRAMToXMLorTXT(txt.getPath(), dev, SWType.JNPC, false, false));
		assertEquals(0, XmlToolLib.exportNVRAMToXMLorTXT(lun.getPath(), dev, SWType.JNPC, true, true));
		assertEquals(dev.getFWVersion(), DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("Controller_FwVersion").item(0).getTextContent());
		assertEquals(1, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lun).getElementsByTagName("Host_Lun_Setting").getLength());
		String text = new String(Files.readAllBytes(txt.toPath()));
		assertTrue(text.contains("Firmware Version: " + dev.getFWVersion()));
		// No field may be rendered as "not-defined".
		assertFalse(text.contains("not-defined"));
		// ".zip" is added to the base path. The archive must hold files prefixed with the device
		// UID plus boot.log and event.log.
		assertEquals(0, XmlToolLib.exportToZip(new File(dir, "diag").getPath(), dev, SWType.JNPC, new File(dir, "tmp").getPath()));
		ZipFile zip = new ZipFile(new File(dir, "diag.zip"));
		String uid = dev.getUID();
		assertTrue(names(zip).containsAll(Arrays.asList(uid + "_Log.txt", uid + "_Conf.xml", uid + "_Conf01.bin", uid + "_HostLun.xml", "boot.log", "event.log")));
		assertTrue(new String(readAll(zip, uid + "_Log.txt")).contains("Controller initialization completed"));
		zip.close();
		// outputVirtualFilesToZip builds a zip for the listed devices in the given directory and
		// returns where it was written.
		ZipFile virtual = new ZipFile(XmlToolLib.outputVirtualFilesToZip(dir.getPath(), new ArrayList<Device>(Collections.singletonList(dev))));
		assertTrue(names(virtual).containsAll(Arrays.asList("virtual_config.txt", "virtual_config.xml", "virtual_event.txt")));
		assertTrue(new String(readAll(virtual, "virtual_config.txt")).contains("[GMT+08:00]"));
		virtual.close();
		dev.forceClose();
	}

	@Test
	public void exportedXmlReadsBackNamesWithAmpersandsAndQuotesEachHostIdAndTheDriveChecks() throws Exception {
		Device dev = new Device("127.0.0.1", "password", 58632, 1, 0, (byte) 4, false);
		// The first object of type 32 is renamed with &, <, > and quotes so that escaping is
		// tested on the way out and back in.
		SMP pair = (SMP) dev.dataManager.getEIObjects(32).get(0);
		Channel ch0 = dev.getHostChannel()[0];
		String name = "R&D <\"copy\">";
		File dir = Files.createTempDirectory("export").toFile(), xml = new File(dir, "cfg.xml");
		try {
			pair.setName(name);
			// Channel 0's secondary IDs become 114 and 115, so the SID element must list both,
			// separated by a comma.
			ch0.setScsiId(null, new int[] {114, 115});
			assertEquals(0, XmlToolLib.exportNVRAMToXMLorTXT(xml.getPath(), dev, SWType.JNPC, true, false));
			XPath path = XPathFactory.newInstance().newXPath();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
			// Read back through a DOM parser, the name must equal the original exactly.
			assertEquals(name, path.evaluate("//VolumeSet_SMPAttr_Name", doc));
			assertEquals("112, 113", path.evaluate("//Channel_PhyNumber[@attrib='0']/Channel_ID/Channel_PID", doc));
			assertEquals("114, 115", path.evaluate("//Channel_PhyNumber[@attrib='0']/Channel_ID/Channel_SID", doc));
			// The check period is the polling period divided by 100 as a float, e.g. 50 prints as
			// "0.5".
			assertEquals(String.valueOf(dev.getPage62().getCurrentSAFTEPollingPeriod() / 100f), path.evaluate("//DriveSide_DeviceCheckPeriod", doc));
			ZipFile virtual = new ZipFile(XmlToolLib.outputVirtualFilesToZip(dir.getPath(), new ArrayList<Device>(Collections.singletonList(dev))));
			// The virtual config XML escapes &, < and quotes but leaves > as is, so the raw text
			// is matched literally.
			assertTrue(new String(readAll(virtual, "virtual_config.xml")).contains(">R&amp;D &lt;&quot;copy&quot;></"));
			virtual.close();
		} finally {
			// Name and secondary IDs are put back because the Agent state outlives this test.
			pair.setName("Pair-1");
			ch0.setScsiId(null, new int[] {114});
			dev.forceClose();
		}
	}

	@Test
	public void zipExportWithoutConfigIniClosesTheConnectionItOpened() throws Exception {
		Device dev = new Device("127.0.0.1", "password", 58632, 1, 0, (byte) 4, false);
		ArrayList<Agent> agents = Agent.subsystems.get("127.0.0.1/0").agents;
		int open = agents.size();
		File ini = new File("config.ini"), aside = new File("config.ini.aside");
		// config.ini in the working directory is moved aside for the export and moved back in
		// finally, even when the export fails.
		assertTrue(ini.renameTo(aside));
		try {
			File dir = Files.createTempDirectory("export").toFile();
			assertEquals(0, XmlToolLib.exportToZip(new File(dir, "diag").getPath(), dev, SWType.Eonstor, new File(dir, "tmp").getPath()));
		} finally {
			assertTrue(aside.renameTo(ini));
		}
		// The subsystem's agent count must be back where it was, meaning the export closed any
		// connection it opened.
		assertEquals(open, agents.size());
		dev.forceClose();
	}

	@Test
	public void generatedEventReadsBackWithItsDefaultText() throws Exception {
		Device dev = new Device("127.0.0.1", "password", 58632, 1, 0, (byte) 4, false);
		// Generates event 0x23100002; its second data int 0x1A2B must show up in the text as
		// "01a2b".
		new EventGenerater(dev).genEvtData(0x23100002, new GenEventDataArr(new int[] {0, 0x1A2B}, new int[] {10, 11}, new String[0], new int[0]));
		LinkedList events = new LinkedList();
		// Reads all events back, and the test takes the last element of the list as the generated
		// event.
		dev.getAgent().getAllEvent(dev.deviceID, events, true, 1);
		Event e = (Event) events.getLast();
		assertEquals("DataService NOTICE - Image( SI ID:01a2b ) Creation Failed.", e.evtString);
		// The second column of toTableVector2 must read Warning for this NOTICE event.
		assertEquals("Warning", e.toTableVector2().get(1));
		dev.forceClose();
	}

	static ArrayList<String> names(ZipFile zip) {
		ArrayList<String> names = new ArrayList<String>();
		// Collects entry names in the order the zip lists them.
		for (java.util.zip.ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
		return names;
	}

	static byte[] readAll(ZipFile zip, String name) throws Exception {
		java.io.InputStream in = zip.getInputStream(zip.getEntry(name));
		// The buffer is sized from the entry's recorded size and filled by readFully, which throws
		// if the stream ends early.
		byte[] b = new byte[(int) zip.getEntry(name).getSize()];
		new java.io.DataInputStream(in).readFully(b);
		in.close();
		return b;
	}

	/** Runs the job and returns its last progress. */
	static JobProgress run(MyObservable job) {
		// A one-element array lets the anonymous observer store into a local. The job runs on the
		// calling thread through Runnable.run, so last[0] is final once run returns, or null if
		// nothing was published.
		final JobProgress[] last = new JobProgress[1];
		job.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				last[0] = (JobProgress) arg;
			}
		});
		((Runnable) job).run();
		return last[0];
	}
}
