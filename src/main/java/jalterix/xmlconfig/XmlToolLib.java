/*
 * Collects diagnostic and configuration data from storage devices and writes it as text, XML,
 * bit-inverted binary files and ZIP archives. The main ZIP export opens its own connection to the
 * device and loads its data. It then copies internal log files, event lists, configuration dumps,
 * an attribute list and NVRAM into a temp folder, zips them and deletes the copies; errors from
 * the gathering steps are also written into an in-memory exception log that is archived too. A
 * second path builds one tree of pools, virtual volumes and snapshots across several devices,
 * prints it as indented text and as XML, and adds per-pool event listings. The static language
 * table that getProperty reads is assigned by exportToZip and outputVirtualToTxtXml, so one of
 * these must run before any label lookup. The remaining helpers resolve devices, media extents,
 * tiering support and display strings, often from maps keyed "uid/ip".
 */
package jalterix.xmlconfig;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.filterObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.event.Event;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

import tool.Tool;
import tool.UnicodeProperties;

/**
 * Has only static members; the nested Timer is the only type here that is ever instantiated.
 */
public class XmlToolLib {
	
	/**
	 * Language table read by getProperty. It starts unassigned, so getProperty throws
	 * NullPointerException until exportToZip or outputVirtualToTxtXml sets it. Because it is
	 * static, the most recent assignment applies to every later caller.
	 */
	private static Properties property;
	
	/**
	 * Fallback properties used when a name is not defined in the current language set.
	 */
	static Properties myProperty = getXMLTagSet();
	

	/**
	 * Chunk size in bytes for copying files into ZIP entries, and the buffer size of the input
	 * stream that wraps each source file.
	 */
	static final int BUFFER = 2048;

	/**
	 * get firmware support definitions.
	 * @return UnicodeProperties firmware definitions
	 */
	public static UnicodeProperties getFirmwareDef(){
		// Loads firmware support definitions from a classpath resource. Any failure, including a
		// missing resource, is printed and an empty set is returned, so callers get an empty table
		// rather than an exception.
		UnicodeProperties firmwareDef = new UnicodeProperties();
		
		try{
			firmwareDef.clear();
			firmwareDef.load(XmlToolLib.class.getResourceAsStream("/jalterix/firmware.support.def"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return firmwareDef;
	}
	
	/**
	 * get xml tag setting, used by panel and exec module.
	 * @return UnicodeProperties xml tag setting
	 */
	public static UnicodeProperties getXMLTagSet(){
		// Loads the tag set from a classpath resource in the same way. Callers such as exportToZip
		// and outputVirtualToTxtXml treat an empty result as failure and return 1 or null.
		UnicodeProperties sets = new UnicodeProperties();
		
		try{
			sets.clear();
			sets.load(XmlToolLib.class.getResourceAsStream("/jalterix/XMLTag.sets"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return sets;
	}
	
	/**
	 * get config.ini setting.
	 * @return UnicodeProperties properties
	 */
	public static UnicodeProperties getConfSetting(){
		// Looks for config.ini in the working directory, then one level up, then two levels up,
		// and the first one found wins. If none exists the plain name is kept, so the open fails,
		// the error is printed and an empty set is returned.
		UnicodeProperties confSetting = new UnicodeProperties();
		
		String file = "config.ini";
		
		if(!(new File(file).exists())){
			if((new File("../"+file)).exists()){
				file = "../"+file;
			}
			else if((new File("../../"+file)).exists()){
				file = "../../"+file;
			}
		}

		try {
			confSetting.load(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return confSetting;
	}
	
	/**
	 * Get the detailed software type for a device.
	 * @param dev device
	 * @param swType software type 
	 * @return swType the specific detail software type
	 */
	public static InfoTreeNodeList.SWType getDetailSWType(Device dev, InfoTreeNodeList.SWType swType){
		// Only JNPC_UI and JNPC are refined; every other type is returned unchanged. ESVA is
		// tested before DS, so a device that reports both gets the ESVA variant. Example: JNPC on
		// a device where isESVA is false and isDS is true returns JNPC_DS.
		if(swType == InfoTreeNodeList.SWType.JNPC_UI){
			if(dev.isESVA()){
				swType = InfoTreeNodeList.SWType.JNPC_UI_ESVA;
			}else if(dev.isDS()){
				swType = InfoTreeNodeList.SWType.JNPC_UI_DS;
			}else{
				swType = InfoTreeNodeList.SWType.JNPC_UI_ES;
			}
		}else if(swType == InfoTreeNodeList.SWType.JNPC){
			if(dev.isESVA()){
				swType = InfoTreeNodeList.SWType.JNPC_ESVA;
			}else if(dev.isDS()){
				swType = InfoTreeNodeList.SWType.JNPC_DS;
			}else{
				swType = InfoTreeNodeList.SWType.JNPC_ES;
			}
		}
		return swType;
	}
	
	/**
	 * Build the configuration info list of a device.
	 * @param dev device
	 * @param swType software type 
	 * @return info list, or null on failure
	 */
	public static InfoTreeNodeList getInfoList(Device dev, InfoTreeNodeList.SWType swType, UnicodeProperties tagSet, UnicodeProperties mapSet){
		InfoTreeNodeList retList = null;
		// Any exception from refinement, loading or building the list is swallowed, and null is
		// returned, so callers must check for null.
		try{
			swType = getDetailSWType(dev,swType);
			
			UnicodeProperties firmwareDef = XmlToolLib.getFirmwareDef();
			UnicodeProperties confSetting = XmlToolLib.getConfSetting();
			
			retList = new InfoTreeNodeList(dev, mapSet, tagSet, firmwareDef, confSetting, swType);
		}catch(Exception e){
			
		}
		
		return retList;
	}
	
	/**
	 * Export device data to a ZIP file in the "tmp" folder.
	 * @param prefix export file name prefix
	 * @param dev export device
	 * @param swt software type
	 * @return 0 on success, 1 on failure
	 */
	public static int exportToZip(String prefix, Device dev, InfoTreeNodeList.SWType swt){
		// The default temp folder "tmp" is relative to the working directory.
		return exportToZip(prefix, dev, swt, "tmp");
	}
	
	/**
	 * Export device data to a ZIP file.
	 * @param prefix export file name prefix
	 * @param dev export device
	 * @param swt software type
	 * @param tmpDir temp folder
	 * @return 0 on success, 1 on failure
	 */
	public static int exportToZip(String prefix, Device dev, InfoTreeNodeList.SWType swt, String tmpDir){
		// The one tag set serves both as the language table and as the data set. If it is empty, 1
		// is returned before the device is contacted.
		UnicodeProperties sets = XmlToolLib.getXMLTagSet();
		if(sets.size() == 0)
			return 1;
		
		return exportToZip(prefix, dev, sets, sets, swt, tmpDir, false);
	}
	
	/**
	 * Whether the software type is one of the SM types.
	 * @param currentSWType currentSWType
	 */
	public static boolean isFromSM(InfoTreeNodeList.SWType currentSWType){
		// Used by exportToZip to end early, without an archive, when config.ini could not be
		// loaded for one of these three types.
		if(currentSWType == InfoTreeNodeList.SWType.Eonstor ||
		currentSWType == InfoTreeNodeList.SWType.EonstorDS ||
		currentSWType == InfoTreeNodeList.SWType.SM_ESVA){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Export configuration to an XML or TXT file.
	 * @param fileName output file name
	 * @param dev device
	 * @param swtype software type
	 * @param isXML XML output or text output
	 * @param lunOnly XML output of host LUN settings only
	 * @return 0 on success, 1 on failure
	 */
	public static int exportNVRAMToXMLorTXT(String fileName, Device dev, InfoTreeNodeList.SWType swtype, boolean isXML, boolean lunOnly){
		// Unlike exportToZip, this method neither refines swtype nor opens a new connection; the
		// caller's device and type are used as given.
		int retcode = 0;
		UnicodeProperties sets = getXMLTagSet();
		if(sets.size() == 0)
			return 1;
		
		UnicodeProperties confSetting = getConfSetting();
		UnicodeProperties fwDef = getFirmwareDef();
		
		InfoTreeNodeList cfgInfoList = new InfoTreeNodeList(dev, sets, sets, fwDef, confSetting, swtype);
		// The same license status is passed to both the XML and the text output, so both reflect
		// the device's virtual volume support level.
		int[] licenseStatus = dev.getDataServiceStatusByLicenseType("VirtualVolumeSupportLevel");
		if(isXML){
			if(lunOnly == false){
				try {
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
					byte[] tmp = cfgInfoList.outputAsByteArrayForVirtual_XML("rootNode", licenseStatus);
					out.write(tmp);
					out.close();
				} catch (IOException ee) {
					// Only an IOException sets 1; any other exception thrown while producing the
					// bytes propagates to the caller.
					retcode = 1;
				}
			}else{
				try {
					byte[] tmp = cfgInfoList.outputAsByteArray_XML("HostLunSetting");
					// When the host LUN output is empty, no file is created and the method still
					// returns 0.
					if(tmp != null && tmp.length != 0){
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
						out.write(tmp);
						out.close();
					}
				} catch (IOException ee) {
					retcode = 1;
				}
			}
		}else{
			try {
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
				byte[] tmp = cfgInfoList.outputAsByteArrayForVirtual_Text(licenseStatus);
				out.write(tmp);
				out.close();
			} catch (IOException ee) {
				retcode = 1;
			}
		}
		
		return retcode;
	}
	
	/**
	 * Gather data then export to ZIP file.
	 * @param prefix File name prefix of ZIP.
	 * @param deviceForExec device to export.
	 * @param lang language to export.
	 * @param sets List of data to export.
	 * @param swtype program to get data.
	 * @param tempFolder temp folder.
	 * @param isShowFirstLine whether first-line events are included in the log.
	 * @return 0 on success, 1 on failure
	 * 
	 */
	public static int exportToZip(String prefix, Device deviceForExec, UnicodeProperties lang, Properties sets, InfoTreeNodeList.SWType swtype, String tempFolder, boolean isShowFirstLine){	
		
		// Stays 0 unless the ZIP file itself cannot be created. Failures while gathering data are
		// logged but never change the return code.
		int retcode = 0;
		
		// The timer is built with debug off, so its print call at the end writes nothing.
		Timer timer = new Timer(false);
		
		Device dev;
		
		boolean isNewDev = false;
		
		try{
			// Opens a separate connection with the caller's agent address, password, port, uid and
			// device ID. If that throws, the caller's device is used and isNewDev stays false, so
			// only a connection opened here is force-closed later.
			dev = new Device(deviceForExec.getAgent().ip, deviceForExec.getAgent().getPassword(), deviceForExec.getAgent().port, deviceForExec.uid,
					deviceForExec.deviceID, (byte) 4, deviceForExec.getAgent().useSSL);
			isNewDev = true;
		}catch(Exception e){
			dev = deviceForExec;
		}
		
		timer.add("New Device");
		
		try {
			// When the agent is in-band and the device reports a management IPv4 address with no
			// out-of-band link yet, that link is connected before initAllData. Errors are printed
			// and the export continues with whatever data was loaded.
			String obip = dev.getManagementPortV4IP();
			timer.add("Get Management Port IPv4");
			if(obip != null && dev.getAgent().inband && !dev.getAgent().hasOutbandIo(obip)){
				dev.getAgent().connectOutbandIo(obip, dev.getAgent().useSSL);
			}
			dev.initAllData();
			timer.add("Init All Data");
		} catch (AgentException ae) {
			ae.printStackTrace();
		} catch (EIException ee) {
			ee.printStackTrace();
		}
		
		// The type is refined against the device actually used for the export, after its data was
		// loaded.
		swtype = getDetailSWType(dev, swtype);
		
		// Ensures a trailing separator so file names can be appended directly; "tmp" becomes
		// "tmp/" where the separator is '/'.
		String tmpf = tempFolder+(tempFolder.endsWith(File.separator)?"":File.separator);
				
		File tmpff = new File(tempFolder);
		if(!tmpff.exists()){
			tmpff.mkdirs();
		}
		
		UnicodeProperties confSetting = getConfSetting();
		
		// An empty config.ini combined with an SM type ends the export with 0: the own connection
		// is closed and no archive is written.
		if(confSetting.size() == 0 && isFromSM(swtype)){
			if(isNewDev){
				dev.forceClose();
			}
			return retcode;
		}
		
		Vector column = new Vector();
		Vector evtList = new Vector();
		Vector evtAllList = new Vector();
		// Sets the shared language table before the column titles below are looked up.
		property = lang;
		column.clear();
		// These six titles serve as column identifiers for both event tables written below.
		column.add(getProperty("EvtPaneColumnIndex"));
		column.add(getProperty("EvtPaneColumnSeverity"));
		column.add(getProperty("EvtPaneColumnType"));
		column.add(getProperty("EvtPaneColumnTime"));
		column.add(getProperty("EvtPaneColumnDescript"));
		column.add(getProperty("EvtPaneColumnCode"));

		
		//Log file name: _Log.txt
		//Host Lun: _HostLun.xml
		//Conf file names: _Conf01.bin, _Conf02.bin
		//Conf file names readable ones: _Conf.xml, _Conf.txt
		//All event log file name: _InternalEvent.bin
		//Exception file name: _Exception.bin
		//Internal logs: files under /log
		
		String name = "";
		// Example: prefix "dump" gives "dump.zip", "dump.zip" stays unchanged, and for VirtualMgr
		// with device ID 3 the name is "dump3.zip".
		if(swtype == InfoTreeNodeList.SWType.VirtualMgr){
			//For virtualization, the device ID is appended to the name.
			name = prefix+String.valueOf(dev.deviceID)+".zip";
		}else{
			name = prefix+(prefix.endsWith(".zip")?"":".zip");
		}
		
		// A tenth fixed slot for the attribute list is used only for VirtualMgr or JNPC_ESVA on
		// devices with support383Q3FW, matching the check in outputAttrToByteArray.
		boolean isOpAttr = (swtype == InfoTreeNodeList.SWType.VirtualMgr || swtype == InfoTreeNodeList.SWType.JNPC_ESVA) && dev.support383Q3FW;
		int fileCount = isOpAttr?10:9;
		// Slots 0 to fileCount-1 are fixed outputs; internal log files are placed after them at
		// fileCount+i.
		File[] files = new File[fileCount];
		
		PrintStream outForExc = null;
		// Collects stack traces and messages from the gathering steps; its bytes, bit-inverted,
		// become the _Exception.bin entry.
		ByteArrayOutputStream baoutForExc = new ByteArrayOutputStream();
		try{
			outForExc = new PrintStream(baoutForExc);
			// Each row holds a type flag in column 0 and a name in column 1. The array is enlarged
			// only after the list arrives, so if getFileList throws, only the fixed slots exist.
			String[][] logFile = dev.getAgent().getFileList(dev.deviceID, "/log");
			files = new File[fileCount+logFile.length];
			for(int i=0;i<logFile.length;i++){
				// Only rows whose flag equals "F", ignoring case, are copied; other rows leave a
				// null slot, which the ZIP loop skips.
				if(logFile[i][0].equalsIgnoreCase("F")){
					// A name that would resolve outside the temp folder, such as "../x", is
					// rejected and logged instead of written.
					if(!isInsideFolder(tmpf, new File(tmpf+logFile[i][1]))){
						System.err.println("Invalid File Name! ("+logFile[i][1]+")");
						if(outForExc != null){
							outForExc.println("Invalid File Name! ("+logFile[i][1]+")");
						}
						continue;
					}
					try{
						byte[] tempData = dev.getAgent().readFileExt3("/log/"+logFile[i][1], dev.deviceID);
						files[fileCount+i] = new File(tmpf+logFile[i][1]);
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[fileCount+i]));
						// XOR with 0xffffffff, narrowed to a byte, flips all eight bits, so 0x0F
						// becomes 0xF0 and applying it again restores the original. Every .bin
						// entry in the archive is inverted this way.
						for(int k=0;k<tempData.length;k++){
							tempData[k] ^= 0xffffffff;
						}
						out.write(tempData);
						out.close();
					}catch(AgentException e){
						// On a read failure an empty file is still created, so the name still
						// appears in the archive.
						files[fileCount+i] = new File(tmpf+logFile[i][1]);
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[fileCount+i]));
						byte[] tempData = new byte[0];
						out.write(tempData);
						out.close();
						// These two codes are reported as "File Not Exist", with the trace going
						// only into the exception log; other agent errors are printed to stderr as
						// well.
						if(e.opcode == 301 || e.status == 358){
							System.err.println("File Not Exist! ("+logFile[i][1]+")");
							if(outForExc != null){
								outForExc.println("File Not Exist! ("+logFile[i][1]+")");
								e.printStackTrace(outForExc);
							}
						}else{
							e.printStackTrace();
							e.printStackTrace(outForExc);
						}
					}catch(IOException e){
						e.printStackTrace();
						if(outForExc != null){
							e.printStackTrace(outForExc);
						}
					}
				}
			}
		}catch(AgentException e){
			e.printStackTrace();
			if(outForExc != null){
				e.printStackTrace(outForExc);
			}
		}catch(IOException e){
			e.printStackTrace();
			if(outForExc != null){
				e.printStackTrace(outForExc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(outForExc != null){
				e.printStackTrace(outForExc);
			}
		}
		
		timer.add("Get Internal Log");
		
		// Fixed names are prefixed with the device UID, and the slot order here is also the order
		// of entries in the archive.
		files[0] = new File(tmpf+dev.getUID()+"_Log.txt");
		files[1] = new File(tmpf+dev.getUID()+"_Conf02.bin");
		files[2] = new File(tmpf+dev.getUID()+"_Conf.xml");
		files[3] = new File(tmpf+dev.getUID()+"_HostLun.xml");
		files[4] = new File(tmpf+dev.getUID()+"_InternalEvent.bin");
		files[5] = new File(tmpf+dev.getUID()+"_Exception.bin");
		files[6] = new File(tmpf+dev.getUID()+"_Conf01.bin");
		files[7] = new File(tmpf+dev.getUID()+"_Conf.txt");
		files[8] = new File(tmpf+dev.getUID()+"_Schedule.txt");
		if(isOpAttr){
			files[9] = new File(tmpf+dev.getUID()+"_Attr.bin");
		}
		
		//Get Event Log
		try{
			LinkedList tmpEvtList = new LinkedList();
			// The event list fetched here honours isShowFirstLine, is formatted as a table and is
			// written unencoded to _Log.txt.
			dev.getAgent().getAllEvent(dev.deviceID, tmpEvtList, false, 10240);
			evtAllList = getEnduserOrfirstlineEvent(dev, isShowFirstLine, tmpEvtList, outForExc);
			
			EvtTableModel evtTableModel = new EvtTableModel();
			evtTableModel.setColumnIdentifiers(column);
			evtTableModel.setDataVector(evtAllList, column);
		    
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[0]));
			byte[] tmp = evtTableModel.outputAsByteArray(dev);//dump specific event table in byte array
			
			out.write(tmp);
			out.close();
		}catch(AgentException ae){
			Tool.printDebugMsg(ae);
			ae.printStackTrace();
			if(outForExc != null){
				ae.printStackTrace(outForExc);
			}
		}catch(IOException ee){
			Tool.printDebugMsg(ee);
			ee.printStackTrace();
			if(outForExc != null){
				ee.printStackTrace(outForExc);
			}
		}
		 
		timer.add("Get Event Log");
		
		UnicodeProperties firmwareDef = XmlToolLib.getFirmwareDef();
		// One configuration list, built from the given sets and language, feeds the four
		// configuration outputs that follow.
		InfoTreeNodeList cfgInfoList = new InfoTreeNodeList(dev, sets, lang, firmwareDef, confSetting, swtype);
		
		int[] licenseStatus = dev.getDataServiceStatusByLicenseType("VirtualVolumeSupportLevel");
		timer.add("Get System Info");
		
		try{
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[1]));
			// The variant with false is bit-inverted into _Conf02.bin, while the default variant
			// below goes unencoded into _Conf.txt.
			byte[] tmp = cfgInfoList.outputAsByteArrayForVirtual_Text(licenseStatus, false);
			//turn all bits to be opposite.
			for(int k=0;k<tmp.length;k++){
				tmp[k] ^= 0xffffffff;
			}
			out.write(tmp);
			out.close();
		}catch(IOException ee){
			Tool.printDebugMsg(ee);
			ee.printStackTrace();
			if(outForExc != null){
				ee.printStackTrace(outForExc);
			}
		}
		
		try{
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[7]));
			byte[] tmp = cfgInfoList.outputAsByteArrayForVirtual_Text(licenseStatus);
			out.write(tmp);
			out.close();
		}catch(IOException ee){
			Tool.printDebugMsg(ee);
			ee.printStackTrace();
			if(outForExc != null){
				ee.printStackTrace(outForExc);
			}
		}
		
		try{
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[2]));
			byte[] tmp = cfgInfoList.outputAsByteArrayForVirtual_XML("rootNode", licenseStatus);
			out.write(tmp);
			out.close();
		}catch(IOException ee){
			Tool.printDebugMsg(ee);
			ee.printStackTrace();
			if(outForExc != null){
				ee.printStackTrace(outForExc);
			}
		}
		
		try{
			// Host LUN settings are written only when non-empty, so slot 3 may have no file and is
			// then skipped when zipping.
			byte[] tmp = cfgInfoList.outputAsByteArray_XML("HostLunSetting");
			if(tmp != null && tmp.length != 0){
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[3]));
				out.write(tmp);
				out.close();
			}
		}catch(IOException ee){
			Tool.printDebugMsg(ee);
			ee.printStackTrace();
			if(outForExc != null){
				ee.printStackTrace(outForExc);
			}
		}
	
		
		
		timer.add("Print System Info");
		
		try{
			//All event get
			LinkedList tmpEvtList = new LinkedList();
			// A second, full fetch always includes first-line events and is bit-inverted into
			// _InternalEvent.bin; any exception here is only logged.
			dev.getAgent().getAllEvent(dev.deviceID, tmpEvtList, true);
			evtAllList = getEnduserOrfirstlineEvent(dev, true, tmpEvtList, outForExc);
			
			EvtTableModel evtAllTableModel = new EvtTableModel();
			evtAllTableModel.setColumnIdentifiers(column);
			evtAllTableModel.setDataVector(evtAllList, column);
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[4]));
			byte[] allEvent = evtAllTableModel.outputAsByteArray(dev);
			//turn all bits to be opposite.
			for(int k=0;k<allEvent.length;k++){
				allEvent[k] ^= 0xffffffff;
			}
			out.write(allEvent);
			out.close();
		}catch(Exception e){
			e.printStackTrace();
			if(outForExc != null){
				e.printStackTrace(outForExc);
			}
		}
		
		timer.add("Get Internal Event");
		
		if(isOpAttr){
			try{
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[9]));
				// Returns null only when support383Q3FW is false, which isOpAttr already excludes.
				byte[] tmp = outputAttrToByteArray(dev);
				//turn all bits to be opposite.
				for(int k=0;k<tmp.length;k++){
					tmp[k] ^= 0xffffffff;
				}
				out.write(tmp);
				out.close();
			}catch(Exception ee){
				Tool.printDebugMsg(ee);
				ee.printStackTrace();
				if(outForExc != null){
					ee.printStackTrace(outForExc);
				}
			}
		}
		
		// The exception log is closed here, so errors from the NVRAM upload or from zipping reach
		// only stderr, not the archive.
		outForExc.flush();
		outForExc.close();
		
		try{
			
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[5]));
			byte[] tmp = baoutForExc.toByteArray();
			//turn all bits to be opposite.
			for(int k=0;k<tmp.length;k++){
				tmp[k] ^= 0xffffffff;
			}
			out.write(tmp);
			out.close();
		}catch(Exception ee){
			Tool.printDebugMsg(ee);
			ee.printStackTrace();
		}
		
		timer.add("Get Attribute List For Virtual");
		
		// Writes NVRAM to _Conf01.bin. The result is ignored, so on failure that entry may be
		// missing or partial.
		uploadNVRAM(dev, files[6].getPath());
		
		timer.add("Get NVRam");
		
		try{
			BufferedInputStream origin = null;
			// The archive is written at name, which is relative to the working directory, not
			// inside the temp folder.
			FileOutputStream dest = new FileOutputStream(name);
			CheckedOutputStream checksum = new CheckedOutputStream(dest,new Adler32());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
			byte[] data = new byte[BUFFER];
			// Each existing file is copied in BUFFER-sized chunks under its bare file name and
			// then deleted. A file that fails here is printed and left in the temp folder, and the
			// loop continues with the others.
			for(int i=0;i<files.length;i++){
				if(files[i] != null && files[i].isFile()){
					try{
						FileInputStream fi = new FileInputStream(files[i].getPath());
						origin = new BufferedInputStream(fi,BUFFER);
						ZipEntry entry = new ZipEntry(files[i].getName());
						out.putNextEntry(entry);
						int count;
						while((count = origin.read(data, 0, BUFFER)) != -1){
							out.write(data, 0, count);
						}
						origin.close();
						files[i].delete();
					}catch(Exception eee){
						eee.printStackTrace();
					}
				}
			}
			out.close();
		}catch(FileNotFoundException fnfex){
			// Only failure to open the ZIP output reports 1; other errors during zipping leave
			// retcode at 0.
			retcode = 1;
		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		
		timer.add("Zip File");
		
		// Closes only a connection this method opened; a device passed in by the caller stays
		// open.
		if(isNewDev){
			dev.forceClose();
		}
		
		timer.print();
		
		return retcode;
	}
	
	private static boolean isInsideFolder(String folder, File file){
		try{
			// Compares canonical paths, so ".." segments are resolved first. A separator is
			// appended to the base so that "/a/tmp2/x" does not count as inside "/a/tmp". If
			// resolution fails, false is returned and the name is rejected.
			String base = new File(folder).getCanonicalPath();
			if(!base.endsWith(File.separator)){
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}catch(IOException e){
			return false;
		}
	}
	
	private static Vector getEnduserOrfirstlineEvent(Device dev, Boolean isShowFirstLine, LinkedList tmpEvtList, PrintStream outForExc){
		// Turns valid events into table rows; each event can yield a description row and, if
		// isShowFirstLine, a first-line row. Invalid events are dropped.
		Vector evtAllList = new Vector();
		 
		try{
        	Iterator j=tmpEvtList.iterator();
    	    while(j.hasNext())
    	    {
    	    	Event evt = (Event)j.next();
    	    	if(evt.isValid()){
    	    		
    	    		String description = "";
    	    		String FirstLineEvt ="";
    	    		
    	    		if(evt.getSupportNewEvent()){
    					try{	    						
		    				if(evt.evtTime.id != 0)
		    				{
		    					// The ID is formatted as upper-case hex and a 7-digit result gets
		    					// one leading zero: 0x1234567 gives "01234567". Shorter results
		    					// are not padded.
		    					String EventIDstring = Integer.toHexString(evt.evtTime.id).toUpperCase();
		    					if(EventIDstring.length() == 7){
		    						EventIDstring = "0" + EventIDstring;
		    					}
		    					// An entry equal to its own key is treated as having no format. A
		    					// missing key yields null; the resulting exception is swallowed
		    					// below, so that event adds no row.
		    					String newEventString = (String)Device.newEventTable.get(EventIDstring);
		    					if(!newEventString.equals(EventIDstring)){ 
			    					// The entry is split on '|': field 0 is the description
			    					// format, and field 1, used only when there are exactly two
			    					// fields, is the first-line format.
			    					String[] newEventStringArray = newEventString.split("\\|");
			    					if(!newEventStringArray[0].equals("")){
			    						description = evt.getNewEventString(newEventStringArray[0], evt.newEvtParamInfoArray, evt.newEvtParamDataArray);
				    					if(!description.equals("")){
											// The controller slot text is appended only when
											// formatting produced a non-empty string.
											description += evt.eventCltSlotNum;
				    					}
			    					}
			    					if(newEventStringArray.length == 2){
			    						if(!newEventStringArray[1].equals("")){
			    							FirstLineEvt = evt.getNewEventString(newEventStringArray[1], evt.newEvtParamInfoArray, evt.newEvtParamDataArray);
					    					if(!FirstLineEvt.equals("")){
				    							FirstLineEvt += evt.eventCltSlotNum;
					    					}
			    						}
			    					}
		    					}	    							    					
		    				}else{
		    					// An event with ID 0 falls back to its plain event string.
		    					description = evt.evtString.toString();
		    				}
    	    			}catch(Exception e)
    					{
    					}
    	    		}else{
    	    			description = evt.evtString.toString();
    	    		}    	    		
    	    		if (!description.equals("")) {
		        		// The description row is added before the first-line row, so the two rows
		        		// of one event stay adjacent.
		        		evtAllList.add(evt.toTableVector_jnpc(description));
    	    		}
    	    		if (!FirstLineEvt.equals("") && isShowFirstLine){
    	    			evtAllList.add(evt.toTableVector_jnpc(FirstLineEvt));
    	    		}
		        }
		    }
        	return evtAllList;
        }catch(Exception e){
			// On an outer failure the rows collected so far are still returned, since the same
			// vector is returned below.
			Tool.printDebugMsg(e);
			e.printStackTrace();
			if(outForExc != null){
				e.printStackTrace(outForExc);
			}
        }
		return evtAllList;
	}
	
	
	/**
	 * Get NVRAM data.
	 * @param nvram File name of NVRAM
	 * @return Success or not.
	 * 
	 */
    private static boolean uploadNVRAM(Device device, String nvram) {
        int nvLen = -1;  // NVRAM length
        int len=-1;
        int fileOffset = 0;
        FileOutputStream nvos;

        try
        {
            // The init call returns the total length. Zero or a negative value returns true
            // without creating a file.
            nvLen = device.systemFunction.InitUploadCfgData();
            if(nvLen > 0)
            {
	            // open file if succesfully initiated upload state
	            nvos = new FileOutputStream(nvram);
	            while(fileOffset < nvLen)
	            {
	            	// Requests up to 512 bytes at the current offset and advances by the length
	            	// actually returned; the loop ends once the offset reaches or passes nvLen.
	            	byte[] rc = device.systemFunction.GetUploadCfgDataRecord(512, fileOffset);
	                nvos.write(rc, 0, rc.length);
	                fileOffset += rc.length;
	            }
	            // cleanup - file close
	            nvos.flush();
	            nvos.close();
	            return true;
            }
            else
                return true;
        }
        catch(Exception e)
        {
        	// Any exception is printed and false is returned; a partly written file may remain.
        	Tool.printDebugMsg(e);
            e.printStackTrace();
            return false;
        }
        
    }

	
	/**
	 * Get String of controller name.
	 * @param assignedController controller value
	 * @return String of controller
	 */
	public static String getAssignedControllerString(int assignedController)
	{
	    String ret = "";
	    // Only 0 maps to "Slot A"; every other value, including negatives, gives "Slot B".
	    if(assignedController==0)
	        ret = "Slot A";
	    else
	        ret = "Slot B";
	    return ret;
	}
	
	/**
	 * Get destination SMS mapped status
	 * @param smp SMP
	 * @return String.
	 */
	public static String getDestSMSMapped(SMP smp){
		BAT bat = null;
		// A destination uid of 0 means no destination and gives "No". Otherwise the BAT of the
		// destination's affiliated media ID is looked up on the pair's own device, and "Yes" is
		// returned only if that BAT exists and is mapped.
		if(smp.getDstSMSUid() != 0){
			bat = smp.device.getBATObject(smp.destinationSMS.getAffLogicalMediaId());
			if(bat != null && bat.isMapped()){
				return "Yes";
			}
		}
		return "No";
	}
	
	/**
	 * Get device by key.
	 * @param keyToDev keyToDev
	 * @param key key
	 * @return device
	 */
	public static Device getDeviceByKey(HashMap<String, Device> keyToDev, String[] key){
		Device ret = null;
		// Rebuilds the "uid/ip" key from the first two elements, matching the keys built in
		// outputVirtualToTxtXml; with fewer than two elements it returns null.
		if(key.length >= 2){
			ret = keyToDev.get(key[0] + "/" + key[1]);
		}
		return ret;
	}
	
	/**
	 * Get device by Uid.
	 * @param keyToDev keyToDev
	 * @param uid Uid
	 * @return device
	 */
	public static Device getDeviceByUid(HashMap<String, Device> keyToDev, int uid){
		Device ret = null;
		// Iterates over a copy of the map's values and returns the first non-null device whose uid
		// matches. HashMap order decides which one wins when two share a uid.
		ArrayList<Device> cloneDeviceList = new ArrayList<Device>(keyToDev.values());
		for(Iterator i=cloneDeviceList.iterator();i.hasNext();){
			Device dev = (Device)i.next();
			if(dev != null && dev.uid == uid){
				ret = dev;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Get device information.
	 * @param device device
	 * @return device information as a string.
	 */
	public static String getDeviceInfo(Device device){
		// Out-of-band form: the IP is always taken from the LAN port table, never from the agent.
		return getDeviceInfo(device, true);
	}
	
	/**
	 * Get device information.
	 * @param device device
	 * @return device information as a string.
	 */
	public static String getDeviceInfo(Device device, boolean outband){
		String ret = "";
		// The starting value of 2 is replaced by the real channel count on the next line.
		int lanPortCnt = 2;
		Channel[] lans = device.getNetworkChannel();
		lanPortCnt = lans.length;
		// 23 columns are created and set to "", but only columns 0, 5, 11 and 17 are filled; any
		// column left unfilled reads as an empty string.
		String[][] lanPortParam = new String[lanPortCnt][23];
		for(int i=0;i<lanPortParam.length;i++){
			for(int j=0;j<lanPortParam[i].length;j++){
				lanPortParam[i][j] = "";
			}
		}
		
		for(int i=0;i<lanPortCnt;i++){
			ArrayList mechList = new ArrayList();
			byte[] IPEntry = null;
			byte[] dynamicIPEntry = null;
			byte[] staticIPEntry = null;
			int iptype = 0;
			int v6iptype = 0;
			// With the new IP structure, the IPv4 and IPv6 types come from the channel type pair,
			// along with a dynamic and a static IP entry.
			if(device.supportNewIPStruc()){
				iptype = lans[i].getV6ChannelType()[0];
				v6iptype = lans[i].getV6ChannelType()[1];
				dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
				staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
			}else{
				IPEntry = lans[i].getIPEntry(mechList);
				// Old structure: more than one mechanism gives type 0, a single mechanism of 1, 2
				// or 3 keeps that value, and anything else leaves 0.
				if(mechList.size() > 1){
					iptype = 0;
				}else if(mechList.size() == 1) {
					int type = ((Integer)mechList.get(0)).intValue();
					if(type == 1){
						iptype = 1;
					}else if(type == 2){
						iptype = 2;
					}else if(type == 3){
						iptype = 3;
					}
				}
			}
			lanPortParam[i][0] = Integer.toString(iptype);
			lanPortParam[i][5] = Integer.toString(v6iptype);

			if(device.supportNewIPStruc()){
				try{
					String[] IPs = new String[(device.supportRedundantIP()?4:2)];
					String[] V6IPs = new String[(device.supportRedundantIP()?4:2)];
					// The dynamic entry is used when the type is above 0 and a dynamic entry
					// exists; otherwise the static entry is used. Column 11 gets the first IP and,
					// when redundant IPs are supported, column 17 gets the third. Errors are
					// ignored, leaving "".
					IPs = lans[i].getIPStringArray((iptype > 0)?((dynamicIPEntry == null)?staticIPEntry:dynamicIPEntry):staticIPEntry);
					V6IPs = lans[i].getIPStringArray((v6iptype > 0)?((dynamicIPEntry == null)?staticIPEntry:dynamicIPEntry):staticIPEntry);
					lanPortParam[i][11] = IPs[0];
					if(device.supportRedundantIP()){
						lanPortParam[i][17] = IPs[2];
					}
				}catch(Exception e){
				}
			}else{
				try{
					lanPortParam[i][11] = lans[i].getIPString(IPEntry);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		// Result format is "model, IP, UID in upper-case hex", e.g. uid 6699 ends with "1A2B". The
		// out-of-band form takes the last LAN port for iSCSI devices and the first port otherwise.
		if(outband){
			ret += (device.getModelName() + ", " + (device.isISCSI()?lanPortParam[lanPortParam.length-1][11]:lanPortParam[0][11]) + ", " + Integer.toHexString(device.uid).toUpperCase());
		}else{
			if(device.isISCSI()){
				//for iscsi, use the last LAN port.
				ret += (device.getModelName() + ", " + (device.getAgent().inband?device.getAgent().ip:lanPortParam[lanPortParam.length-1][11]) + ", " + Integer.toHexString(device.uid).toUpperCase());
			}else{
				//otherwise, use the first LAN port.
				ret += (device.getModelName() + ", " + (device.getAgent().inband?device.getAgent().ip:lanPortParam[0][11]) + ", " + Integer.toHexString(device.uid).toUpperCase());
			}
		}
		return ret;
	}
	
	/**
	 * Get LdLvID by mediaID.
	 * @param device device
	 * @param mediaID mediaID
	 * @return LdLv ID, or 0 if not found.
	 */
	public static long getLdLvIDByMediaID(Device device, long mediaID){
		// If a remote extent is affiliated with the ID, the pool is found through the SMS of its
		// volume, or else through the SAS extent for that LD, and the pool's VLv ID is returned.
		// Otherwise the local BAT's own pool uid is returned. If nothing matches, the result is 0.
		RemoteMediaExtent rme = device.getRemoteMeByAffId(mediaID);
		long ret = 0;
		if(rme != null){
			SMS sms = device.getSMSByBATUid(rme.getDataServiceVolumeID());
			SAS sas = null;
			if(sms != null){
				sas = sms.getOwnSAS();
			}else{
				SASMediaExtent me = device.getSASMeObjectByLDID(mediaID);
				if(me != null){
					sas = me.device.getSASObject(me.getSASUid());
				}
			}
			if(sas != null){
				return sas.getVLvId();
			}
		}else{
			BAT vv = device.getBATObject(mediaID);
			if(vv != null && vv.getOwnSAS() != null){
				return vv.getOwnSAS().getSASUid();
			}
		}
		return ret;
	}
	
	/**
	 * Get outband ip address from device info.
	 * @param device device
	 * @return String.
	 */
	public static String getOutbandIP(Device device){
		// Takes the second comma-separated field of getDeviceInfo. The returned text keeps the
		// space that follows the comma.
		return getDeviceInfo(device).split("[,]")[1];
	}
	
	/**
	 * Get partition name by mediaID.
	 * @param device device
	 * @param mediaID mediaID
	 * @return String.
	 */
	public static String getPartitionNameByMediaID(Device device, long mediaID){
		// Follows the same lookup path as getLdLvIDByMediaID but returns the pool's partition name
		// or, for a local BAT, the BAT's name; "" when nothing matches.
		RemoteMediaExtent rme = device.getRemoteMeByAffId(mediaID);
		String ret = "";
		if(rme != null){
			SMS sms = device.getSMSByBATUid(rme.getDataServiceVolumeID());
			SAS sas = null;
			if(sms != null){
				sas = sms.getOwnSAS();
			}else{
				SASMediaExtent me = device.getSASMeObjectByLDID(mediaID);
				if(me != null){
					sas = me.device.getSASObject(me.getSASUid());
				}
			}
			if(sas != null){
				return sas.getVLvPartName();
			}
		}else{
			BAT vv = device.getBATObject(mediaID);
			if(vv != null && vv.getOwnSAS() != null){
				return vv.getName();
			}
		}
		return ret;
	}
	
	/**
	 * get property setting, used by panel and exec module.
	 * @param propName property name we want to get
	 * @return String property value
	 */
	public static String getProperty(String propName){

		String propValue = "";
		// "not-defined" marks a missing key. The fallback is the class-load tag set, and then the
		// name itself: a key "Foo" found in neither table returns "Foo". A value literally equal
		// to "not-defined" also falls through to the fallback.
		propValue = property.getProperty(propName, "not-defined");

		if(propValue.equals("not-defined")){
			propValue = myProperty.getProperty(propName, propName);
		}
		
		return propValue;
	}
	
	/**
	 * Get String of raid level
	 * @param RAIDcode RAID level.
	 * @return String.
	 */
	public static String getRaidLevelString(int RAIDcode)
	{
	    String str="";
	    // Codes map one step off their RAID number: 6 gives "RAID5" and 7 gives "RAID6". 15 gives
	    // "NOT DEFINED", and any unlisted code gives "Unknown".
	    switch(RAIDcode)
	    {
	    case 0:
	        str = "Single Drive";
	        break;

	    case 1:
	        str = "NRAID";
	        break;

		case 2:
	        str = "RAID0";
	        break;

	    case 3:
	        str = "RAID1";
	        break;

	    case 4:
	        str = "RAID3";
	        break;

	    case 5:
	        str = "RAID4";
	        break;

	    case 6:
	        str = "RAID5";
	        break;
	    case 7:
	        str = "RAID6";
	        break;

	    case 15:
	        str = "NOT DEFINED";
	        break;

	    default:
	        str = "Unknown";

	    }
	    return str;
	}
	
	/**
	 * Get remote me by affId
	 * @param keyToDev keyToDev
	 * @param AffId affiliated media ID
	 * @return RemoteMediaExtent.
	 */
	public static RemoteMediaExtent getRemoteMeByAffId(HashMap<String, Device> keyToDev, long AffId){
		RemoteMediaExtent ret = null;
		// Returns the first remote extent found by scanning a copy of the map's values; HashMap
		// order decides which device is asked first.
		ArrayList<Device> cloneDeviceList = new ArrayList<Device>(keyToDev.values());
		for(Iterator i=cloneDeviceList.iterator();i.hasNext();){
			Device dev = (Device)i.next();
			if((ret = dev.getRemoteMeByAffId(AffId)) != null){
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Get source SMS mapped status
	 * @param smp SMP
	 * @return String.
	 */
	public static String getSrcSMSMapped(SMP smp){
		BAT bat = null;
		// Mirrors getDestSMSMapped for the source side: uid 0 gives "No", and otherwise "Yes" only
		// if the source's BAT exists and is mapped.
		if(smp.getSrcSMSUid() != 0){
			bat = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
			if(bat != null && bat.isMapped()){
				return "Yes";
			}
		}
		return "No";
	}
	
	/**
	 * Get TierValueEntry by tier.
	 * @param entryList entryList
	 * @param tier tier
	 * @return TierValueEntry.
	 */
	public static dataServiceCode.TierValueEntry getTierValueEntryByTier(ArrayList<dataServiceCode.TierValueEntry> entryList, int tier){
		dataServiceCode.TierValueEntry ret = null;
		// Linear scan; the first entry with the tier wins, and null is returned when no entry has
		// it.
		for(int i=0;i<entryList.size();i++){
			dataServiceCode.TierValueEntry entry = entryList.get(i);
			if(entry.getTier() == tier){
				ret = entry;
				break;
			}
		}
		return ret;
	}

	/**
	 * Whether EI data for storage tiering is OK.
	 * @param keyToDev keyToDev
	 * @param pool pool
	 * @return whether data is OK.
	 */
	public static boolean isStorageTieringEISupport(HashMap<String, Device> keyToDev, SAS pool){
		// Gathers the distinct devices that hold the pool's extents, plus the devices holding a
		// remote extent affiliated with each extent's logical media ID. A pool with no extents
		// yields true.
		ArrayList meList = pool.getBelongMediaExtent();
		ArrayList devList = new ArrayList();
		for(Iterator i=meList.iterator();i.hasNext();){
			SASMediaExtent me = (SASMediaExtent)i.next();
			Device dev = getDeviceByUid(keyToDev, me.device.uid);
			if(dev != null && !devList.contains(dev)){
				devList.add(dev);
			}
			RemoteMediaExtent rDisk = getRemoteMeByAffId(keyToDev, me.getLogicalMediaID());
			if(rDisk != null){
				Device remoteDev = getDeviceByUid(keyToDev, rDisk.getDeviceUid());
				if(remoteDev != null && !devList.contains(remoteDev)){
					devList.add(remoteDev);
				}
			}
		}
		//Judge by device instead of disk: local and remote devices both need to support tiering.
		for(Iterator j=devList.iterator();j.hasNext();){
			Device tmp = (Device)j.next();
			// A single device without tiering support makes the whole pool unsupported.
			if(tmp != null && !tmp.supportTiering()){
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether license for storage tiering is ok.
	 * @param keyToDev keyToDev
	 * @param pool pool
	 * @return whether license is OK.
	 */
	public static boolean isStorageTieringLicenseSupport(HashMap<String, Device> keyToDev, SAS pool){
		ArrayList meList = pool.getBelongMediaExtent();
		ArrayList devList = new ArrayList();
		for(Iterator i=meList.iterator();i.hasNext();){
			SASMediaExtent me = (SASMediaExtent)i.next();
			Device dev = getDeviceByUid(keyToDev, me.device.uid);
			if(dev != null && !devList.contains(dev)){
				devList.add(dev);
			}
			RemoteMediaExtent rDisk = getRemoteMeByAffId(keyToDev, me.getLogicalMediaID());
			if(rDisk != null){
				Device remoteDev = getDeviceByUid(keyToDev, rDisk.getDeviceUid());
				if(remoteDev != null && !devList.contains(remoteDev)){
					devList.add(remoteDev);
				}
			}
		}
		//Judge by device instead of disk; every device needs a valid, unexpired license.
		for(Iterator j=devList.iterator();j.hasNext();){
			Device tmp = (Device)j.next();
			// The first clause requires the tiering license, so the second clause reduces to the
			// expire day being neither 65535 nor 65534. A device passes only with dummyKeyType 1,
			// the license present and such an expire day. Only non-null devices were collected, so
			// no null check is needed.
			if(!((tmp.dummyKeyType == 1 && tmp.isStorageTieringSupport()) && 
					(!(tmp.isStorageTieringSupport()) || (tmp.getStorageTieringExpireDay() != 65535 && tmp.getStorageTieringExpireDay() != 65534)))){
				return false;
			}
		}
		return true;
	}

	/**
	 * outputAsByteArray
	 * @param node, root node.
	 * @param type 0:TXT 1:XML
	 * @param depth
	 * @param out output
	 */
	public static void outputAsByteArray(DefaultMutableTreeNode node, int type, int depth, PrintWriter out){
		String attrib;
		if(node != null){
			// Every node must carry a CfgInfoObject, because the cast fails otherwise.
			CfgInfoObject info = (CfgInfoObject)node.getUserObject();
			// Recursive tree writer: type 0 writes indented text, any other type writes XML
			// elements named by xmlTagKey. A null node writes nothing.
			if(node.getChildCount() > 0){
				if(type == 0){
					for(int i=0;i<depth;i++){
						out.write("\t");
					}
					// Text lines end with CRLF when os.name starts with "WIN", and with LF
					// otherwise.
					if(System.getProperty("os.name").toUpperCase().startsWith("WIN")){
						out.write(info.toString()+"\r\n");
					}else{
						out.write(info.toString()+"\n");
					}
					for(int i=0;i<node.getChildCount();i++){
						// Children are written depth-first in insertion order, one tab deeper than
						// the parent.
						outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i), type, depth+1, out);
					}
				}else{
					attrib = "";
					// Branch nodes carry their value as an attrib attribute. In it and in leaf
					// values, '&', '<' and '"' are escaped.
					if(!info.getValueString().equals(""))
						attrib = " attrib=\""+info.getXmlValueString()+"\"";	
					// XML output ignores depth, so elements are not indented.
					out.write("<"+info.xmlTagKey+attrib+">\n");
					for(int i=0;i<node.getChildCount();i++){
						outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i), type, depth+1, out);
					}
					// Each closing tag of a branch is followed by an empty line; leaf elements are
					// followed by a single newline.
					out.write("</"+info.xmlTagKey+">\n\n");
				}
			}else{
				if(type == 0){
					for(int i=0;i<depth;i++){
						out.write("\t");
					}
					
					if(System.getProperty("os.name").toUpperCase().startsWith("WIN")){
						out.write(info.toString()+"\r\n");
					}else{
						out.write(info.toString()+"\n");
					}
				}else{
					out.write("<"+info.xmlTagKey+">"+info.getXmlValueString()+"</"+info.xmlTagKey+">\n");
				}
			}
		}		
	}

	public static byte[] outputAttrToByteArray(Device dev)
	
	throws IOException, AgentException, EIException {
		// Without support383Q3FW, null is returned rather than an empty array.
		if(!dev.support383Q3FW)
			return null;
		
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
		// The lists fetched with 20, 22, 23 and 32 are cast to SAS, BAS, BAT and SMP respectively
		// in the sections below.
		ArrayList SASList = new ArrayList(dev.dataManager.getEIObjects(20));
		ArrayList BASList = new ArrayList(dev.dataManager.getEIObjects(22));
		ArrayList BATList = new ArrayList(dev.dataManager.getEIObjects(23));
		ArrayList SMPList = new ArrayList(dev.dataManager.getEIObjects(32));
		// Line break matches the platform: CRLF when os.name starts with "WIN", LF otherwise.
		String br = System.getProperty("os.name").toUpperCase().startsWith("WIN")?"\r\n":"\n";
		
		out.write("Attribute List:" + br);

				//SAS
				out.write("SAS:"+br);
				for(Iterator iSAS = SASList.iterator();iSAS.hasNext();){
					SAS sas = (SAS)iSAS.next();
					ArrayList<String> tmpKeys = new ArrayList<String>();
					// Requests "*" plus the type's well-known attribute names; returned keys
					// ending in ".idList" are left out of the listing.
					tmpKeys.add("*");
					for(int i=0;i<SAS.wellKnownAttrs.length;i++){
						tmpKeys.add(SAS.wellKnownAttrs[i]);
					}
					
					String[] keys = tmpKeys.toArray(new String[0]);
					HashMap<String, String> map = dev.getDataServiceAttrNew(sas, keys);
					
					out.write("SAS ID: " + sas.getSASIdString() + br);
					for(Iterator iMAP = map.keySet().iterator();iMAP.hasNext();){
						String key = (String)iMAP.next();
						if(!key.endsWith(".idList")){
							out.write("\t"+ key + " = " + map.get(key) + br);
						}
					}
				}
				
				//BAS
				out.write("BAS:"+br);
				for(Iterator iBAS = BASList.iterator();iBAS.hasNext();){
					BAS bas = (BAS)iBAS.next();
					ArrayList<String> tmpKeys = new ArrayList<String>();
					tmpKeys.add("*");
					for(int i=0;i<BAS.wellKnownAttrs.length;i++){
						tmpKeys.add(BAS.wellKnownAttrs[i]);
					}
					
					String[] keys = tmpKeys.toArray(new String[0]);
					HashMap<String, String> map = dev.getDataServiceAttrNew(bas, keys);
					
					out.write("BAS ID: " + bas.getBASIdString() + br);
					for(Iterator iMAP = map.keySet().iterator();iMAP.hasNext();){
						String key = (String)iMAP.next();
						if(!key.endsWith(".idList")){
							out.write("\t"+ key + " = " + map.get(key) + br);
						}
					}
				}
				
				//BAT
				out.write("BAT:"+br);
				for(Iterator iBAT = BATList.iterator();iBAT.hasNext();){
					BAT bat = (BAT)iBAT.next();
					ArrayList<String> tmpKeys = new ArrayList<String>();
					tmpKeys.add("*");
					for(int i=0;i<BAT.wellKnownAttrs.length;i++){
						tmpKeys.add(BAT.wellKnownAttrs[i]);
					}
					
					String[] keys = tmpKeys.toArray(new String[0]);
					HashMap<String, String> map = dev.getDataServiceAttrNew(bat, keys);
					
					out.write("BAT ID: " + bat.getBATIdString() + br);
					for(Iterator iMAP = map.keySet().iterator();iMAP.hasNext();){
						String key = (String)iMAP.next();
						if(!key.endsWith(".idList")){
							out.write("\t"+ key + " = " + map.get(key) + br);
						}
					}
				}
				
				//SMP
				out.write("SMP:"+br);
				for(Iterator iSMP = SMPList.iterator();iSMP.hasNext();){
					SMP smp = (SMP)iSMP.next();
					ArrayList<String> tmpKeys = new ArrayList<String>();
					tmpKeys.add("*");
					for(int i=0;i<SMP.wellKnownAttrs.length;i++){
						tmpKeys.add(SMP.wellKnownAttrs[i]);
					}
					
					String[] keys = tmpKeys.toArray(new String[0]);
					HashMap<String, String> map = dev.getDataServiceAttrNew(smp, keys);
					
					out.write("SMP ID: " + smp.getSMPIdString() + br);
					for(Iterator iMAP = map.keySet().iterator();iMAP.hasNext();){
						String key = (String)iMAP.next();
						if(!key.endsWith(".idList")){
							out.write("\t"+ key + " = " + map.get(key) + br);
						}
					}
				}
		
			
		// PrintWriter buffers its output, so without this flush the byte array could be missing
		// text.
		out.flush();
		return buf.toByteArray();
	}
	/**
	 * Output virtual event list to txt file.
	 * @param deviceList device list
	 * @return output file.
	 * @throws FileNotFoundException exception
	 */
	public static File outputVirtualEventToTxt(ArrayList<Device> deviceList)
	
	throws FileNotFoundException {
		// Writes virtual_event.txt in the working directory, replacing any earlier file. Labels
		// come from getProperty, so the language table must already be set.
		File vfile = new File("virtual_event.txt");
		BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(vfile));
		PrintWriter out = new PrintWriter(buf);
		Vector column = new Vector();
		column.clear();
		column.add(getProperty("EvtPaneColumnIndex"));
		column.add(getProperty("EvtPaneColumnSeverity"));
		column.add(getProperty("EvtPaneColumnType"));
		column.add(getProperty("EvtPaneColumnTime"));
		column.add(getProperty("EvtPaneColumnDescript"));
		column.add(getProperty("EvtPaneColumnCode"));
		
		String br = System.getProperty("os.name").toUpperCase().startsWith("WIN")?"\r\n":"\n";
		for(Iterator i=deviceList.iterator();i.hasNext();){
			Device dev = (Device)i.next();
			// Only ESVA devices are listed. A failed event fetch is printed, and a device with no
			// events is skipped entirely.
			if(!dev.isESVA()){
				continue;
			}
			
			LinkedList tmpEvtList = new LinkedList();
			try {
				dev.getAgent().getAllEvent(dev.deviceID, tmpEvtList, true);
			} catch (AgentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(tmpEvtList.size() == 0){
				continue;
			}
			
			//subsystem export time
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			String ctrlerTimeStr = "";
			
			try{
    			Vector timeData = dev.getTime();
    			// The controller time in seconds is scaled to milliseconds and shifted by the
    			// remote offset minus the local offset, so formatting in the local zone shows the
    			// controller's wall-clock time. Example: remote GMT+8 and local GMT+0 give a shift
    			// of 28,800,000 ms.
    			final long timeMiliSeconds = 1000 * (Long) timeData.get(0);
    			final String tzStr = dev.getTimeZoneString((Integer)timeData.get(1));
    			final TimeZone tzRemote = TimeZone.getTimeZone("GMT" + tzStr);
    			final TimeZone tzLocal = TimeZone.getDefault();
    			final long def = tzRemote.getOffset(timeMiliSeconds) - tzLocal.getOffset(new Date().getTime());
    			ctrlerTimeStr = getProperty("EvtPaneLogFileCtlrTime")
    				+ ":" + sdf.format(new Date(timeMiliSeconds + def))
    				+ " [GMT" + tzStr + "]"+br;
    		}catch(Exception e){
    			// Any failure leaves the controller time line out of the header.
    			ctrlerTimeStr = "";
    		}
			// The first header line shows the local time at which the listing was written.
			out.write(getProperty("EvtPaneColumnTime")+":"+sdf.format(new Date())+br);
			out.write(ctrlerTimeStr);
			out.write(getProperty("EvtPaneLogFileModelName")+":"+dev.getModelName()+br);
			out.write(getProperty("EvtPaneLogFileSN")+":"+Long.toHexString(dev.getSerialNum())+br);
			// An empty controller name prints the translated "N/A".
			out.write(getProperty("EvtPaneLogFileCtlrName")+":"+((dev.getControllerName().compareTo("") == 0)?getProperty("N/A"):dev.getControllerName())+br+br);

			ArrayList SASList = new ArrayList(dev.dataManager.getEIObjects(20));
			for(Iterator iSAS = SASList.iterator();iSAS.hasNext();){
				SAS sas = (SAS)iSAS.next();
				// Only pools are listed; events are matched by the pool ID string, then by the ID
				// of each virtual volume in that pool.
				if(sas.isPool()){
					out.write("==================================="+br+br);
					out.write("Pool Name: "+sas.getName()+br);
					out.write("Pool ID: "+sas.getSASIdString()+br+br);
					Vector evtList = getEvtsByString(tmpEvtList, sas.getSASIdString());
					
					EvtTableModel evtAllTableModel = new EvtTableModel();
					evtAllTableModel.setColumnIdentifiers(column);
					evtAllTableModel.setDataVector(evtList, column);
					
					// Table bytes are decoded with the platform default charset.
					out.write(new String(evtAllTableModel.outputAsByteArray(dev, false)));
					
					ArrayList BATList = sas.getBelongVirtualVol();
					for(Iterator iBAT = BATList.iterator();iBAT.hasNext();){
						BAT bat = (BAT)iBAT.next();
						
						out.write("==================================="+br+br);
						out.write("VV Name: "+bat.getName()+br);
						out.write("VV ID: "+bat.getBATIdString()+br+br);
						Vector evtList2 = getEvtsByString(tmpEvtList, bat.getBATIdString());
						
						EvtTableModel evtAllTableModel2 = new EvtTableModel();
						evtAllTableModel2.setColumnIdentifiers(column);
						evtAllTableModel2.setDataVector(evtList2, column);
						
						out.write(new String(evtAllTableModel2.outputAsByteArray(dev, false)));
						out.write(br);
					}
				}
			}
		}
		out.flush();
		out.close();
		return vfile;
	}
	
	/**
	 * Get the valid events whose text contains a string.
	 * @param tmpEvtList event list
	 * @param matchString string to match
	 * @return matching event list.
	 */
	public static Vector getEvtsByString(LinkedList tmpEvtList, String matchString){
		Vector evtAllList = new Vector();
		// Keeps valid events whose text contains matchString anywhere, so an ID that is a prefix
		// of a longer ID also matches its events.
		for(Iterator j=tmpEvtList.iterator();j.hasNext();)
        {
        	Event evt = (Event)j.next();
        	if(evt.isValid() && evt.evtString.indexOf(matchString) >= 0)
	        	evtAllList.add(evt.toTableVector2());
        }
		return evtAllList;
	}

	/**
	 * Output virtual configuration and events to ZIP file.
	 * @param tempFolder temp folder
	 * @param deviceList device list
	 * @return ZIP file.
	 */
	public static File outputVirtualFilesToZip(String tempFolder, ArrayList<Device> deviceList){
		// The ZIP goes into the temp folder as virtual.zip, while the three source files are
		// written to the working directory and deleted once added.
		String tmpf = tempFolder+(tempFolder.endsWith(File.separator)?"":File.separator);
				
		File tmpff = new File(tempFolder);
		if(!tmpff.exists()){
			tmpff.mkdirs();
		}
		
		ArrayList<Device> newDevList = new ArrayList<Device>();
		HashMap<Device, Boolean> devToNeedClose = new HashMap<Device, Boolean>();
		
		for(Iterator i=deviceList.iterator();i.hasNext();){
			Device dev = (Device)i.next();
			Device newDev = null;
			boolean isNewDev = false;
			try{
				// Reopens each device without a password; if that throws, the original device is
				// used and is not closed later.
				newDev = new Device(dev.getAgent().ip, dev.getAgent().port, dev.uid,
						dev.deviceID, (byte) 4, dev.getAgent().useSSL);
				isNewDev = true;
			}catch(Exception e){
				newDev = dev;
			}
			try {
				String obip = newDev.getManagementPortV4IP();
				if(obip != null && newDev.getAgent().inband && !newDev.getAgent().hasOutbandIo(obip)){
					newDev.getAgent().connectOutbandIo(obip, newDev.getAgent().useSSL);
				}
				// Failures while loading are printed, and the device is still included with
				// whatever data it has.
				newDev.initAllData();
			} catch (AgentException ae) {
				ae.printStackTrace();
			} catch (EIException ee) {
				ee.printStackTrace();
			}
			newDevList.add(newDev);
			devToNeedClose.put(newDev, isNewDev);
		}
		
		File ret = new File(tmpf+"virtual.zip");
		// All output is produced before any connection is closed, since the tree and event
		// listings query the devices.
		File[] virTxtFile = outputVirtualFiles(newDevList);
		
		for(Iterator newDevIter = newDevList.iterator();newDevIter.hasNext();){
			Device dev = (Device)newDevIter.next();
			if(devToNeedClose.get(dev)){
				dev.forceClose();
			}
		}
		
		BufferedInputStream origin = null;
		try {
			FileOutputStream dest = new FileOutputStream(ret);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
		    byte data[] = new byte[BUFFER];
		    
		    for(int idx=0;idx<virTxtFile.length;idx++){
		    	// Null or missing files are skipped, so a failed output simply has no entry in the
		    	// archive.
		    	if(virTxtFile[idx] != null && virTxtFile[idx].isFile()){
				      System.out.println("Adding: " + virTxtFile[idx]);
				      FileInputStream fiv = new FileInputStream(virTxtFile[idx].getPath());
				      origin = new BufferedInputStream(fiv, BUFFER);
				      ZipEntry entry = new ZipEntry(virTxtFile[idx].getName());
				      out.putNextEntry(entry);
				      int tmpCount;
				      while((tmpCount = origin.read(data, 0, BUFFER)) != -1) {
				         out.write(data, 0, tmpCount);
				      }
				      origin.close();
		    		
				      virTxtFile[idx].delete();
		    	}
		    }
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Output 3 virtual files: virtual_config.txt, virtual_config.xml and virtual_event.txt(includes event list of each SAS).
	 * @param deviceList device list
	 * @return output files.
	 */
	public static File[] outputVirtualFiles(ArrayList<Device> deviceList){
		// The order matters: outputVirtualToTxtXml sets the language table that
		// outputVirtualEventToTxt then reads through getProperty.
		File[] ret = new File[3];
		try {
			File[] vtxt = outputVirtualToTxtXml(deviceList);
			ret[0] = vtxt[0];
			ret[1] = vtxt[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		try {
			ret[2] = outputVirtualEventToTxt(deviceList);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Output 2 virtual files: virtual_config.txt, virtual_config.xml.
	 * @param deviceList device list
	 * @return output files, or null if the xml tag set is empty.
	 * @throws FileNotFoundException exception
	 */
	public static File[] outputVirtualToTxtXml(ArrayList<Device> deviceList)
	
	throws FileNotFoundException {
		UnicodeProperties sets = XmlToolLib.getXMLTagSet();
		
		// An empty tag set returns null without creating any file.
		if(sets.size() == 0)
			return null;
		
		return outputVirtualToTxtXml(deviceList, sets);
	}
	
	/**
	 * Output virtual configuration of all devices.
	 * @param deviceList device list
	 * @param lang language properties
	 * @return txt and xml output files
	 */
	public static File[] outputVirtualToTxtXml(ArrayList<Device> deviceList, UnicodeProperties lang)
	
	throws FileNotFoundException {
		// Both files are written to the working directory, replacing earlier copies.
		File vfile = new File("virtual_config.txt");
		File vfile2 = new File("virtual_config.xml");
		property = lang;
		
		HashMap<String, Device> keyToDev = new HashMap<String, Device>();
		for(Iterator i=deviceList.iterator();i.hasNext();){
			Device dev = (Device)i.next();
			
			// Only ESVA devices enter the uid/ip lookup map used for remote extents, tiering and
			// volume pairs.
			if(!dev.isESVA())
				continue;
	
			keyToDev.put(dev.uid+ "/" + dev.getAgent().getIP(), dev);
		}

		BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(vfile));
		BufferedOutputStream buf2 = new BufferedOutputStream(new FileOutputStream(vfile2));

		PrintWriter out = new PrintWriter(buf);
		PrintWriter out2 = new PrintWriter(buf2);
		
		CfgInfoObject cfgObj = null;
		
		//Level 0.
		cfgObj = new CfgInfoObject(null, "Virtual Config:", "", "");
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(cfgObj);
		
		//Level 1.
		DefaultMutableTreeNode node = null;
		
		//Level 2.
		DefaultMutableTreeNode nodec = null;
		
		//Level 3.
		DefaultMutableTreeNode nodecc = null;
		
		//Level 4.
		DefaultMutableTreeNode nodeccc = null;
		
		//Level 5.
		DefaultMutableTreeNode nodecccc = null;
		
		//Level 6.
		DefaultMutableTreeNode nodeccccc = null;
		
		//Level 7.
		DefaultMutableTreeNode nodecccccc = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		cfgObj = new CfgInfoObject(null, "Output Time:", sdf.format(new Date()), "");
		node = new DefaultMutableTreeNode(cfgObj);
		rootNode.add(node);
		
		// Tree nodes are built for every device in the list, including those left out of the
		// lookup map.
		for(Iterator devIter = deviceList.iterator();devIter.hasNext();){
			Device dev = (Device)devIter.next();
			// This helper list is used only to add flush settings, LUN mappings and volume pairs
			// to this tree.
			InfoTreeNodeList configTreeNode = new InfoTreeNodeList(dev, lang, InfoTreeNodeList.SWType.JNPC_ESVA);
			
			cfgObj = new CfgInfoObject(null, "Device:", "", "");
			node = new DefaultMutableTreeNode(cfgObj);
			rootNode.add(node);
			
			cfgObj = new CfgInfoObject(null, "Agent IP:", dev.getAgent().ip, "");
			nodec = new DefaultMutableTreeNode(cfgObj);
			node.add(nodec);
			
			cfgObj = new CfgInfoObject(null, "Is Agent In-band:", dev.getAgent().inband+"", "");
			nodec = new DefaultMutableTreeNode(cfgObj);
			node.add(nodec);
			
			cfgObj = new CfgInfoObject(null, "Device UID:", dev.uid+" (0x"+Integer.toHexString(dev.uid).toUpperCase()+")", "");
			nodec = new DefaultMutableTreeNode(cfgObj);
			node.add(nodec);
			
			cfgObj = new CfgInfoObject(null, "Device Model Name:", dev.getModelName(), "");
			nodec = new DefaultMutableTreeNode(cfgObj);
			node.add(nodec);
			try{
    			Vector timeData = dev.getTime();
    			// Same time conversion as in outputVirtualEventToTxt; on any failure the "Device
    			// Time:" node is omitted.
    			final long timeMiliSeconds = 1000 * (Long) timeData.get(0);
    			final String tzStr = dev.getTimeZoneString((Integer)timeData.get(1));
    			final TimeZone tzRemote = TimeZone.getTimeZone("GMT" + tzStr);
    			final TimeZone tzLocal = TimeZone.getDefault();
    			final long def = tzRemote.getOffset(timeMiliSeconds) - tzLocal.getOffset(new Date().getTime());
    			cfgObj = new CfgInfoObject(null, "Device Time:", sdf.format(new Date(timeMiliSeconds + def))+ " [GMT" + tzStr + "]", "");
    			nodec = new DefaultMutableTreeNode(cfgObj);
    			node.add(nodec);
    		}catch(Exception e){
    			
    		}
			
			// The lists fetched with 20 and 21 are cast to SAS and SASMediaExtent below; filters
			// supply the LUN mappings.
			ArrayList SASList = new ArrayList(dev.dataManager.getEIObjects(20));
			ArrayList SASMEList = new ArrayList(dev.dataManager.getEIObjects(21));
			ArrayList filters = new ArrayList(dev.dataManager.getEIObjects(DataManager.LUN_FILTER));
			
			if(SASList.size() > 0){
				//Level 3. for Pool/Snapshot
				for(Iterator iSAS = SASList.iterator();iSAS.hasNext();){
					SAS sas = (SAS)iSAS.next();
					if(sas.isPool()){
						cfgObj = new CfgInfoObject(null, "Pool:", "", "");
						nodec = new DefaultMutableTreeNode(cfgObj);
						node.add(nodec);
						
						cfgObj = new CfgInfoObject(null, "Pool Name:", sas.getName(), "");
						nodecc = new DefaultMutableTreeNode(cfgObj);
						nodec.add(nodecc);
						cfgObj = new CfgInfoObject(null, "Pool ID:", sas.getSASIdString(), "");
						nodecc = new DefaultMutableTreeNode(cfgObj);
						nodec.add(nodecc);
						
						cfgObj = new CfgInfoObject(null, "Pool Size:", Tool.getSizeUnitString(sas.getPoolSize()), "");
						nodecc = new DefaultMutableTreeNode(cfgObj);
						nodec.add(nodecc);
						cfgObj = new CfgInfoObject(null, "Pool Available Size:", Tool.getSizeUnitString(sas.getPoolAvailableSize()), "");
						nodecc = new DefaultMutableTreeNode(cfgObj);
						nodec.add(nodecc);
						cfgObj = new CfgInfoObject(null, "Pool Max Size:", 
								sas.device.supportESVAMaxSize()?Tool.getSizeUnitString(sas.getMaxSize()):getProperty("Unknown"), "");
						nodecc = new DefaultMutableTreeNode(cfgObj);
						nodec.add(nodecc);
						cfgObj = new CfgInfoObject(null, "Pool Status:", sas.getStatusString(), "");
						nodecc = new DefaultMutableTreeNode(cfgObj);
						nodec.add(nodecc);
						cfgObj = new CfgInfoObject(null, "Pool Description:", sas.getComment(), "");
						nodecc = new DefaultMutableTreeNode(cfgObj);
						nodec.add(nodecc);
						
						HashMap<String, String> allAttrSAS = sas.getAllAttributesToString();
		    			if(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_SpaceUtilThres")) != null){
		    				cfgObj = new CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_SpaceUtilThres")+":", "XML_TAG_Snapshot_Container_Attr_SpaceUtilThres");
			    			nodecc = new DefaultMutableTreeNode(cfgObj);
							nodec.add(nodecc);
							// Thresholds are split on commas and blanks dropped, and each value
							// gets a trailing comma: "80, 90" gives children "80," and "90,".
							String[] spaceUtilThres = String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_SpaceUtilThres"))).split(",");
							for(String thres:spaceUtilThres){
								if(!thres.trim().equals("")){
									nodecc.add(new DefaultMutableTreeNode(new CfgInfoObject(null, "", thres.trim()+",", "XML_TAG_Snapshot_Container_Attr_SpaceUtilThresValue")));
								}
							}
		    			}else{
		    				cfgObj = new CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_SpaceUtilThres")+":", "None", "XML_TAG_Snapshot_Container_Attr_SpaceUtilThres");
			    			nodecc = new DefaultMutableTreeNode(cfgObj);
			    			nodec.add(nodecc);
		    			}
		    			
		    			
		    			for(Iterator iME = SASMEList.iterator();iME.hasNext();){
		    				SASMediaExtent me = (SASMediaExtent)iME.next();
		    				// Extents are matched to this pool by uid.
		    				if(me.getSASUid() == sas.getSASUid()){
		    					cfgObj = new CfgInfoObject(null, "Pool Element:", "", "");
		    					nodecc = new DefaultMutableTreeNode(cfgObj);
		    					nodec.add(nodecc);
		    					
		    					cfgObj = new CfgInfoObject(null, "Element ID:", me.getMediaExtendIdString(), "");
		    					nodeccc = new DefaultMutableTreeNode(cfgObj);
		    					nodecc.add(nodeccc);
		    					cfgObj = new CfgInfoObject(null, "LD ID:", Integer.toHexString(me.getLdLvId()).toUpperCase(), "");
		    					nodeccc = new DefaultMutableTreeNode(cfgObj);
		    					nodecc.add(nodeccc);
		    					cfgObj = new CfgInfoObject(null, "Partition:", me.getPartitionTag()+"", "");
		    					nodeccc = new DefaultMutableTreeNode(cfgObj);
		    					nodecc.add(nodeccc);
		    					// Local LD details are shown when any listed device holds the
		    					// extent's LD. Otherwise the extent's own size is shown, plus the
		    					// remote subsystem UID if one is known.
		    					LogicalDrive currentLD = getLDByMediaExtent(deviceList, me);
		    					// The key is uid, agent IP and logical media ID; getRemoteMe uses
		    					// the first two to pick the device and the last to find the
		    					// extent.
		    					RemoteMediaExtent remoteMe = getRemoteMe(keyToDev, new String[]{me.device.uid+"", me.device.getAgent().ip, me.getLogicalMediaID()+""});
		    					
		    					if(currentLD != null){
		    						cfgObj = new CfgInfoObject(null, "Raid Level:", getRaidLevelString(currentLD.getRaidLevel()), "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
			    					nodecc.add(nodeccc);
		    						cfgObj = new CfgInfoObject(null, "Controller:", getAssignedControllerString(currentLD.getAssignController())+"", "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
			    					nodecc.add(nodeccc);
			    					
		    						cfgObj = new CfgInfoObject(null, "Element Size:", Tool.getSizeUnitString(currentLD.getSize()), "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
			    					nodecc.add(nodeccc);
		    						
		    						cfgObj = new CfgInfoObject(null, "Device:", currentLD.device.getModelName() + ", " + "0x" + Integer.toHexString(currentLD.device.uid).toUpperCase(), "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
			    					nodecc.add(nodeccc);
			    					
			    					cfgObj = new CfgInfoObject(null, "Device IP:", getOutbandIP(currentLD.device), "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
			    					nodecc.add(nodeccc);
		    					}else{
		    						cfgObj = new CfgInfoObject(null, "Element Size:", Tool.getSizeUnitString(me.getMediaExtentSize()), "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
			    					nodecc.add(nodeccc);
			    					
		    						if(remoteMe != null){
		    							cfgObj = new CfgInfoObject(null, "Subsystem UID:", Integer.toHexString(remoteMe.getDeviceUid()).toUpperCase(), "");
				    					nodeccc = new DefaultMutableTreeNode(cfgObj);
				    					nodecc.add(nodeccc);
		    						}
		    					}
		    					
		    					cfgObj = new CfgInfoObject(null, "Status:", me.getStatusString(), "");
		    					nodeccc = new DefaultMutableTreeNode(cfgObj);
		    					nodecc.add(nodeccc);
		    					
		    					// An extent with no remote counterpart is reported as master.
		    					cfgObj = new CfgInfoObject(null, "Master:", (remoteMe == null)?"yes":"no", "");
		    					nodeccc = new DefaultMutableTreeNode(cfgObj);
		    					nodecc.add(nodeccc);
		    					
		    					//Get Tier#
		    					if(sas != null && isStorageTieringSupport(keyToDev, sas)){
			    					ArrayList<dataServiceCode.TierMEListEntry> tierMeList = sas.getTierMediaExtentGroup();
			    					int tier = 0;
			    					loop:
			    					for(int k=0;k<tierMeList.size();k++){
			    						dataServiceCode.TierMEListEntry entry = tierMeList.get(k);
			    						ArrayList uidList = entry.getUidList();
			    						if(uidList != null){
				    						for(int j=0;j<uidList.size();j++){
				    							long id = Long.valueOf(uidList.get(j).toString());
				    							if(me.getMediaExtentUid() == id){
						    						tier = entry.getTier();
						    						break loop;
						    					}
				    						}
			    						}
			    					}
			    					cfgObj = new CfgInfoObject(null, "Tier:", tier+"", "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
			    					nodecc.add(nodeccc);
		    					}
		    				}
		    			}	
		    			
		    			// Each virtual volume of the pool becomes a node holding its details, tier
		    			// residency, mappings and snapshots.
		    			ArrayList<BAT> partVVList = sas.getVirtualPartitionVV();
		    			for(int j=0,bis=partVVList.size();j<bis;j++){
		    				BAT bat = partVVList.get(j);
		    				BAS bas = bat.getOwnBAS();
		    				ArrayList<BAS> basForSSs = bat.getBelongBASForVirtualSnapshot();
		    				BAS basForSS = null;
		    				// Only the first BAS from the snapshot list supplies the mount status.
		    				if(basForSSs.size() > 0){
		    					basForSS = basForSSs.get(0);
		    				}
							
		    				cfgObj = new CfgInfoObject(null, "Virtual Volume:", "", "");
	    					nodecc = new DefaultMutableTreeNode(cfgObj);
			    			nodec.add(nodecc);
							
							cfgObj = new CfgInfoObject(null, "VV Name:", bat.getName(), "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							
							cfgObj = new CfgInfoObject(null, "VV Description:", bat.getComment(), "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							
							cfgObj = new CfgInfoObject(null, "VV ID:", bat.getBATIdString(), "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							
							cfgObj = new CfgInfoObject(null, "Size:", Tool.getSizeUnitString(bat.getSize()), "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							
							cfgObj = new CfgInfoObject(null, "Used Size:", Tool.getSizeUnitString(bat.getVVUsedSize()), "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							
							//Min Reserved Size. Need both VV and BAS to get it.
							if(bas != null){
								cfgObj = new CfgInfoObject(null, "Min Reserved Size:", Tool.getSizeUnitString(bas.getMinVirtualVolSize()), "");
	        					nodeccc = new DefaultMutableTreeNode(cfgObj);
	    						nodecc.add(nodeccc);
    						}
    						
							cfgObj = new CfgInfoObject(null, "Valid Data Block Entries Filled:", bat.getNumOfDataBlockFilled()+"", "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
    						
    						cfgObj = new CfgInfoObject(null, "Total Data Block Entries Filled:", bat.getNumOfBATFilled()+"", "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							
							// A "+" is appended to the activate time when a scheduled time is set.
							cfgObj = new CfgInfoObject(null, "Activate Time:", (bat.getActScheduleTime() != 0)?(bat.getActActualTimeString()+"+"):bat.getActActualTimeString(), "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							if(basForSS != null){
								cfgObj = new CfgInfoObject(null, "Status:", basForSS.getMountStateString(), "");
		    					nodeccc = new DefaultMutableTreeNode(cfgObj);
								nodecc.add(nodeccc);
							}
							
							//Full initialized
							if(bas != null){
								cfgObj = new CfgInfoObject(null, "Full Initialized:", bas.isPreallocate()?"Yes":"No", "");
	        					nodeccc = new DefaultMutableTreeNode(cfgObj);
	    						nodecc.add(nodeccc);
    						}
							
		    				//Get flush setting
		    				configTreeNode.setFlushSettingTreeNodeData(bat, nodecc);
		    				
		    				
		    				//Get Tier
							if(dev.supportTiering() && dev.isStorageTieringSupport()){
								// Only rows flagged true, meaning a non-zero optimal percentage,
								// are listed, as "tier = percent %, resided size".
								Vector tableData = getTierOfVVConfig(bat, 4);
								for(int k=0;k<tableData.size();k++){
									Vector row = (Vector)tableData.elementAt(k);
									if(Boolean.parseBoolean(row.get(0).toString())){
										cfgObj = new CfgInfoObject(null, "Tier:", row.get(1).toString()+" = "+row.get(4).toString()+" %, resided "+Tool.getSizeUnitString(Double.parseDouble(row.get(5).toString())), "");
										nodeccc = new DefaultMutableTreeNode(cfgObj);
										nodecc.add(nodeccc);
									}
								}
							}
							
							cfgObj = new CfgInfoObject(null, "Is Mapped:", bat.isMapped()?"Yes":"No", "");
	    					nodeccc = new DefaultMutableTreeNode(cfgObj);
							nodecc.add(nodeccc);
							
							if(bat.isMapped()){
        						cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartMapInfo")+":", "", "XML_TAG_Partition_MapInfo");
	        					nodeccc = new DefaultMutableTreeNode(cfgObj);
	    						nodecc.add(nodeccc);
	    						// Mapping rows are added for each filter whose snapshot LV ID
	    						// equals this volume's BAT uid.
	    						for(Iterator it=filters.iterator();it.hasNext();){
	    							filterObject filter = (filterObject)it.next();
	    							if(filter.getSnapshotLVolId() == bat.getBATUid()){
	    								configTreeNode.setLunMapTreeNodeDataWithLV(filter, nodeccc);
	    							}
	    						}
	    					}
	    					
		    				if(bat.hasSI()){
								//Get Virtual Snapshots.
								ArrayList SSBATList = new ArrayList(bat.device.getActVirtualSnapshotsByVVUid(bat.getBATUid()));
		    					for(Iterator iSS = SSBATList.iterator();iSS.hasNext();){
		    						BAT snapshot = (BAT)iSS.next();
		    						cfgObj = new CfgInfoObject(null, "Snapshot:", "", "");
			    					nodeccc = new DefaultMutableTreeNode(cfgObj);
									nodecc.add(nodeccc);
		    						
		    						cfgObj = new CfgInfoObject(null, "Snapshot Index:", snapshot.getIndexOfBAT()+"", "");
			    					nodecccc = new DefaultMutableTreeNode(cfgObj);
									nodeccc.add(nodecccc);
		    						cfgObj = new CfgInfoObject(null, "Name:", snapshot.getName(), "");
			    					nodecccc = new DefaultMutableTreeNode(cfgObj);
									nodeccc.add(nodecccc);
									cfgObj = new CfgInfoObject(null, "ID:", snapshot.getBATIdString(), "");
			    					nodecccc = new DefaultMutableTreeNode(cfgObj);
									nodeccc.add(nodecccc);
									cfgObj = new CfgInfoObject(null, "Description:", snapshot.getComment(), "");
			    					nodecccc = new DefaultMutableTreeNode(cfgObj);
									nodeccc.add(nodecccc);
									cfgObj = new CfgInfoObject(null, "Activate Time:", snapshot.getActActualTimeString(), "");
			    					nodecccc = new DefaultMutableTreeNode(cfgObj);
									nodeccc.add(nodecccc);
									
									cfgObj = new CfgInfoObject(null, "Is Mapped:", snapshot.isMapped()?"Yes":"No", "");
									nodecccc = new DefaultMutableTreeNode(cfgObj);
									nodeccc.add(nodecccc);
									
									if(snapshot.isMapped()){
		        						cfgObj = new CfgInfoObject(null, getProperty("partitionPanelPartMapInfo")+":", "", "XML_TAG_Partition_MapInfo");
			        					nodecccc = new DefaultMutableTreeNode(cfgObj);
			    						nodeccc.add(nodecccc);
			    						int filterCnt = 0;
			    						for(Iterator it=filters.iterator();it.hasNext();){
			    							filterObject filter = (filterObject)it.next();
			    							if(filter.getSnapshotLVolId() == snapshot.getBATUid()){
			    								configTreeNode.setLunMapTreeNodeDataWithLV(filter, nodecccc);
			    							}
			    						}
		    						}
		    					}
	    					}
						}
		    		}
				}
			}
			
			ArrayList SMPList = new ArrayList(dev.dataManager.getEIObjects(32));
	    	if(SMPList.size() > 0){
	    		// Volume copy pairs are added under one node per device, using the lookup map to
	    		// resolve the other side.
	    		cfgObj = new CfgInfoObject(null, getProperty("VolumeCopyList"), "", getProperty("XML_TAG_VolumeCopy"));
				nodec = new DefaultMutableTreeNode(cfgObj);
		    	node.add(nodec);
		    	
		        for(Iterator iSMP = SMPList.iterator();iSMP.hasNext();){
		        	SMP smp = (SMP)iSMP.next();
		        	configTreeNode.setVolumePairTreeNodeData(nodec, smp, keyToDev);
		        }
	    	}
		}
		
		// The same tree is written twice: as indented text to the .txt file and as XML to the .xml
		// file.
		outputAsByteArray(rootNode, 0, 0, out);
		outputAsByteArray(rootNode, 1, 0, out2);
		
		out.flush();
		out.close();
		
		out2.flush();
		out2.close();
		
		File[] ret = new File[2];
		ret[0] = vfile;
		ret[1] = vfile2;
		
		return ret;
	}
	
	
	static BAT getBAT(HashMap<String, Device> keyToDev, long affLogicalMediaId){
		BAT bat = null;
		// Returns the first BAT found on any device in the map, in HashMap iteration order.
		ArrayList<Device> cloneDeviceList = new ArrayList<Device>(keyToDev.values());
		for(Iterator i=cloneDeviceList.iterator();i.hasNext();){
			Device mgr = (Device)i.next();
			if((bat = mgr.getBATObject(affLogicalMediaId)) != null){
				break;
			}
		}
		return bat;
	}
	
	private static LogicalDrive getLDByMediaExtent(ArrayList<Device> deviceList, SASMediaExtent me){
		// Unlike the offline variant, any LD found is returned, whatever its health.
		for(Iterator i = deviceList.iterator();i.hasNext();){
			Device currentDev = (Device)i.next();
			LogicalDrive currentLD = currentDev.getLDObject(me.getLdLvId());
			if(currentLD != null){
				return currentLD;
			}
		}
		return null;
	}
	
	private static LogicalDrive getOfflineLDByMediaExtent(HashMap<String, Device> keyToDev, SASMediaExtent me){
		//find out offline LD
		ArrayList tmpMgrList = new ArrayList(keyToDev.values());
		for(Iterator i = tmpMgrList.iterator();i.hasNext();){
			Device currentDev = (Device)i.next();
			LogicalDrive currentLD;
			if((currentLD = currentDev.getLDObject(me.getLdLvId())) != null && currentLD.isFatalFail()){
				return currentLD;
			}
		}
		return null;
	}
	
	static BAT getOnlineBATByMediaExtent(HashMap<String, Device> keyToDev, long affLogicalMediaId){
		//find out a BAT whose pool has no fatally failed element
		ArrayList tmpMgrList = new ArrayList(keyToDev.values());
		
		for(Iterator i = tmpMgrList.iterator();i.hasNext();){
			Device currentDev = (Device)i.next();
			BAT bat;SAS sas = null;
			if((bat = currentDev.getBATObject(affLogicalMediaId)) != null){
				if((sas = bat.getOwnSAS()) != null){
					if(!isPoolElementFatalFail(keyToDev, sas)){
						return bat;
					}
				}
			}
		}
		
		return null;
	}
	
	private static RemoteMediaExtent getRemoteMe(HashMap<String, Device> keyToDev, String[] key){
		RemoteMediaExtent me = null;
		Device ret = null;
		// The direct "uid/ip" lookup comes first. If it fails, the device is found by uid parsed
		// from key[0], and the extent is looked up by the last element parsed as a long.
		ret = getDeviceByKey(keyToDev, key);
		if(ret == null){
			ArrayList devs = new ArrayList(keyToDev.values());
			for(Iterator i=devs.iterator();i.hasNext();){
				Device dev = (Device)i.next();
				if(dev.uid == Integer.valueOf(key[0])){
					ret = dev;
					break;
				}
			}
		}
		if(ret != null){
			me = ret.getRemoteMeByAffId(Long.valueOf(key[key.length - 1]));
		}
		return me;
	}
	

	private static int getRemoteSubsystemUid(SMP smp){
		return smp.getDstSMSSubsytemUid();
	}
	
	private static Vector getTierOfVVConfig(BAT vv, int residingCnt){
		Vector ret = new Vector();
		
		// Builds one row per tier from 0 to 3 whose pool size is non-zero.
		BAS bas = vv.getOwnBAS();
		if(vv == null){
			return ret;
		}
		SAS pool = vv.getOwnSAS();
		if(pool == null){
			return ret;
		}
		
		try {
			ArrayList<dataServiceCode.TierValueEntry> entryList = bas.getTierOptimalDistribution();
			int grpCount = pool.getTierGroupCount();
			int check = grpCount < residingCnt?grpCount:residingCnt;
			int cnt = check;
			ret.clear();
			for(int tier=0;tier<4;tier++){
				Vector row = new Vector();
				long size = pool.getSizeByTier(tier);
				if(size == 0)
					continue;
				dataServiceCode.TierValueEntry entry = getTierValueEntryByTier(entryList, tier);
				// The percentage comes from the BAS's optimal distribution entry for the tier, or
				// 0 if there is no entry; row 0 is true only when it is non-zero.
				int p = (entry == null)?0:Integer.parseInt(entry.percentValue());
				row.add(p==0?false:true);
				row.add(tier);
				row.add(size);
				row.add(pool.getAllocByTier(tier));
				row.add(p);
				// Resided size is the percentage of the volume size: 25 % of a 400 GB volume gives
				// 100 GB.
				row.add(p/100.0*vv.getVVSize());
				ret.add(row);
				if(cnt > 0){
					--cnt;
				}
			}
			return ret;
		}catch(Exception e){
			
		}
		// On an exception, the rows built so far are returned.
		return ret;
	}
	
	/**
	 * Whether pool element fatal fail.
	 * @param keyToDev keyToDev
	 * @param pool pool
	 * @return whether fatal fail.
	 */
	private static boolean isPoolElementFatalFail(HashMap<String, Device> keyToDev, SAS pool){
		// A pool counts as failed if any extent's LD on its own device is fatally failed or, when
		// the own device lacks that LD, if any device in the map holds it in a fatally failed
		// state.
		ArrayList meList = pool.getBelongMediaExtent();
		for(Iterator i=meList.iterator();i.hasNext();){
			SASMediaExtent me = (SASMediaExtent)i.next();
			LogicalDrive ld = null;
			if((ld = me.device.getLDObject(me.getLdLvId())) != null){
				if(ld.isFatalFail()){
					return true;
				}
			}else{
				LogicalDrive offLineLD = getOfflineLDByMediaExtent(keyToDev, me);
				if(offLineLD != null){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Whether storage tiering is fully supported ,including fw support and license support.
	 * @param keyToDev keyToDev
	 * @param sas pool
	 * @return whether supported.
	 */
	private static boolean isStorageTieringSupport(HashMap<String, Device> keyToDev, SAS sas){
		// The license check runs only after the device capability check passes.
		if(isStorageTieringEISupport(keyToDev, sas) && isStorageTieringLicenseSupport(keyToDev, sas)){
			return true;
		}
		return false;
	}
	
	/**
	 * Records named lap times. Each add stores the time since the previous add, or since
	 * construction, and then restarts the lap.
	 */
	public static class Timer{
		long start = 0;
		ArrayList<Long> time = new ArrayList<Long>();
		ArrayList<String> things = new ArrayList<String>();
		boolean isDebug = false;
		
		public Timer(boolean debug){
			start = System.currentTimeMillis();
			isDebug = debug;
		}
		
		public void add(String thing){
			long current = System.currentTimeMillis();
			long minus = current - start;
			time.add(minus);
			things.add(thing);
			start = current;
		}
		
		public void print(){
			// With debug off nothing is written; exportToZip always builds its timer that way.
			if(!isDebug){
				return;
			}
			PrintWriter writer = null;
			long total = 0;
			try {
				writer = new PrintWriter("C://ExportTest.txt", "UTF-8");
				for(int i=0;i<time.size();i++){
					// Integer division truncates each lap to whole seconds, so 1999 ms prints as 1
					// s. The total sums these truncated values and can be lower than the real
					// elapsed time.
					writer.println("[" + things.get(i) + "]: " + time.get(i)/1000 + " s");
					total += time.get(i)/1000;
				}
				writer.println("[Total Time]: " + total + " s");
				writer.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
