/*
 * Command-line driver that opens one Device for each of two controllers, then runs each
 * comma-separated operation from the first argument in turn against both. Most replication and
 * pair operations resolve one volume pair on the source (the pair option as a hex id, else the
 * first cached pair) and print JSON built from adapter results or from the last JobProgress of a
 * PairJobs run. License, SED, export and event operations instead take file names or keys
 * positionally from the second and third arguments and print plain text. Message texts for status
 * keys come from a properties resource that is loaded lazily and shared by all operations.
 */
package examples;

import jalterix.Agent;
import jalterix.Device;
import jalterix.QuickFunc;
import jalterix.ReplicationAdapter;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.jobs.JobException;
import jalterix.jobs.JobProgress;
import jalterix.jobs.params.CreatePairParam;
import jalterix.jobs.params.PairParam;
import jalterix.jobs.threads.PairJobs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.UnicodeProperties;

/**
 * The host's part of the library: connects to the simulated subsystems (127.0.0.1 the source,
 * 127.0.0.2 the target) and runs the operation named on the command line.
 */
public class LibraryExample {

	/**
	 * Both devices stay open for the whole run. They are closed at the end only when no exception
	 * escapes the loop: a JobException or NumberFormatException from one operation is printed and
	 * the next operation still runs, while any other exception ends main.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: LibraryExample <operation>[,<operation>...] [name=value...]");
			return;
		}
		// Each constructor call connects and reads the whole controller model, so a failure here
		// stops main before any operation runs.
		Device src = new Device("127.0.0.1", Agent.PASSWORD, 58632, 1, 0, (byte) 4, false);
		Device tgt = new Device("127.0.0.2", Agent.PASSWORD, 58632, 2, 0, (byte) 4, false);
		// The uid passed to the constructor is replaced by the controller's serial number, read
		// from the info page loaded during construction.
		src.uid = src.getSerialNum();
		tgt.uid = tgt.getSerialNum();
		// Parsed from every argument after the first that contains '=' past its first character;
		// the positional operations below read args[1] and args[2] directly and ignore this map.
		HashMap<String, String> opt = options(args);
		for (String op : args[0].split(",")) {
		try {
		switch (op) {
		/* Volume pairs and replication: the replication adapter and the pair jobs on one pair (pair=<hex id>, else the source's first). */
		case "querySyncStatus":
			print(adapter(src, tgt, opt).querySyncStatus());
			break;
		case "syncOnce":
			print(adapter(src, tgt, opt).syncOnce());
			break;
		case "getSnapshotInfoForTargetVolume":
			print(adapter(src, tgt, opt).getSnapshotInfoForTargetVolume());
			break;
		case "getMapInfoForSourceVolume":
			print(adapter(src, tgt, opt).getMapInfoForSourceVolume());
			break;
		case "getMapInfoForTargetVolume":
			print(adapter(src, tgt, opt).getMapInfoForTargetVolume());
			break;
		case "getWWNNAndWWPNByPhyChlNo":
			// dev=target picks the target device and any other value, or none, picks the source;
			// ch is the physical channel number, 0 by default, and a non-numeric value ends in the
			// NumberFormatException handler below.
			print(ReplicationAdapter.getWWNNAndWWPNByPhyChlNo("target".equals(opt.get("dev")) ? tgt : src, Integer.parseInt(opt.getOrDefault("ch", "0"))));
			break;
		case "getChannelInfoByPhyNo":
			print(ReplicationAdapter.getChannelInfoByPhyNo("target".equals(opt.get("dev")) ? tgt : src, Integer.parseInt(opt.getOrDefault("ch", "0"))));
			break;
		case "testFailoverStart":
			// wwn and iqn are comma-separated lists: wwn=a,b gives ["a","b"], and a missing option
			// gives an empty JSON array.
			print(adapter(src, tgt, opt).testFailoverStart(list(opt.get("wwn")), list(opt.get("iqn"))));
			break;
		case "getLastSnapshotCreatedByTestFailOver":
			print(adapter(src, tgt, opt).getLastSnapshotCreatedByTestFailOver());
			break;
		case "testFailoverStop":
			adapter(src, tgt, opt).testFailoverStop();
			// These calls return nothing, so a fixed JSON object reports that they finished
			// without an exception.
			print(new JSONObject().put(op, "done"));
			break;
		case "prepareFailover":
			adapter(src, tgt, opt).prepareFailover();
			print(new JSONObject().put(op, "done"));
			break;
		case "failover":
			print(adapter(src, tgt, opt).failover(list(opt.get("wwn")), list(opt.get("iqn"))));
			break;
		case "prepareReverseReplication":
			adapter(src, tgt, opt).prepareReverseReplication();
			print(new JSONObject().put(op, "done"));
			break;
		case "prepareRestoreReplication":
			adapter(src, tgt, opt).prepareRestoreReplication();
			print(new JSONObject().put(op, "done"));
			break;
		case "pairDelete":
		case "pairEdit":
		case "pairPauseResume":
		case "pairSync":
		case "pairAsync":
		case "pairSplit":
		case "pairSwitch":
			print(pairJob(op, src, tgt, opt));
			break;
		case "pairUnassignTarget":
			SMP assigned = pair(src, opt);
			// Unassigns the volume behind the pair's destination side, found by that side's
			// affected logical media id, and prints the returned code with the target side id
			// looked up again on the source.
			int ret = QuickFunc.unAssignVV(src, tgt, assigned.destinationSMS.getAffLogicalMediaId());
			print(new JSONObject().put("unassign", ret).put("pair", assigned.getSMPIdString()).put("targetSide", src.getSMPObject(assigned.getSMPUid()).getDstSMSIdString()));
			break;
		case "pairReattach":
			SMP broken = pair(src, opt);
			// The printed status is read from the same SMP object after the check and reassignment
			// against the target.
			new PairJobs(new ArrayList<Device>(Arrays.asList(src, tgt))).checkAndReassignBrokenPair(broken, tgt);
			print(new JSONObject().put("pair", broken.getSMPIdString()).put("targetSide", broken.getDstSMSIdString()).put("status", broken.getSMPStatusStringKey()));
			break;
		case "pairCreate":
			// The progress object is made before the job so that a failure can be recorded on it
			// both when createPair returns null and when it throws.
			JobProgress prog = new JobProgress(PairJobs.Keys.PAIR_CREATE.key(), 1);
			// Volumes are found by exact name on each device, with the defaults shown; mode=async
			// makes an asynchronous pair and anything else a synchronous one, and a name with no
			// match reaches createPair as null.
			CreatePairParam param = new CreatePairParam(volume(src, opt.getOrDefault("source", "VV-2")), volume(tgt, opt.getOrDefault("target", "VV-1-Target")),
				true, "async".equals(opt.get("mode")), opt.getOrDefault("name", "Pair-2"));
			try {
				SMP made = new PairJobs(new ArrayList<Device>(Arrays.asList(src, tgt))).createPair(param, prog);
				prog = made == null ? prog.setFailed(prog.getStatusKey()) : prog.setFinish();
			} catch (JobException e) {
				prog.setFailed(e);
			}
			print(progress(prog));
			break;
		case "license-request":
		case "license-install":
		case "license-activate": {
			// Maps the operation to the LicenseParam type: request 0, install 1, activate 2.
			int type = op.equals("license-request") ? 0 : op.equals("license-install") ? 1 : 2;
			// Creates html/file relative to the working directory before the job runs; a request
			// file is read back afterwards from html/file/license.
			new java.io.File("html/file").mkdirs();
			// args[1] is the file name (request.txt by default) and also the last parameter, which
			// is empty when args[1] is absent.
			jalterix.jobs.threads.LicenseJobs job = new jalterix.jobs.threads.LicenseJobs(new jalterix.jobs.params.LicenseParam(type, src, args.length > 1 ? args[1] : "request.txt", args.length > 1 ? args[1] : ""));
			// Prints every progress notification the job sends while run() executes in this
			// thread.
			job.addObserver((o, p) -> System.out.println(op + ": state " + ((JobProgress) p).getState() + ", " + ((JobProgress) p).getPercentage() + "% " + ((JobProgress) p).getStatusKey()));
			job.run();
			java.io.File request = new java.io.File("html/file/license", args.length > 1 ? args[1] : "request.txt");
			// Only a request prints the file's content, and only if the job left that file in
			// place.
			if (type == 0 && request.isFile()) System.out.print(new String(java.nio.file.Files.readAllBytes(request.toPath())));
			break;
		}
		case "sed-keyfile":
		case "sed-unlock": {
			// Works on the first logical drive (object code 12) of the target; with none, get(0)
			// throws an exception that is not caught here.
			jalterix.data.LogicalDrive ld = (jalterix.data.LogicalDrive) tgt.dataManager.getEIObjects(12).get(0);
			// args[1] serves as both SEDParam string parameters; a third argument equal to file
			// sets the by-file flag.
			boolean byFile = args.length > 2 && args[2].equals("file");
			new java.io.File("html/file").mkdirs();
			jalterix.jobs.threads.SEDJobs job = new jalterix.jobs.threads.SEDJobs(new jalterix.jobs.params.SEDParam(op.equals("sed-keyfile") ? 0 : 1, tgt, ld, args[1], args[1], byFile));
			job.addObserver((o, p) -> System.out.println(op + ": state " + ((JobProgress) p).getState() + ", " + ((JobProgress) p).getPercentage() + "% " + ((JobProgress) p).getStatusKey()));
			job.run();
			// The lock state comes from a fresh lookup by id cast to LogicalDrive347, the class
			// the device builds for logical drives only when its firmware compares at or above
			// 3.47.
			System.out.println("logical drive " + ld.getIdString() + " locked: " + ((jalterix.data.LogicalDrive347) tgt.getLogicalDriveObject(ld.getId())).isLocked());
			break;
		}
		case "sed-check":
		case "sed-disable":
			try {
				int id = ((jalterix.data.LogicalDrive) tgt.dataManager.getEIObjects(12).get(0)).getId();
				// The drive is unlocked with args[1] first; the check or disable then uses args[2]
				// as the key on the drive looked up again by id.
				new jalterix.jobs.threads.SEDJobs().unlockSEDKey(tgt, tgt.getLogicalDriveObject(id), args[1], false);
				jalterix.data.LogicalDrive ld = tgt.getLogicalDriveObject(id);
				if (op.equals("sed-check")) new jalterix.jobs.threads.SEDJobs().checkSEDKeyByPwd(tgt, ld, args[2], false);
				else new jalterix.jobs.threads.SEDJobs().disableSEDKey(false, tgt, ld, args[2], false);
				// The drive's own key is read again from the controller, so the output shows what
				// the check or disable left.
				System.out.println(op + ": done; local key of " + ld.getIdString() + ": \"" + tgt.getDefaultSEDEncryptionKey(ld, true) + "\"");
			} catch (JobException e) {
				// A refusal prints the job's message key, and the loop moves on to the next
				// operation.
				System.out.println(op + ": refused, " + e.getMsgKey());
			}
			break;
		case "export-xml":
		case "export-txt":
		case "export-lun":
			// export-xml and export-lun pass true for the XML flag and export-txt passes false;
			// only export-lun sets the last flag, and args[1] is the output path.
			System.out.println(op + ": " + jalterix.xmlconfig.XmlToolLib.exportNVRAMToXMLorTXT(args[1], src, jalterix.xmlconfig.InfoTreeNodeList.SWType.JNPC, !op.equals("export-txt"), op.equals("export-lun")));
			break;
		case "export-zip":
			System.out.println(op + ": " + jalterix.xmlconfig.XmlToolLib.exportToZip(args[1], src, jalterix.xmlconfig.InfoTreeNodeList.SWType.JNPC));
			break;
		case "export-virtual":
			System.out.println(op + ": " + jalterix.xmlconfig.XmlToolLib.outputVirtualFilesToZip(args[1], new ArrayList<Device>(Arrays.asList(src, tgt))));
			break;
		case "event":
		case "event-message": {
			jalterix.event.EventGenerater gen = new jalterix.event.EventGenerater(src);
			// event takes args[1] as a hex event id and args[2] as a hex value; event-message
			// sends args[1] as text with a fixed event code and field names.
			byte[] sent = op.equals("event") ? gen.genEvtData(Integer.parseInt(args[1], 16), new jalterix.event.GenEventDataArr(new int[] {0, Integer.parseInt(args[2], 16)}, new int[] {10, 11}, new String[0], new int[0]))
				: gen.generateEvent(0x03100010, args[1], 0, 1, new String[] {"String", "LDID", "ReasonCode"});
			java.util.LinkedList events = new java.util.LinkedList();
			// Reads the source's events into the list and prints the last one as the generated
			// event; a null result from the generator prints not generated instead.
			src.getAgent().getAllEvent(src.deviceID, events, true, 1);
			System.out.println(op + ": " + (sent == null ? "not generated" : ((jalterix.event.Event) events.getLast()).toTableVector2()));
			break;
		}
		default:
			System.out.println("unknown operation: " + op);
		}
		} catch (JobException e) {
			// The message key is also looked up in the English properties, so the JSON carries
			// readable text, which is empty when the key is unknown.
			print(new JSONObject().put("error", e.getCode()).put("status", e.getMsgKey()).put("text", text(e.getMsgKey())));
		} catch (NumberFormatException e) {
			System.out.println("not a number: " + e.getMessage());
		}
		}
		src.forceClose();
		tgt.forceClose();
	}

	/* Volume pairs and replication: helpers. */
	static final String[] PAIR_OPS = {"", "pairDelete", "pairEdit", "pairPauseResume", "pairSync", "pairAsync", "pairSplit", "pairSwitch"};
	/**
	 * Loaded by the first text call and kept for the rest of the run.
	 */
	static Properties texts;

	static HashMap<String, String> options(String[] args) {
		HashMap<String, String> opt = new HashMap<String, String>();
		// Splits at the first '=': k=a=b gives key k and value a=b. An argument that starts with
		// '=' or has none is skipped, and a repeated name keeps its last value.
		for (int i = 1; i < args.length; i++) if (args[i].indexOf('=') > 0) opt.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		return opt;
	}

	static JSONArray list(String values) {
		return new JSONArray(values == null ? new ArrayList<String>() : Arrays.asList(values.split(",")));
	}

	static SMP pair(Device src, HashMap<String, String> opt) throws JobException {
		// pair is read as hex, so pair=1f looks up uid 31; without it the first cached pair
		// (object code 32) is used, and if neither exists the not-found JobException is raised.
		SMP smp = opt.containsKey("pair") ? src.getSMPObject(Long.parseLong(opt.get("pair"), 16))
			: src.dataManager.getEIObjects(32).isEmpty() ? null : (SMP) src.dataManager.getEIObjects(32).get(0);
		if (smp == null) throw new JobException(11, "msg_delConfPair_pairNotFound");
		return smp;
	}

	static BAT volume(Device dev, String name) {
		// Returns the first data-service image (object code 23) with exactly this name, or null
		// when none matches.
		for (Object o : dev.dataManager.getEIObjects(23)) if (((BAT) o).getName().equals(name)) return (BAT) o;
		return null;
	}

	static ReplicationAdapter adapter(Device src, Device tgt, HashMap<String, String> opt) throws JobException {
		return new ReplicationAdapter(src, tgt, pair(src, opt));
	}

	/** Runs one pair job to its end and gives its last progress. */
	static JSONObject pairJob(String op, Device src, Device tgt, HashMap<String, String> opt) throws Exception {
		ArrayList<SMP> pairs = new ArrayList<SMP>(Arrays.asList(pair(src, opt)));
		// The job code is the operation's index in PAIR_OPS; name and comment may be null, and
		// priority defaults to -1 when not given.
		PairParam param = new PairParam(Arrays.asList(PAIR_OPS).indexOf(op), pairs, src, tgt)
			.setEdit(opt.get("name"), opt.get("comment"), false, -1, Integer.parseInt(opt.getOrDefault("priority", "-1")));
		PairJobs jobs = new PairJobs(new ArrayList<Device>(Arrays.asList(src, tgt)), param);
		// A lambda can only write to an effectively final holder, so this array keeps the latest
		// notification; run() executes in this thread, so the value read afterwards is whatever
		// the job reported last.
		final JobProgress[] last = new JobProgress[1];
		jobs.addObserver((o, prog) -> last[0] = (JobProgress) prog);
		jobs.run();
		return progress(last[0]);
	}

	static JSONObject progress(JobProgress prog) {
		// Indexed by state: 1 running, 2 failed, 3 finished; state 0 gives an empty string.
		String[] states = {"", "running", "failed", "finished"};
		return new JSONObject().put("state", states[prog.getState()]).put("percentage", prog.getPercentage())
			.put("status", prog.getStatusKey()).put("text", text(prog.getStatusKey()));
	}

	/**
	 * Synchronized so that concurrent first calls load the file once. If loading fails, the error
	 * is logged, texts stays non-null and is never loaded again, and missing keys give an empty
	 * string.
	 */
	static synchronized String text(String key) {
		if (texts == null) {
			texts = new UnicodeProperties();
			try (InputStream in = LibraryExample.class.getResourceAsStream("/veltevan/English.properties")) {
				texts.load(in);
			} catch (Exception e) {
				tool.Tool.printDebugMsg(e);
			}
		}
		return texts.getProperty(key, "");
	}

	static void print(Object json) {
		// Indents one space per level; any argument that is not a JSONObject is cast to JSONArray.
		System.out.println(json instanceof JSONObject ? ((JSONObject) json).toString(1) : ((JSONArray) json).toString(1));
	}
}
