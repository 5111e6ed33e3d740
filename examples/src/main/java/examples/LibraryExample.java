package examples;

import jalterix.Agent;
import jalterix.Device;

/**
 * The host's part of the library: connects to the simulated subsystems (127.0.0.1 the source,
 * 127.0.0.2 the target) and runs the operation named on the command line.
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: LibraryExample <operation> [arguments]");
			return;
		}
		Device src = new Device("127.0.0.1", Agent.PASSWORD, 58632, 1, 0, (byte) 4, false);
		Device tgt = new Device("127.0.0.2", Agent.PASSWORD, 58632, 2, 0, (byte) 4, false);
		switch (args[0]) {
		case "license-request":
		case "license-install":
		case "license-activate": {
			int type = args[0].equals("license-request") ? 0 : args[0].equals("license-install") ? 1 : 2;
			new java.io.File("html/file").mkdirs();
			jalterix.jobs.threads.LicenseJobs job = new jalterix.jobs.threads.LicenseJobs(new jalterix.jobs.params.LicenseParam(type, src, args.length > 1 ? args[1] : "request.txt", args.length > 1 ? args[1] : ""));
			job.addObserver((o, p) -> System.out.println(args[0] + ": state " + ((jalterix.jobs.JobProgress) p).getState() + ", " + ((jalterix.jobs.JobProgress) p).getPercentage() + "% " + ((jalterix.jobs.JobProgress) p).getStatusKey()));
			job.run();
			java.io.File request = new java.io.File("html/file/license", args.length > 1 ? args[1] : "request.txt");
			if (type == 0 && request.isFile()) System.out.print(new String(java.nio.file.Files.readAllBytes(request.toPath())));
			break;
		}
		case "sed-keyfile":
		case "sed-unlock": {
			jalterix.data.LogicalDrive ld = (jalterix.data.LogicalDrive) tgt.dataManager.getEIObjects(12).get(0);
			boolean byFile = args.length > 2 && args[2].equals("file");
			jalterix.jobs.threads.SEDJobs job = new jalterix.jobs.threads.SEDJobs(new jalterix.jobs.params.SEDParam(args[0].equals("sed-keyfile") ? 0 : 1, tgt, ld, args[1], args[1], byFile));
			job.addObserver((o, p) -> System.out.println(args[0] + ": state " + ((jalterix.jobs.JobProgress) p).getState() + ", " + ((jalterix.jobs.JobProgress) p).getPercentage() + "% " + ((jalterix.jobs.JobProgress) p).getStatusKey()));
			job.run();
			System.out.println("logical drive " + ld.getIdString() + " locked: " + ((jalterix.data.LogicalDrive347) tgt.getLogicalDriveObject(ld.getId())).isLocked());
			break;
		}
		case "sed-check":
		case "sed-disable":
			try {
				int id = ((jalterix.data.LogicalDrive) tgt.dataManager.getEIObjects(12).get(0)).getId();
				new jalterix.jobs.threads.SEDJobs().unlockSEDKey(tgt, tgt.getLogicalDriveObject(id), args[1], false);
				jalterix.data.LogicalDrive ld = tgt.getLogicalDriveObject(id);
				if (args[0].equals("sed-check")) new jalterix.jobs.threads.SEDJobs().checkSEDKeyByPwd(tgt, ld, args[2], false);
				else new jalterix.jobs.threads.SEDJobs().disableSEDKey(false, tgt, ld, args[2], false);
				System.out.println(args[0] + ": done; local key of " + ld.getIdString() + ": \"" + tgt.getDefaultSEDEncryptionKey(ld, true) + "\"");
			} catch (jalterix.jobs.JobException e) {
				System.out.println(args[0] + ": refused, " + e.getMsgKey());
			}
			break;
		case "export-xml":
		case "export-txt":
		case "export-lun":
			System.out.println(args[0] + ": " + jalterix.xmlconfig.XmlToolLib.exportNVRAMToXMLorTXT(args[1], src, jalterix.xmlconfig.InfoTreeNodeList.SWType.JNPC, !args[0].equals("export-txt"), args[0].equals("export-lun")));
			break;
		case "export-zip":
			System.out.println(args[0] + ": " + jalterix.xmlconfig.XmlToolLib.exportToZip(args[1], src, jalterix.xmlconfig.InfoTreeNodeList.SWType.JNPC));
			break;
		case "export-virtual":
			System.out.println(args[0] + ": " + jalterix.xmlconfig.XmlToolLib.outputVirtualFilesToZip(args[1], new java.util.ArrayList<Device>(java.util.Arrays.asList(src, tgt))));
			break;
		case "event":
		case "event-message": {
			jalterix.event.EventGenerater gen = new jalterix.event.EventGenerater(src);
			if (args[0].equals("event")) gen.genEvtData(Integer.parseInt(args[1], 16), new jalterix.event.GenEventDataArr(new int[] {0, Integer.parseInt(args[2], 16)}, new int[] {10, 11}, new String[0], new int[0]));
			else gen.generateEvent(0x03100010, args[1], 0, 1, new String[] {"String", "LDID", "ReasonCode"});
			java.util.LinkedList events = new java.util.LinkedList();
			src.getAgent().getAllEvent(src.deviceID, events, true, 1);
			System.out.println(args[0] + ": " + ((jalterix.event.Event) events.getLast()).toTableVector2());
			break;
		}
		default:
			System.out.println("unknown operation: " + args[0]);
		}
		src.forceClose();
		tgt.forceClose();
	}
}
