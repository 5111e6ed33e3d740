package jalterix.xmlconfig;

import jalterix.Device;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;
import jalterix.data.Channel;
import java.util.Vector;
import veltevan.DummyChannel;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import tool.Tool;
import tool.UnicodeProperties;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import veltevan.DummyLD;
import veltevan.DummyLV;
import jalterix.data.filterObject;
import java.util.Collections;
import veltevan.DummyFilter;
import veltevan.DummySCSIID;
import veltevan.channel.ChannelComparator;
import jalterix.data.LunPackage;
import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;
import java.util.HashMap;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.NetworkProtocal;
import java.net.UnknownHostException;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import jalterix.data.IscsiIQN;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.dataService.BAS;
import jalterix.dataService.SASMediaExtent;
import java.util.List;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import veltevan.tool.ToolLib;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import ndmp.data.Schedule;
import veltevan.DummyWWName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import jalterix.message.SetPageData;
import jalterix.data.HostSideValidValueList;
import java.util.StringTokenizer;
import com.lib.xmlobject.SetTextCall;

/**
 * <p> InfoTreeNodeList.java </p><br>
 *
 * <p> Defining node list with all NodeList parsing functions in it. </p><br>
 *
 * Fills the configuration information tree from the current device or its host
 * channels, and adds the dummy controller data.
 *
 * Fills the system, controller, physical drive and software version tree nodes from the device.
 * Each refresh method first clears its own node, so calling one again rebuilds that node rather
 * than adding duplicates. The node fields and device must be set before any refresh is called.
 *
 * Builds the drive and volume subtrees shown in the configuration tree. ldSettingNode and
 * lvSettingNode must be non-null before either method runs.
 *
 * Builds the channel setting and host LUN map subtrees. Each node wraps a CfgInfoObject made from
 * a property label, a value string and an XML_TAG_ key. Both subtrees are rebuilt from scratch on
 * each call, so repeated calls do not pile up duplicates.
 *
 * Fills the configuration tree from live device data. `device` and `lunSettingNode` must be set
 * before use, and `cfgObj` is reused as scratch for every node created.
 *
 * Builds the host-side and drive-side parameter nodes from the device's mode pages. Each setter
 * clears its parent node first, so repeated calls rebuild the list instead of appending
 * duplicates. device and both parent nodes must be set before either setter runs.
 *
 * Fills three preset tree branches with CfgInfoObject rows read from the device pages. device and
 * the branch node fields must be set before any set method runs, and each method clears its branch
 * first so a repeated call replaces the rows rather than appending them.
 *
 * Builds the device information tree. Each set...NodeData method clears its node and rebuilds the
 * children from the current device state, so calling it again replaces the rows rather than adding
 * to them.
 *
 * This class fills three tree nodes with labelled values read from the device. The cfgObj field is
 * reused as scratch for each new node.
 *
 * Builds a Swing tree that describes a device's data-service objects: containers (SAS), their
 * media extents, their sets (BAS) and the images (BAT) in each set. Every node wraps a
 * CfgInfoObject built from a label looked up with getProperty, a value string and an XML_TAG_
 * name.
 *
 * Builds configuration info trees of CfgInfoObject nodes. Each node pairs a localized label with a
 * value and an XML tag name.
 *
 * Reads host LUN settings from XML and applies them either to device or to the Dummy model in
 * mainFrame. Element names come from getSets keys and are compared ignoring case.
 *
 * Applies host-side XML settings to a Device. isHasFibre and isHasIscsi decide which groups of
 * settings are written, and isHostFC4G limits the fibre options.
 *
 * Applies settings read from XML nodes to a device as page data writes, using either the main
 * frame's current device or the device field when no main frame is set.
 */
@SuppressWarnings("unchecked")
public class InfoTreeNodeList implements SetTextCall {

	/**
	 * Only EonstorDS changes the layout. Every other value, including Unknown, gets the full
	 * container/extent/set/image tree.
	 * Chooses which tree layout setVolumeCopyNodeData builds. Unknown uses the SMS-based layout.
	 */
	public enum SWType {
		Unknown,
		EonstorDS,
		Eonstor,
		SM_ESVA,
		VirtualMgr,
		JNPC,
		JNPC_ESVA,
		JNPC_DS,
		JNPC_ES,
		JNPC_UI,
		JNPC_UI_ESVA,
		JNPC_UI_DS,
		JNPC_UI_ES,
		SM_ESVA_UI,
		EonstorDS_UI,
		Eonstor_UI,
	};
	// 可以不用MF对象，使用虚拟模式
	/**
	 * When this is null, channels are read from device.dataManager instead of the main frame's
	 * current device.
	 * When mainFrame is non-null, data is read from its current device's wrapper objects. When it
	 * is null, device must be set, because its dataManager is dereferenced without a check.
	 * Applies drive-side settings read from XML to a device, as page 6, 2 blocks and as
	 * power-saving tasks. When mainFrame is null, the device field is the target instead of the
	 * frame's current device.
	 */
	MainFrame mainFrame = null;
	/**
	 * Must be set before any method runs; every method dereferences it.
	 * Used only when mainFrame is null.
	 */
	Device device = null;
	Properties sets = null;
	Properties property = null;
	Properties fwDef = null;
	/**
	 * The config.ini settings, as XmlToolLib.getConfSetting() reads them.
	 */
	Properties confSetting = null;
	JOptionPanel msg;
	
	//xml nodes
	/**
	 * Scratch holder that each row-building step overwrites; it holds only the last row built.
	 * Reassigned for every header node that is created, so after a rebuild it holds the header of
	 * the last node added.
	 */
	CfgInfoObject cfgObj;
	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode sysInfoNode;
	DefaultMutableTreeNode phyDrvInforNode;
	DefaultMutableTreeNode ctlrSettingNode;
	DefaultMutableTreeNode ldSettingNode;
	DefaultMutableTreeNode lvSettingNode;
	DefaultMutableTreeNode chSettingNode;
	DefaultMutableTreeNode communicationSettingNode;
	DefaultMutableTreeNode hostSideParamNode;
	DefaultMutableTreeNode drvSideParamNode;
	DefaultMutableTreeNode diskArrayParamNode;
	DefaultMutableTreeNode cacheParamNode;
	DefaultMutableTreeNode triggerNode;
	DefaultMutableTreeNode thresholdNode;
	DefaultMutableTreeNode shutdownNode;
	DefaultMutableTreeNode scheduleNode;
	DefaultMutableTreeNode iqnNode;
	DefaultMutableTreeNode stripeListNode;
	DefaultMutableTreeNode swVersionNode;
	// EI Extra Node
	/**
	 * Must be assigned before setDataServiceNodeData is called; its children are cleared and
	 * rebuilt there without a null check.
	 */
	DefaultMutableTreeNode dataServiceParamNode;
	DefaultMutableTreeNode volumeCopyParamNode;
	DefaultMutableTreeNode remoteMediaExtentNode;
	DefaultMutableTreeNode licenseInfoNode;
	DefaultMutableTreeNode lunSettingNode;
	DefaultMutableTreeNode redundantSettingNode;
	DefaultMutableTreeNode wwnAliasSettingNode;
	
	boolean supportSAFTEckPeriod = true;
	boolean supportSpinDown = true;
	/**
	 * Starts true and is set false once reading a power-saving value list fails. Nothing in this
	 * class sets it back to true.
	 */
	boolean supportPowerSaving = true;
	
	
	/**
	 * These flags are only ever set to true in this class, never back to false, so a rebuild
	 * cannot clear a capability found earlier.
	 */
	boolean isHasFibre = false;
	/**
	 * When set, transfer width entries are left out in both branches.
	 */
	boolean isHasIscsi = false;
	boolean isHostFC4G = false;
	boolean isSATADrvCh = false;
	
	final static String v4Zero = "0.0.0.0";
	final static String v6Zero = "0:0:0:0:0:0:0:0";
	
	/**
	 * With Unknown, volume data comes from mainFrame if set, else from device.
	 * Starts as Unknown, which selects the full tree layout until it is set to EonstorDS.
	 * Selects the EonstorDS path in lunParser; any other value uses the Dummy or device paths.
	 */
	SWType currentSWType = SWType.Unknown;

	
	/**
	 * Builds the tree nodes only; the data is filled in by initTreeData().
	 */
	public InfoTreeNodeList( MainFrame frame, DefaultMutableTreeNode rootNode, SWType swtype ){		
		mainFrame =	frame;
		this.rootNode =	rootNode;			
		msg = mainFrame.msg;
		this.currentSWType = swtype;
		setNodeData(); // init info tree nodes
	}
	
	/**
	 * Builds the tree nodes and fills them from the given device.
	 */
	public InfoTreeNodeList( Device dev,  DefaultMutableTreeNode rootNode, Properties sets, Properties property, Properties fwDef, SWType swtype ){			
		device = dev;
		this.rootNode =	rootNode;
		this.sets = sets;
		this.property = property;
		this.fwDef = fwDef;
		this.currentSWType = swtype;
		setNodeData(); // init info tree nodes
		setRealTreeData();
	}
	
	/**
	 * Same as the device constructor above, and keeps the config.ini settings as well.
	 */
	public InfoTreeNodeList( Device dev,  DefaultMutableTreeNode rootNode, Properties sets, Properties property, Properties fwDef, Properties confSetting, SWType swtype ){
		this( dev, rootNode, sets, property, fwDef, swtype );
		this.confSetting = confSetting;
	}
	
	/**
	 * Builds the tree under a root node of its own, named after the device as InfoTreePanel names
	 * its root, and fills it from the device.
	 */
	public InfoTreeNodeList( Device dev, Properties sets, Properties property, Properties fwDef, Properties confSetting, SWType swtype ){
		this( dev, new DefaultMutableTreeNode(new CfgInfoObject(dev, "",
				dev.getModelName() + " Array (" + dev.getAgent().ip + ")", "XML_TAG_Controller_Device")),
				sets, property, fwDef, confSetting, swtype );
	}
	
	/**
	 * Keeps the device and the language table only, and builds no tree: for the methods that fill
	 * a node the caller passes in, and for getNetworkParameter().
	 */
	public InfoTreeNodeList( Device dev, Properties property, SWType swtype ){
		device = dev;
		this.property = property;
		this.currentSWType = swtype;
	}
	
	public void initTreeData(){
		// Reads mainFrame, so this needs the frame constructor. The device constructor leaves
		// mainFrame null.
		setNodeData(); // init info tree nodes
		if (mainFrame.dummyMode){
			setDummyTreeData();
		}else{
			setRealTreeData();
		}
	}
	
	
	private void setRealTreeData(){
		setSwVersionNodeData();
		setSysInfoTreeNodeData( false );
		setControllerTreeNodeData();
		setPhysicalDriveTreeNodeData();
		setLogicalDriveTreeNodeData();
				
		// mainFrame is null when built from a device, and then every gated node is shown. The null
		// check must come first to avoid dereferencing it.
		if ( mainFrame == null || mainFrame.isKeyShowSupport() ){
			setLogicalVolumeTreeNodeData();
		}
		
		setChannelTreeNodeDataWithHostLunMap();
		// isHasFibre and isHasIscsi are read only after the channel step has run.
		if ( isHasFibre && getSets("supportLunFilter").equals("true") && (mainFrame == null || mainFrame.isKeyShowSupport() )){
			setWWNnameTreeNodeData();
		}
		setHostSideTreeNodeData();
		setDriveSideTreeNodeData();
		
		if ( mainFrame == null || mainFrame.isKeyShowSupport() ){
			setDiskArrayTreeNodeData();
		}
				
		setCacheParameterNodeData();
		setCommunicationNodeData();
		setTriggerNodeData();
		setThresholdNodeData();
		setRedundantNodeData();
		setShutdownNodeData();
		setScheduleNodeData();
		if ( isHasIscsi && (mainFrame == null || mainFrame.isKeyShowSupport() ) ){
			setIqnNodeData();
		}
		setStripeListNodeData();
		if ( getSets("enableSANWatch").equals("true") && device.supportSnapshot && (mainFrame == null || mainFrame.isKeyShowSupport() ) ) {
			setDataServiceNodeData();
		}
		
		if ( device.isVolCopySupported_EI() && (mainFrame == null || mainFrame.isKeyShowSupport() ) ){
			setVolumeCopyNodeData();
		}
		
		if(device.supportMediaExtentAccess && (mainFrame == null || mainFrame.isKeyShowSupport() )){
			setRemoteMediaExtentNodeData();
		}
	}
	
	private void setExtraNodeData(){
		setSysInfoTreeNodeData( false );
	}
	
	/**
	 * get string to show on tree
	 */
	public ArrayList getGeneralLicenseStrings( boolean support, int expireDay, String key, boolean skipExpireDayIfNA){
		
		String tmpDays = "";
		String matrixStatus = "";
		String licenseInfo = "";
		if ( support ){
			matrixStatus = this.getProperty( "LicenseStatus_Installed" );
			// Expire-day sentinels: 0 never expires, 0xFFFD is expired but still allowed, 0xFFFE
			// is expired, and 0xFFFF is not available. Any other value is days left, e.g. 30 gives
			// "30 " plus the Days text.
			if( expireDay == 0x00 ){
				tmpDays = this.getProperty( "Never" );
			} else if( expireDay == 0xFFFD ){
				tmpDays = this.getProperty( "ExpiredButStillAllow" );
			} else if( expireDay == 0xFFFE ){
				tmpDays = this.getProperty( "Expired" );
			} else if( expireDay == 0xFFFF ){
				tmpDays = this.getProperty( "NotAvailible" );
			} else {
				tmpDays = Integer.toString( expireDay ) + " " + this.getProperty( "Days" );
			}

			ArrayList  licenseType = new ArrayList();
			licenseInfo = this.getProperty( "LicenseType" ) + "=" +this.getProperty( key );
			licenseType.add(licenseInfo);
			// With skipExpireDayIfNA and 0xFFFF, only the type line is returned. A count inserted
			// at index 1 then makes a two-entry list.
			if ( !( skipExpireDayIfNA && expireDay == 0xFFFF ) ) {
				licenseInfo = this.getProperty( "DueToExpire" ) + "=" +tmpDays;
				licenseType.add(licenseInfo);
			}
			return licenseType;
		}
		// Null marks an unsupported license. The insert helpers ignore a null list, and the copy
		// loop below drops it.
		return null; //not support, return null
	}
	
	
	/**
	 * Inserts an amount entry split by volume and pool into the given list.
	 */
	public void insertCountEntryPerPoolVolume( ArrayList originalList, int index, String label, int poolCount, int volumeCount, boolean isSubsystem ){		
		if ( originalList != null ){
			String vvStr = "Volume";
			String vpStr = isSubsystem ? "Pool" : "Pool";
			if ( device.isDS() ){
				vvStr = "Partition";
				vpStr = isSubsystem ? "Subsystem" : "Subsystem";
			}
			
			
			// When neither count is positive, nothing is inserted and the list keeps its two-entry
			// layout.
			if ( poolCount > 0 && volumeCount > 0 ){
				String amount = label + " (" + vvStr +"/"+ vpStr + ")" + "=" + transformNumberToKMG(volumeCount) + "/" + transformNumberToKMG(poolCount);
				originalList.add( index, amount );
			}else if ( poolCount > 0 ){
				String amount = label + " (" + vpStr + ")" + "=" + transformNumberToKMG(poolCount);
				originalList.add( index, amount );
			}else if ( volumeCount > 0 ){
				String amount = label + " (" + vvStr + ")" + "=" + transformNumberToKMG(volumeCount);
				originalList.add( index, amount );
			}
		}
	}
	
	
	public String transformNumberToKMG( int count ){
		// The comparisons are strict and the shifts truncate. 1024 stays "1024", 1025 gives "1K",
		// and 1536 gives "1K". 1024*1024*1024 still fits in an int. Negative counts are returned
		// unchanged.
		if (count > (1024*1024*1024)) {
			return String.valueOf(count>>30)+"G";
        } else if ( count > (1024*1024)) {
        	return String.valueOf(count>>20)+"M";
        } else if (count > 1024 ) {
        	return String.valueOf(count>>10)+"K";
        } else {
        	return count+"";
        }
	}
	public void insertCountEntry( ArrayList originalList, int index, String label, int count ){
		// Zero is still inserted, so a zero count shows as "label=0". Negative counts are skipped.
		if ( originalList != null && count >= 0 ){
			String amount = label + "=" + transformNumberToKMG(count); 
			originalList.add( index, amount );
		}
	}
	
	private void setLicenseInfoData( int[] licenseStatus ) {
		// XML_TAG_LICENSE_INFO
		try{
			// Drops the previous license node so repeated calls don't stack copies. On the first
			// call the field is null, and DefaultMutableTreeNode.remove throws for a null child,
			// hence the empty catch.
			rootNode.remove( licenseInfoNode );
		}catch( Exception ee){}

		cfgObj = new CfgInfoObject(null, this.getProperty("LicenseInfoList"), "XML_TAG_LICENSE_INFO");
		licenseInfoNode = new DefaultMutableTreeNode( cfgObj );
		rootNode.add(licenseInfoNode);
		
		licenseInfoNode.removeAllChildren();

		// init license status
		String tmpDays = "";
		String licenseInfo = "";
		
		ArrayList<ArrayList> licenseTypeS = new ArrayList<ArrayList>();
		ArrayList<String> licenseType = new ArrayList<String>();

		// The per-type layout is used only when dummyKeyType is nonzero and the device supports
		// the new license type. Otherwise only the MPIO license is listed.
		if ( device.dummyKeyType != 0x00 && device.isSupportNewLicenseType() ){
			// Each slot holds one license type at a fixed position, so the tree shows licenses in
			// this array order.
			ArrayList[] allLicenseList = new ArrayList[12]; //one entry per license type
			allLicenseList[0] = getGeneralLicenseStrings( device.isEonpathSupport(), device.getEonpathExpireDay(), "LicenseType_MPIO", false ); 		
			allLicenseList[1] = getGeneralLicenseStrings( device.isThinProvisionSupport(), device.getThinProvisionExpireDay(), "licenseThinProvision", false );
			allLicenseList[2] = getGeneralLicenseStrings( device.isSnapshotSupport(), device.getSnapshotExpireDay(), "licenseSnapshot", false );
			// Inserting at index 1 places the amount between the type and due-date lines. This
			// yields the three-entry layout the tree builder expects.
			this.insertCountEntryPerPoolVolume( allLicenseList[2], 1, this.getProperty("licenseSnapshotImageAmount"), device.maxSnapshotCountPerPool(), device.maxSnapshotCountPerVolume(),true ); //item order, then always 1.
			allLicenseList[3] = getGeneralLicenseStrings( device.isMultiSystemVirtualVolumeSupport(), device.getVirtualVolumeExpireDay(), "licenseScaleOut", false ); 
			// A DS device with a scale-out count of 1 gets no scale-out amount entry. Its status
			// is rewritten below.
			if( device.isDS() && device.maxScaleOutCount()==1 ) { //skip putting dummy value!
			}else {
				this.insertCountEntry( allLicenseList[3], 1, this.getProperty("licenseScaleOutSize"), device.maxScaleOutCount() ); //item order, then always 1.
			}
			allLicenseList[4] = getGeneralLicenseStrings( device.isVolCopySupport(), device.getVolCopyMirrorExpireDay(), "licenseVolumeCopy", false );
			this.insertCountEntryPerPoolVolume( allLicenseList[4], 1, this.getProperty("licenseVolumeMirrorAmount"), device.maxVolCopyCountPerPool(), device.maxVolCopyCountPerVolume(),false );
			allLicenseList[5] = getGeneralLicenseStrings( device.isVolMirrorSupport(), device.getVolCopyMirrorExpireDay(), "licenseVolumeMirror", false );
			this.insertCountEntryPerPoolVolume( allLicenseList[5], 1, this.getProperty("licenseVolumeMirrorAmount"), device.maxVolMirrorCountPerPool(), device.maxVolMirrorCountPerVolume(),false );
			allLicenseList[6] = getGeneralLicenseStrings( device.isRemoteSyncSupport(), device.getRemoteReplicationExpireDay(), "licenseRemoteSync", false );
			this.insertCountEntryPerPoolVolume( allLicenseList[6], 1, this.getProperty("licenseVolumeMirrorAmount"), device.maxRemoteSyncPairCountPerPool(), device.maxRemoteSyncPairCountPerVolume(),false );
			allLicenseList[7] = getGeneralLicenseStrings( device.isRemoteAsyncSupport(), device.getRemoteReplicationExpireDay(), "licenseRemoteAsync", false );
			this.insertCountEntryPerPoolVolume( allLicenseList[7], 1, this.getProperty("licenseVolumeMirrorAmount"), device.maxRemoteAsyncPairCountPerPool(), device.maxRemoteAsyncPairCountPerVolume(),false );
			allLicenseList[8] = getGeneralLicenseStrings( device.isAsyncCompressionSupport(), device.getRemoteReplicationExpireDay(), "licenseCompression", false );
			allLicenseList[9] = getGeneralLicenseStrings( device.isStorageTieringSupport(), device.getStorageTieringExpireDay(), "licenseStorageTiering", false );
			allLicenseList[10] = getGeneralLicenseStrings( device.isDataDeduplicationSupport(), device.getDataDeduplicationExpireDay(), "licenseDeduplication", false );
			allLicenseList[11] = getGeneralLicenseStrings( device.isJBODSupport(), device.getJBODExpireDay(), "licenseMaxJBOD", true ); 
			this.insertCountEntry( allLicenseList[11], 1, this.getProperty("licenseMaxJBODSize"), device.maxJBODCount() );
			// For DS with a scale-out count of 1, no amount was inserted, so the list holds type
			// and due date. The due date is replaced by a NotSupport status, which keeps size 2,
			// so the status is shown under the due-to-expire label.
			if( device.isDS() && device.maxScaleOutCount()==1 ) { //special handling for "no value support, but status still wants to show" case:
				if( allLicenseList[3]!=null ) {
					if( allLicenseList[3].size()>=2 )
						allLicenseList[3].remove(1);
					allLicenseList[3].add( this.getProperty("StatusLabel") + "=" + this.getProperty("NotSupport") );
				}
			}
			// Null slots for unsupported licenses are skipped, and the order of the rest is kept.
			for ( ArrayList tmpList: allLicenseList ){ //copy over
				if ( tmpList != null ){
					licenseTypeS.add( tmpList );
				}
			}			
		}else{
			if (device.isEonpathSupport()) {
				if ( device.getEonpathExpireDay() == 0x00 ){
					tmpDays = this.getProperty( "Never" );
				} else if( device.getEonpathExpireDay() == 0xFFFD ){
					tmpDays = this.getProperty( "ExpiredButStillAllow" );
				} else if( device.getEonpathExpireDay() == 0xFFFE ){
					tmpDays = this.getProperty( "Expired" );
				} else if( device.getEonpathExpireDay() == 0xFFFF ){
					tmpDays = this.getProperty( "NotAvailible" );
				} else {
					tmpDays = Integer.toString( device.getEonpathExpireDay() ) + " " + this.getProperty( "Days" );
				}
			} else {
				tmpDays = this.getProperty( "NotAvailible" );
			}
			
			// In this path, MPIO is listed only when supported and its expire day is not 0xFFFF.
			// Its list has three entries: type, status, due date.
			if (device.isEonpathSupport() && device.getEonpathExpireDay() != 0xFFFF) {
				licenseInfo = this.getProperty( "LicenseType" ) + "=" +this.getProperty( "LicenseType_MPIO" );
				licenseType.add(licenseInfo);
				licenseInfo = this.getProperty( "LicenseStatus" ) + "=" +(device.isEonpathSupport()? this.getProperty( "LicenseStatus_Installed" ) : this.getProperty( "LicenseStatus_NotInstalled" ));
				licenseType.add(licenseInfo);
				licenseInfo = this.getProperty( "DueToExpire" ) + "=" +tmpDays;
				licenseType.add(licenseInfo);
				licenseTypeS.add(licenseType);
			}
		}

		for( int i=0; i<licenseTypeS.size(); i++ ){
			// Each list's first entry has the form "LicenseType=<name>", and the text after the
			// first '=' becomes the node value. Labels and values must not contain '=', or split
			// picks the wrong piece.
			cfgObj = new CfgInfoObject(null, this.getProperty("LicenseType") +":", ((String)licenseTypeS.get(i).get(0)).split("=")[1], "XML_TAG_LICENSE_TYPE");
			DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode( cfgObj );
			licenseInfoNode.add(typeNode);
			
			// Two entries mean type plus due date. Three entries mean type, an amount inserted at
			// index 1, then due date. A one-entry list gets only the type node.
			if ( licenseTypeS.get(i).size() == 2 ){				
				cfgObj = new CfgInfoObject(null, this.getProperty("LicenseDueToExpire") +":", ((String)licenseTypeS.get(i).get(1)).split("=")[1], "XML_TAG_LICENSE_DueToExpire");
				DefaultMutableTreeNode node = new DefaultMutableTreeNode( cfgObj );
				typeNode.add(node);
			}else if ( licenseTypeS.get(i).size() == 3 ){				
				String tmp1 = "";
				String tmp2 = "";
				// The amount entry's key picks the XML tag. Snapshot and pair amounts are matched
				// by prefix because insertCountEntryPerPoolVolume appends " (Volume/Pool)" and
				// similar suffixes to the label. Scale-out and JBOD labels are matched exactly.
				if ( ((String)licenseTypeS.get(i).get(1)).split("=")[0].startsWith(this.getProperty("licenseSnapshotImageAmount")) ){
					tmp1 = ((String)licenseTypeS.get(i).get(1)).split("=")[0];
					tmp2 = "XML_TAG_LICENSE_ImageAmount";
				}else if ( this.getProperty("licenseScaleOutSize").equalsIgnoreCase(((String)licenseTypeS.get(i).get(1)).split("=")[0]) ){
					tmp1 = this.getProperty("licenseScaleOutSize");
					tmp2 = "XML_TAG_LICENSE_ScaleOutNumber";
				}else if ( ((String)licenseTypeS.get(i).get(1)).split("=")[0].startsWith(this.getProperty("licenseVolumeMirrorAmount")) ){
					tmp1 = ((String)licenseTypeS.get(i).get(1)).split("=")[0];
					tmp2 = "XML_TAG_LICENSE_PairAmount";
				}else if ( this.getProperty("licenseMaxJBODSize").equalsIgnoreCase(((String)licenseTypeS.get(i).get(1)).split("=")[0]) ){
					tmp1 = this.getProperty("licenseMaxJBODSize");
					tmp2 = "XML_TAG_LICENSE_MaxJBODSize";
				}
				
				cfgObj = new CfgInfoObject(null, tmp1 +":", ((String)licenseTypeS.get(i).get(1)).split("=")[1], tmp2);
				DefaultMutableTreeNode node = new DefaultMutableTreeNode( cfgObj );
				typeNode.add(node);
				
				cfgObj = new CfgInfoObject(null, this.getProperty("LicenseDueToExpire") +":", ((String)licenseTypeS.get(i).get(2)).split("=")[1], "XML_TAG_LICENSE_DueToExpire");
				node = new DefaultMutableTreeNode( cfgObj );
				typeNode.add(node);
			}
		} // for( int i=0; i<licenseTypeS.size(); i++ )	   
	}


    /**
     * Detects the channel capabilities and rebuilds the top-level nodes of the tree.
     */
    private void setNodeData() {
        // The data source is chosen by which reference is set: with mainFrame and no device, flags
        // come from the current dummy device. With a device and no mainFrame, they come from its
        // host channels. With both or neither set, no flag is touched. Because device is assigned
        // here, a later call with mainFrame still set skips both branches and keeps the flags
        // found the first time.
        if (mainFrame != null && device == null) {
            device = mainFrame.getCurrentDevice().realDevice;

            // Only the first value the HCs map yields decides the fibre flag. An empty map leaves
            // chl null and isHasFibre false.
            ArrayList chls = new ArrayList<>(mainFrame.getCurrentDevice().HCs.values());
            DummyChannel chl = null;
            if (chls.size() > 0) {
                chl = (DummyChannel) chls.get(0);
            }

            if (chl != null && chl.getChannelType() == Channel.FIBER) {
                isHasFibre = true;
            }

            isHasIscsi = mainFrame.getCurrentDevice().hasIscsiChl();
            isHostFC4G = mainFrame.getCurrentDevice().isHostFC4G();
            isSATADrvCh = mainFrame.getCurrentDevice().hasSATADrvChl();

        } else if (mainFrame == null && device != null) {

            // At least one host channel is required here: chl[0] throws on an empty array. Only
            // that first channel decides the fibre flag.
            Channel chl[] = device.getHostChannel();
            // The type is masked to its low six bits before comparing, so any flag in bits 6 and 7
            // is ignored, e.g. 66 & 0x3f = 2.
            if ((chl[0].getChannelType() & 0x3f) == Channel.FIBER)
            {
                isHasFibre = true;
            }
            for (int i = 0; i < chl.length; i++) {
                // iSCSI is reported only for a Network channel running in HOST mode; a Network
                // channel in any other mode does not count.
                if (chl[i].getChannelType() == Channel.Network && chl[i].getDriveHostMode() == Channel.HOST) {
                    isHasIscsi = true;
                }
            }

            for (int i = 0; i < chl.length; i++) {
                // Type 2 matches either unmasked or with 64 added (66 - 64 = 2), and the channel
                // must also report a minimum transfer clock of 8.
                if ((chl[i].getChannelType() == Channel.FIBER || chl[i].getChannelType() - 64 == Channel.FIBER) && chl[i].getMinXferClock() == 8) {
                    isHostFC4G = true;
                }
            }

            for (int i = 0; i < chl.length; i++) {
                if (chl[i].getChannelType() == Channel.SATA) {
                    isSATADrvCh = true;
                }
            }
        }

        // Every call rebuilds the top level from scratch, so repeated calls do not stack duplicate
        // nodes. Optional node fields that are skipped this time still point at the nodes from the
        // previous build.
        rootNode.removeAllChildren();

        //software info node
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("SoftwareInformation"), "XML_TAG_Software_Information");
        // Top-level nodes are added in a fixed sequence, and that sequence is the order they
        // appear under the root.
        swVersionNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(swVersionNode);

        //system info node
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("SystemInformation"), "XML_TAG_System_Information");
        sysInfoNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(sysInfoNode);
        //ctlr parm node
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("ControllerSetting"), "XML_TAG_Controller_Setting");
        ctlrSettingNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(ctlrSettingNode);
        //phy drive node
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("PhyDrvInformation"), "XML_TAG_PhysicalDrive_Setting");
        phyDrvInforNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(phyDrvInforNode);
        //logical drive node
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("LogicalDriveSetting"), "XML_TAG_LogicalDrive_Setting");
        ldSettingNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(ldSettingNode);
        //logical volume node

        if (mainFrame == null || mainFrame.isKeyShowSupport()) {
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("LogicalVolumeSetting"), "XML_TAG_LogicalVolume_Setting");
            lvSettingNode = new DefaultMutableTreeNode(cfgObj);
            rootNode.add(lvSettingNode);
        }
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("ChannelSetting"), "XML_TAG_Channel_Setting");
        chSettingNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(chSettingNode);

        if (mainFrame == null || mainFrame.isKeyShowSupport()) {
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapLunList"), "XML_TAG_Host_Lun_Setting");
            lunSettingNode = new DefaultMutableTreeNode(cfgObj);
            rootNode.add(lunSettingNode);
        }

        // The WWN alias node needs both a fibre host channel and the supportLunFilter setting
        // equal to "true". setDummyTreeData checks the same pair before filling it.
        if (isHasFibre && getSets("supportLunFilter").equals("true")) {
            if (mainFrame == null || mainFrame.isKeyShowSupport()) {
                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapWWN"), "XML_TAG_WWN_Setting");
                wwnAliasSettingNode = new DefaultMutableTreeNode(cfgObj);
                rootNode.add(wwnAliasSettingNode);
            }
        }

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("HostSidePara"), "XML_TAG_HostSide_Setting");
        hostSideParamNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(hostSideParamNode);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DriveSidePara"), "XML_TAG_DriveSide_Setting");
        drvSideParamNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(drvSideParamNode);
        if (mainFrame == null || mainFrame.isKeyShowSupport()) {
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneParmeter"), "XML_TAG_DiskArray_Setting");
            diskArrayParamNode = new DefaultMutableTreeNode(cfgObj);
            rootNode.add(diskArrayParamNode);
        }

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneCache"), "XML_TAG_CacheParam_Setting");
        cacheParamNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(cacheParamNode);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneCommunicate"), "XML_TAG_Communication_Setting");
        communicationSettingNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(communicationSettingNode);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneTrigger"), "XML_TAG_Trigger_Setting");
        triggerNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(triggerNode);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneThreshold"), "XML_TAG_Threshold");
        thresholdNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(thresholdNode);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneRedundant"), "XML_TAG_Redundant_Setting");
        redundantSettingNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(redundantSettingNode);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("Shutdown_Configuration"), "XML_TAG_Shutdown_Setting");
        shutdownNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(shutdownNode);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configTaskListString"), "XML_TAG_Schedule_Setting");
        scheduleNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(scheduleNode);

        if (isHasIscsi && (mainFrame == null || mainFrame.isKeyShowSupport())) { //只有是iscsi通道才显示
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("ISCSIIQNList"), "XML_TAG_IQN_Setting");
            iqnNode = new DefaultMutableTreeNode(cfgObj);
            rootNode.add(iqnNode);
        }

        // stripe list
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("StripeList"), "XML_TAG_Stripe_List_Setting");
        stripeListNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(stripeListNode);

        // EI Extra Node
        if (mainFrame == null || mainFrame.isKeyShowSupport()) {
            // These nodes need a real device to query. When device is null none of them are added,
            // even if key-show support is on.
            if (device != null && device.supportSnapshot == true) {
                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DataServiceList"), "XML_TAG_DataService");
                dataServiceParamNode = new DefaultMutableTreeNode(cfgObj);
                rootNode.add(dataServiceParamNode);
            }
            if (device != null && device.isVolCopySupported_EI()) {
                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("VolumeCopyList"), "XML_TAG_VolumeCopy");
                volumeCopyParamNode = new DefaultMutableTreeNode(cfgObj);
                rootNode.add(volumeCopyParamNode);
            }

            if (device != null && device.supportMediaExtentAccess == true) {
                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("RemoteMediaExtentList"), "XML_TAG_Remote_ME");
                remoteMediaExtentNode = new DefaultMutableTreeNode(cfgObj);
                rootNode.add(remoteMediaExtentNode);
            }
        }
    }

    /**
     * 没有device的默认树
     */
    private void setDummyTreeData() {
        // This depends on setNodeData having already built the parent nodes it fills.
        // diskArrayParamNode is created only when isKeyShowSupport is true, because mainFrame is
        // set here.
        DefaultMutableTreeNode node;
        DefaultMutableTreeNode child, child_child;
        ArrayList chls = new ArrayList<>(mainFrame.getCurrentDevice().HCs.values());
        // At least one host channel is needed in the HCs map; get(0) throws on an empty list.
        DummyChannel chl = (DummyChannel) chls.get(0);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Controller Name:", "DemoCtlr", "XML_TAG_Controller_Name");
        node = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Logo Name:", "ES-U16U G2A2", "XML_TAG_Logo_Name");
        node = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Vendor:", "DemoVendor", "XML_TAG_Vendor_Name");
        node = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Model:", "ES-U16U G2A2",
                "XML_TAG_Model_Name");
        node = new DefaultMutableTreeNode(cfgObj);
        ctlrSettingNode.add(node);

        //logical drive node
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Logical Drive", "0", "XML_TAG_LogicalDrive");
        node = new DefaultMutableTreeNode(cfgObj);
        ldSettingNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Logical Drive ID:", "3ADD9DE1", "XML_TAG_LogicalDrive_ID");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "RAID Level:", "RAID 5", "XML_TAG_LogicalDrive_RaidLevel");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Size:", "8000MB", "XML_TAG_LogicalDrive_Size");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Status:", "Good", "XML_TAG_LogicalDrive_Status");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Partition", "", "XML_TAG_Partition_Setting");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Index:", "0", "XML_TAG_Partition_Index");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Offset(MB):", "0", "XML_TAG_Partition_Offset");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Size(MB):", "5000", "XML_TAG_Partition_Size");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);

        // Partition 1 starts where partition 0 ends: offset 5000 = 0 + 5000, and 5000 + 3000 =
        // 8000, the drive size.
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Index:", "1", "XML_TAG_Partition_Index");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Offset(MB):", "5000", "XML_TAG_Partition_Offset");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Size(MB):", "3000", "XML_TAG_Partition_Size");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);

        // HostSide Parameter
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Max Queue I/O Count:", "256", "XML_TAG_HostSide_MaxIoCount");
        node = new DefaultMutableTreeNode(cfgObj);
        hostSideParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "LUNs per Host SCSI ID:", "8", "XML_TAG_HostSide_LunsPerID");
        node = new DefaultMutableTreeNode(cfgObj);
        hostSideParamNode.add(node);
        // CHAP and jumbo frame entries only apply when an iSCSI host channel was detected.
        if (isHasIscsi) {
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Login Authentication with CHAP:", "Disable", "XML_TAG_HostSide_LoginAuth");
            node = new DefaultMutableTreeNode(cfgObj);
            hostSideParamNode.add(node);

            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "Jumbo Frames:", "Disable", "XML_TAG_HostSide_JumboFrames");
            node = new DefaultMutableTreeNode(cfgObj);
            hostSideParamNode.add(node);
        }
        // DriveSide Parameter
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Disk Access Delay Time:", "25 sec", "XML_TAG_DriveSide_DelayTime");
        node = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Periodic Drive Check Time:", "1 sec", "XML_TAG_DriveSide_DriveCheckPeriod");
        node = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Periodic SAF-TE and SES Device Check Time:", "30 sec", "XML_TAG_DriveSide_DeviceCheckPeriod");
        node = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Periodic Auto-Detect Failure Drive Swap Check Time:", "5 sec", "XML_TAG_DriveSide_SwapCheckPeriod");
        node = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Auto-Assign Global Spare Drive:", "Enabled", "XML_TAG_DriveSide_AutoAssignGlobal");
        node = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(node);
        // Disk Array Parameter
        if (mainFrame.isKeyShowSupport()) {
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                    "Rebuild Priority:", "Low", "XML_TAG_DiskArray_Priority");
            node = new DefaultMutableTreeNode(cfgObj);
            diskArrayParamNode.add(node);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                    "Verification on LD Initialization Writes:", "Disabled", "XML_TAG_DiskArray_InitialWrite");
            node = new DefaultMutableTreeNode(cfgObj);
            diskArrayParamNode.add(node);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                    "Verification on LD Rebuild Writes:", "Disabled", "XML_TAG_DiskArray_RebuildWrite");
            node = new DefaultMutableTreeNode(cfgObj);
            diskArrayParamNode.add(node);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                    "Verification on Normal Drive Writes:", "Disabled", "XML_TAG_DiskArray_NormalWrite");
            node = new DefaultMutableTreeNode(cfgObj);
            diskArrayParamNode.add(node);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                    "Verification on Maximum Drive Response Timeout (ms):", "Disabled", "XML_TAG_DiskArray_ResponseTimeout");
            node = new DefaultMutableTreeNode(cfgObj);
            diskArrayParamNode.add(node);
        }
        // Cache Parameter
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Write-Back cache:", "Enabled", "XML_TAG_CacheParam_WritePolicy");
        node = new DefaultMutableTreeNode(cfgObj);
        cacheParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Optimization for I/O:", "Sequantial", "XML_TAG_CacheParam_OptimizeOption");
        node = new DefaultMutableTreeNode(cfgObj);
        cacheParamNode.add(node);

        // Each Vector element is an int array for one serial port. Index 0 holds the terminal
        // emulation switch and index 1 holds the baud rate exponent. An empty Vector adds no COM
        // nodes.
        Vector v = mainFrame.getCurrentDevice().ctlrParameter.getRs232Parameter();
        for (int i = 0; i < v.size(); i++) {
            int rs232[] = (int[]) v.elementAt(i);
            //communication node
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("COM"),
                    Integer.toString(i + 1), "XML_TAG_Communication_Rs232");
            node = new DefaultMutableTreeNode(cfgObj);
            communicationSettingNode.add(node);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                    getProperty("cfgParaPaneBaudRate") + ":", Integer.toString((int) (300 * Math.pow(2, rs232[1]))), "XML_TAG_Communication_Rs232_Baudrate");
            child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                    getProperty("cfgParaPaneTermEmu") + ":",
                    (rs232[0] == 0 ? getProperty("Disabled") : getProperty("Enabled")), "XML_TAG_Communication_Rs232_Emulation");
            child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);
        }

        // The single LAN entry and its address fields are fixed demo values; they are not read
        // from the device.
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "LAN:", "0", "XML_TAG_Communication_Lan");
        node = new DefaultMutableTreeNode(cfgObj);
        communicationSettingNode.add(node);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Mac Address:", "00:00:5E:00:53:01", "XML_TAG_Communication_Lan_MacAddr");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Mode:", "Static", "XML_TAG_Communication_Lan_Mode");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "IP Address:", "192.168.199.249", "XML_TAG_Communication_Lan_IpAddr");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Sub-Netmask:", "255.255.0.0", "XML_TAG_Communication_Lan_SubMask");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                "Gateway:", "192.168.1.254", "XML_TAG_Communication_Lan_Gateway");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        if (isHasFibre && getSets("supportLunFilter").equals("true") && mainFrame.isKeyShowSupport()) {
            //wwn alias node
            setWWNnameTreeNodeData();
        }

        // Channel and host LUN map nodes are filled last, after all fixed demo entries are in
        // place.
        setChannelTreeNodeDataWithHostLunMap();
    }

	
	/**
	 * Adds the portal version, read from config.ini, followed by either the storage manager
	 * version or the virtual manager version.
	 */
	public void setSwVersionNodeData()
	{
		swVersionNode.removeAllChildren();
		String swVersion = "";
		
		//Sanwatch, XML_TAG_SanWatch_Version
		UnicodeProperties portal = new UnicodeProperties();
		String gf="config.ini";
	    try (FileInputStream fn2 = new FileInputStream(new File(gf)))
	    {
	      // The portal entry is added only when the file has content. A missing file or any other
	      // failure skips it with a debug message only.
	      if (fn2.available() >0)
	      {
	        try {
	          // The file is read as UTF-16.
	          portal.load(fn2,"UTF-16");
	          cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,portal.getProperty("productName_Portal")+":",
	        		  portal.getProperty("mainVer_Portal")+"."+portal.getProperty("subVer_Portal"),
	        		  "XML_TAG_SanWatch_Version");
	          DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
	          swVersionNode.add(node);
	        } catch (IOException e) {
	            e.printStackTrace();
	          }
	      }
	    }
	    catch (FileNotFoundException e)	{ Tool.printDebugMsg(e); }
	    catch (Exception e)	{ Tool.printDebugMsg(e); }
		
		
		/** get version info for stroage manager tree view items. **/
	      if(mainFrame !=null)
	      {
	    	swVersion = mainFrame.desk.getConfSets(mainFrame.desk.mainVerKey) + "."+ mainFrame.desk.getConfSets(mainFrame.desk.subVerKey);
	    	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,mainFrame.desk.getConfSets("productName_StrMgr")+":",swVersion,"XML_TAG_Storage_Manager_Version");
	      }
	      else
	      {
	    	  String vmVersion =  portal.getProperty("mainVer_VirtualStrMgr")+"."+ portal.getProperty("subVer_VirtualStrMgr");
	    	  cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,portal.getProperty("productName_VirtualStrMgr")+":",vmVersion,"XML_TAG_virtual_Manager_Version");
	      }
	      DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);

	      
	      swVersionNode.add(node);
	}
	/** refresh system information tree view; needExtraData = true also adds the controller raw data **/
    public void setSysInfoTreeNodeData(boolean needExtraData)
   	{
   		sysInfoNode.removeAllChildren();
		
		//XML_TAG_Controller_CacheSize
		String CacheSize="";
		if(device.getCachesize()>0)
		{
			int memType=device.getMemoryType();

			String mType="";
			// Memory type bits map to labels in the order ECC, DDR, SDRAM. The trailing space is
			// then cut off. Example: cache 512 with memType 5 gives "512MB (ECC DDR)".
			if ((memType & 0x01)>0)
			   mType+="ECC ";
			if ((memType & 0x04)>0)
			   mType+="DDR ";
			if ((memType & 0x02)>0)
			   mType+="SDRAM ";
			if (mType.length() > 0) 
			   mType=" ("+mType.substring(0, mType.length()-1) +")";
			
			CacheSize=device.getCachesize()+"MB"+mType;
		}
		// The cache node is added even when the cache size is 0, with an empty value.
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_CacheSize")+":",CacheSize,"XML_TAG_Controller_CacheSize");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		sysInfoNode.add(node);
		
		//XML_TAG_Controller_FwVersion
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_FwVersion")+":",device.getFWVersion(),"XML_TAG_Controller_FwVersion");
		 node = new DefaultMutableTreeNode(cfgObj);
		sysInfoNode.add(node);
		
		//XML_TAG_Controller_BrVersion
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_BrVersion")+":",device.getBRVersion(),"XML_TAG_Controller_BrVersion");
		node = new DefaultMutableTreeNode(cfgObj);
		sysInfoNode.add(node);

		//XML_TAG_Controller_SerialNo
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_SerialNo")+":",Integer.toString(device.getSerialNum()),"XML_TAG_Controller_SerialNo");
		node = new DefaultMutableTreeNode(cfgObj);
		sysInfoNode.add(node);
		
		//XML_TAG_Controller_SerialNoRed
		if(device.isRedundantEnabled())
		{
			try{
				// The controller pages are loaded before the redundant serial number is read.
				// Failures are ignored, and the node is then left out while the serial stays -1.
				device.initControllerPagesData();
				device.initRedundantContrllerSerialNumber();
			}
			catch (Exception ex){
			}
			if(device.redundantSerialNumber != -1){
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_SerialNoRed")+":",Integer.toString(device.redundantSerialNumber),"XML_TAG_Controller_SerialNoRed");
				node = new DefaultMutableTreeNode(cfgObj);
				sysInfoNode.add(node);
			}
		}
		
		//XML_TAG_Controller_RawData	
		if(needExtraData)
		{
			try 
			{
				// The raw data length comes from the first call, and the loop below reads that
				// many bytes from the returned array. Each byte becomes hex plus one trailing
				// space.
				int dataLen = device.systemFunction.GetControllerRawDataLength(0);
				byte[] coreDumpData = new byte[dataLen];
				coreDumpData = device.systemFunction.GetControllerRawData(dataLen); 
				String coreDumpString = "";
				for( int k=0; k<dataLen; k++ ) 
				{
					if( k==0 ) coreDumpString = Tool.getHexBytesString( coreDumpData, k, 1 );
					else coreDumpString += Tool.getHexBytesString( coreDumpData, k, 1 );
					coreDumpString += " ";
				}
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_RawData")+":",coreDumpString,"XML_TAG_Controller_RawData");
				node = new DefaultMutableTreeNode(cfgObj);
				sysInfoNode.add(node);
				
			} 
			catch (Exception e) {
				System.err.println("This Firmware doesn't support getting simple core dump data");
			}
		}
		//XML_TAG_Controller_BackPlaneID			
		try {
			SAFTEUnit unit  = null;
			// Only units with typeCode 3 and devices with typeCode 15 give a backplane ID. The ID
			// bytes are turned into chars one byte at a time. An exception stops any further IDs,
			// but nodes already added stay.
			for(Iterator<SAFTEUnit> keys = device.SAFTEDevices.keySet().iterator(); keys.hasNext();)
			{
				unit = keys.next();
				// only backplane units
				if(unit.typeCode != 3)
					continue;
				
				for(Iterator<SAFTEDevice> devices = device.SAFTEDevices.get(unit).iterator(); devices.hasNext();)
				{
					SAFTEDevice tmp = devices.next();
					// enclosure ID device
					if(tmp.typeCode == 15)
					{						
						String  planeID="";
						byte id[]=device.getDevicePlaneID(tmp.descriptor);
						StringBuffer stringBuf=new StringBuffer();
						for(int k=0;k<id.length;k++)
							stringBuf.append((char)id[k]);
						
						planeID =  stringBuf.toString();
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_BackPlaneID")+":",planeID,"XML_TAG_Controller_BackPlaneID");
						node = new DefaultMutableTreeNode(cfgObj);
						sysInfoNode.add(node);
					}	
				}	
			}
		} catch (Exception e) {
			System.err.println("This Firmware doesn't support getting backplane ID");
		}
		
		SAFTEDevice tmp = null;
		SAFTEDevice battery1 = null;
		SAFTEDevice battery2 = null;
		SAFTEUnit unit = null;
		boolean isCBM = false;
		// Every unit is scanned for typeCode 11 devices. A battery on a typeCode 2 unit with bit 1
		// of controllerState set fills the redundant slot, and any other battery fills the first
		// slot. If several batteries match, the last one found wins.
		for (Iterator<SAFTEUnit> units = device.SAFTEDevices.keySet().iterator(); units.hasNext();) {
			unit = units.next();
			for (Iterator<SAFTEDevice> devices = device.SAFTEDevices.get(unit).iterator(); devices.hasNext();) {
				tmp = devices.next();
                                // isCBMDeviceExist is only consulted when at least one SAFTE
                                // device exists.
                                if (device.isCBMDeviceExist())
                                    isCBM = true;
				// battery device
				if (tmp.typeCode == 11)
				{
                                    // battery of the redundant controller unit
                                    if (unit.typeCode == 2 && (unit.controllerState >>1 & 0x01) == 1) 
						battery2 = tmp;
                                    else
					battery1 = tmp;
                                    if (tmp.toString().indexOf("Cache Backup Module") != -1)
                                        isCBM = true;
				}
			}
		}

		String bbutag ="XML_TAG_Backup_Battery";
                String bbutagr ="XML_TAG_Backup_Battery_Redundant";

                // CBM mode switches the tags of both battery entries.
                if (isCBM) {
                    bbutag ="XML_TAG_CBM";
                    bbutagr ="XML_TAG_CBM_Redundant";
                }
                if (battery1!=null){

                    try{
                        // The status is refreshed before getStatusString is read. On failure, the
                        // status the device already held is shown.
                        device.getDeviceStatus(battery1);
                        }catch (Exception e) { e.printStackTrace();}

                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,battery1.toString()+":",battery1.getStatusString(),bbutag);
                    node = new DefaultMutableTreeNode(cfgObj);
		    sysInfoNode.add(node);
		}
		if (battery2!=null)
		{
                    try{
                        device.getDeviceStatus(battery2);
                        }catch (Exception e) { e.printStackTrace();}

                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,battery2.toString()+" (Redundant)"+":",battery2.getStatusString(),bbutagr);
		    node = new DefaultMutableTreeNode(cfgObj);
		    sysInfoNode.add(node);
		}
		
	}
   	
   	public void setControllerTreeNodeData()
	{
		ctlrSettingNode.removeAllChildren();
		//XML_TAG_Controller_Name
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("CtlrParaPaneCtlrName")+":",(device.getControllerName().equals("")? getProperty("N/A"):device.getControllerName()),"XML_TAG_Controller_Name");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		ctlrSettingNode.add(node);

		//XML_TAG_Logo_Name
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("CtlrParaPaneCtlrLogo")+":",device.getLogoName(),"XML_TAG_Logo_Name");
		node = new DefaultMutableTreeNode(cfgObj);
		ctlrSettingNode.add(node);
		
		//XML_TAG_Vendor_Name
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("CtlrParaPaneCtlrVendor")+":",device.getVendorName(),"XML_TAG_Vendor_Name");
		
		node = new DefaultMutableTreeNode(cfgObj);
		ctlrSettingNode.add(node);
		
		//XML_TAG_Model_Name
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("CtlrParaPaneCtlrModel")+":",device.getModelName(),"XML_TAG_Model_Name");
		node = new DefaultMutableTreeNode(cfgObj);
		ctlrSettingNode.add(node);
		
		//XML_TAG_JBOD
		Set<SAFTEUnit> units = device.SAFTEDevices.keySet();
		// JBOD entry vectors hold the device ID at index 1 and the enclosure ID at index 4. A unit
		// must match both to be listed.
		ArrayList<Vector> jbods = device.dataManager.getEIObjects(DataManager.JBOD);
		
		DefaultMutableTreeNode node2 = null;
		for (int j = 0; j < jbods.size(); j++) {
			Vector jbod = jbods.get(j);
			for (Iterator<SAFTEUnit> i = units.iterator(); i.hasNext();) {
				SAFTEUnit unit = i.next();
				if (unit.deviceID == ((Integer)jbod.get(1)).intValue() && unit.enclosureID == ((Integer) jbod.get(4)).intValue()) {
					
					// Headers are numbered by position in the JBOD list, so an entry with no
					// matching unit leaves a gap in the numbering. An entry matching several units
					// gets several headers.
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,"JBOD " + String.valueOf(j + 1),"XML_TAG_JBOD");
					node = new DefaultMutableTreeNode(cfgObj);
					ctlrSettingNode.add(node);
					
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("CtlrParaPaneJbodEnclosureID")+":",String.valueOf(unit.enclosureID),"XML_TAG_JBOD_EnclosureID");

					node2 = new DefaultMutableTreeNode(cfgObj);
					node.add(node2);

					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("CtlrParaPaneJbodChannel")+":",String.valueOf(unit.channelNum),"XML_TAG_Channel_PhyNumber");
					node2 = new DefaultMutableTreeNode(cfgObj);
					node.add(node2);

					cfgObj= new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneCtlrVendor")+":", unit.vendor, "XML_TAG_Vendor_Name");
					node2= new DefaultMutableTreeNode(cfgObj);
					node.add(node2);
					cfgObj= new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneCtlrModel")+":", unit.logicalUnitIDString, "XML_TAG_Model_Name");
					node2= new DefaultMutableTreeNode(cfgObj);
					node.add(node2);
					cfgObj= new jalterix.xmlconfig.CfgInfoObject(null, getProperty("ControllerSetting_SerialNo")+":", unit.SN, "XML_TAG_Controller_SerialNo");
					node2= new DefaultMutableTreeNode(cfgObj);
					node.add(node2);
				}
			}
		}
		
		//controller time zone and date/time

		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);	
			Vector timeData = device.getTime();
			// The controller time is in seconds and is scaled to milliseconds. The time zone value
			// is in quarter hours.
			long dateTime = ((Long)timeData.get(0)).longValue() * 1000;
			int timeZone = ((Integer)timeData.get(1)).intValue();
							
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("TimeZone")+":",getControllerTimeZoneString(timeZone),"XML_TAG_Controller_TimeZone");
			node = new DefaultMutableTreeNode(cfgObj);
			ctlrSettingNode.add(node);

			// sdf formats in the JVM default zone, so the offset is added to show the controller's
			// wall-clock time.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("Date/Time")+":",sdf.format(dateTime + getControllerTimeOffset(timeZone, dateTime)),"XML_TAG_Controller_Date");
			node = new DefaultMutableTreeNode(cfgObj);
			ctlrSettingNode.add(node);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		//end time zone configuration
		
		if(device.getAgent().inband)
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("AccessMode")+":",getProperty("InBand"),"XML_TAG_Controller_AccessMode");
		else
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("AccessMode")+":",getProperty("OutofBand"),"XML_TAG_Controller_AccessMode");
			// This line runs for both access modes, not only the out-of-band one.
			node = new DefaultMutableTreeNode(cfgObj);
		 
		ctlrSettingNode.add(node);
	}

	/**
	 * Formats quarter hours as a signed hours:minutes offset. Examples: -22 gives "-05:30", 34
	 * gives "+08:30", and 0 gives "+00:00".
	 */
	private String getControllerTimeZoneString(int tz) {
		String timeZone = "";

		if (tz < 0) {
			timeZone += "-";
			tz *= -1;
		}
		else
			timeZone += "+";

		// tz is counted in quarter hours
		timeZone += ((tz / 4) < 10 ? "0" : "") + Integer.toString((tz / 4))
					+ ":" + ((tz % 4) == 0 ? "00" : Integer.toString((tz % 4) * 15));
		return timeZone;
	}

	/**
	 * Returns, in milliseconds, the controller zone's offset at dateTime minus the local zone's
	 * offset at the current instant. Any failure gives 0, so the time is shown without adjustment.
	 */
	private long getControllerTimeOffset(int tz, long dateTime) {
		int def = 0;
		try {
			// The "GMT+hh:mm" form is what TimeZone.getTimeZone accepts as a custom zone ID.
			String timeZone = "GMT" + getControllerTimeZoneString(tz);
			TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
			TimeZone tzLocal = TimeZone.getDefault();

			def = tzRemote.getOffset(dateTime) - tzLocal.getOffset((new Date()).getTime());
		}
		catch (Exception ex) {
		}
		return def;
	}
	
    /** refresh physical drive information tree view **/
	public void setPhysicalDriveTreeNodeData() {
				
		phyDrvInforNode.removeAllChildren();
		// 11: disk objects
		ArrayList disks = device.dataManager.getEIObjects(11);
		
		for (int i = 0; i < disks.size(); i++) 
		{
			Disk disk = (Disk) disks.get(i);
			// Drives with a negative channel or SCSI ID, or a slot number of 0 or less, are left
			// out of the tree.
			if (disk.getPhysicalChannelNumber() < 0 || disk.getScsiID() < 0 || disk.getSlotNumber() <= 0)
				continue;
			
			
			// Only the slot node carries the Disk object, and its children carry none.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(disk,"",getProperty("DriveInfor_Slot")+" " + Integer.toString(disk.getSlotNumber()),"XML_TAG_PhysicalDrive");

			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			phyDrvInforNode.add(node);
			
			DefaultMutableTreeNode child = null;
			// << XML_TAG_DrivePhysicalChannelNum
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DriveInfor_Chl")+" ", disk.getAltPhysicalChlString(), "XML_TAG_DrivePhysicalChannelNum");
			child = new DefaultMutableTreeNode(cfgObj);
			node.add(child);
			// XML_TAG_DrivePhysicalChannelNum >>
			
			//XML_TAG_DriveSCSIID
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_ID")+" ",Integer.toString(disk.getScsiID()),"XML_TAG_DriveSCSIID");
			child = new DefaultMutableTreeNode(cfgObj);
			node.add(child);
			
			// << XML_TAG_DriveSize
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_Size")+" ",Long.toString(disk.getDiskSize()),"XML_TAG_DriveSize");
			child = new DefaultMutableTreeNode(cfgObj);
			node.add(child);
			// Size >>

			// << XML_TAG_DriveStatus
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_Status")+" ",disk.getDriveStatusString(),"XML_TAG_DriveStatus");
			child = new DefaultMutableTreeNode(cfgObj);
			node.add(child);
			// STATUS >>
			
			// << Speed
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_Speed")+" ",disk.getDriveStatus() == 0x3f ? "0 MB" : disk.getSpeedString(),"XML_TAG_DriveSpeed");
			child = new DefaultMutableTreeNode(cfgObj);
			node.add(child);
			// Speed >>
			
			// << LD
			if (disk.getLogicalDriveID() != 0)
			{
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_LD")+" ",disk.getLogicalDriveIdString(),"XML_TAG_DriveLD");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
			}
			// LD >>
			
			//XML_TAG_DriveVendorProductID
			if(disk.getDriveStatus() != 0x3f)
			{
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveVendorProductId")+":",disk.getVendor().trim(),"XML_TAG_DriveVendorProductID");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);

				//XML_TAG_DriveRevisionNum;
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_Revision")+":",disk.getFWString(),"XML_TAG_DriveRevisionNum");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				
				//XML_TAG_DriveSN
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_SN")+":",disk.getSerialNumber(),"XML_TAG_DriveSN");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);

				//XML_TAG_DriveCapacity
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("DriveInfor_DiskCap")+":",Long.toString(disk.getUnformattedCap()),"XML_TAG_DriveCapacity");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);

			}

		}
	}


	
	/**
	 * Set Logical Drive Data to Tree
	 */
	public void setLogicalDriveTreeNodeData()
	{		
		// The subtree is cleared first so repeated calls rebuild it instead of appending
		// duplicates. An exception later on leaves it partly filled.
		ldSettingNode.removeAllChildren();
		// A non-null mainFrame selects its in-memory DummyLD map. Otherwise the data comes from
		// device, which must then be non-null.
		if( mainFrame != null)
		{
			DummyLD ld = null;
			DefaultMutableTreeNode node,child,child_child;
			Iterator iter = mainFrame.getCurrentDevice().LDs.values().iterator();
			while( iter.hasNext() )
			{
				ld = (DummyLD)iter.next();
				// cfgObj is reused for every node. Only the top node of each drive carries the
				// source object; the detail children pass null.
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(ld, getProperty("LogicalDrive"), ld.getIdString(), "XML_TAG_LogicalDrive");
				node = new DefaultMutableTreeNode(cfgObj);
				ldSettingNode.add(node);
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")+":", ld.getRaidLvString(), "XML_TAG_LogicalDrive_RaidLevel");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("SizeWithUnitLabel_MB")+":", Long.toString(ld.getSize()), "XML_TAG_LogicalDrive_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("SizeWithStripeLabel_KB")+":", Integer.toString(ld.getStripeSize()), "XML_TAG_LogicalDrive_StripeSize");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerAssignment_Label")+":",getCtlrAssignItem(ld.getAssign()),"XML_TAG_LogicalVolume_Assignment");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				

				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("arrayLdInfoPanel_LdListTableHeader_Status")+":", ld.getStatusString(), "XML_TAG_LogicalDrive_Status");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				// Offsets are not stored for these partitions; each one starts where the previous
				// ended. For example, sizes 100, 200 and 50 give offsets 0, 100 and 300.
				long offset = 0;
				long size = 0;
				ArrayList partList = ld.getPartition();
				
				// The partition header is added even when the list is empty, so every drive in
				// this path has a partition node.
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelLabel"), "", "XML_TAG_Partition_Setting");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				
				for(int j=0; j<partList.size(); j++)
				{
					// Each element must print as a decimal integer, or NumberFormatException stops
					// the rebuild. Nodes already added stay in the tree.
					size = Long.parseLong(partList.get(j).toString());
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartIndex")+":", Integer.toString(j), "XML_TAG_Partition_Index");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB")+":", Long.toString(offset), "XML_TAG_Partition_Offset");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartSizeMB")+":", Long.toString(size), "XML_TAG_Partition_Size");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);

					offset += size;
				}
				
			}
		}
		else
		{
			LogicalDrive ld = null;
			// Objects returned for 12 are cast to LogicalDrive, so that query must yield only
			// LogicalDrive instances.
			Iterator iter = device.dataManager.getEIObjects(12).iterator();
			while( iter.hasNext() )
			{
				ld = (LogicalDrive)iter.next();
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(ld, getProperty("LogicalDrive"), ld.getIdString(), "XML_TAG_LogicalDrive");
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
				ldSettingNode.add(node);
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")+":", getRaidLvString(ld.getRaidLevel()), "XML_TAG_LogicalDrive_RaidLevel");
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("SizeWithUnitLabel_MB")+":", Long.toString(ld.getLogicalDriveSize()), "XML_TAG_LogicalDrive_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerAssignment_Label")+":",getCtlrAssignItem(ld.getAssignController()),"XML_TAG_LogicalVolume_Assignment");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				

				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("arrayLdInfoPanel_LdListTableHeader_Status")+":", getStatusString(ld), "XML_TAG_LogicalDrive_Status");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				// A failure in getPartitionAllList skips adding the partition header, so that
				// drive ends up with no partition node. The loop then continues with the next
				// drive.
				try{
					long offset = 0;
					long size = 0;
					ArrayList partList = device.getPartitionAllList(ld.getLogicalDriveID());
					
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelLabel"), "", "XML_TAG_Partition_Setting");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					
					for(int j=0; j<partList.size(); j++)
					{
						// Each entry is a Vector holding offset at index 0 and size at index 1,
						// both Long. Any other shape throws ClassCastException. Offsets come from
						// the device here, not from a running sum.
						Vector v = (Vector)partList.get(j);
						size = (Long)v.elementAt(1);
						offset = (Long)v.elementAt(0);
						
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartIndex")+":", Integer.toString(j), "XML_TAG_Partition_Index");
						DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);
						
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB")+":", Long.toString(offset), "XML_TAG_Partition_Offset");
						child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);
						
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartSizeMB")+":", Long.toString(size), "XML_TAG_Partition_Size");
						child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);
					}
				}catch(AgentException e){
					e.printStackTrace();
				}catch(EIException e){
					e.printStackTrace();
				}
			}			
		}
	}


	/**
	 * for Set Logical Volume Data to Tree
	 */
	public void setLogicalVolumeTreeNodeData()
	{
		lvSettingNode.removeAllChildren();
		DefaultMutableTreeNode node, child;
		// EonstorDS is checked before mainFrame, so this source wins even when a MainFrame is set.
		if(currentSWType == SWType.EonstorDS) {
			// Objects returned for 20 are cast to SAS.
			Iterator iter = device.dataManager.getEIObjects(20).iterator();
			while( iter.hasNext() ) {
				SAS sas = (SAS)iter.next();
				// Only SAS objects reporting isPool() become volumes; all others are skipped.
				if(!sas.isPool())
					continue;
	
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(sas, getProperty("LogicalVolume"), sas.getSASIdString(), "XML_TAG_LogicalVolume");
				node = new DefaultMutableTreeNode(cfgObj);
				lvSettingNode.add(node);
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("configList_LVName")+":", sas.getName(), "XML_TAG_LogicalVolume_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("SizeWithUnitLabel_MB")+":", Long.toString(sas.getPoolSize()), "XML_TAG_LogicalVolume_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("Label_Member")+":",sas.getLDMemberString(),"XML_TAG_LogicalVolume_Member");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				// Virtual partitions get no offset entry. Each shows its BAT id string between
				// index and size.
				long size = 0;
				ArrayList<BAT> partVVList = sas.getVirtualPartitionVV();
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelLabel"), "", "XML_TAG_Partition_Setting");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				
				for(int j=0; j<partVVList.size(); j++)
				{
					BAT vv = partVVList.get(j);
					size = vv.getSize();
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartIndex")+":", Integer.toString(j), "XML_TAG_Partition_Index");
					DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partPanel_partID")+":", vv.getBATIdString(), "XML_TAG_Part_ID");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);

					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartSizeMB")+":", Long.toString(size), "XML_TAG_Partition_Size");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
				}
				
			}
		} else if(mainFrame != null) {
			DummyLV lv = null;
			Iterator iter = mainFrame.getCurrentDevice().LVs.values().iterator();
			while( iter.hasNext() )
			{
				lv = (DummyLV)iter.next();
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(lv, getProperty("LogicalVolume"), lv.getIdString(), "XML_TAG_LogicalVolume");
				node = new DefaultMutableTreeNode(cfgObj);
				lvSettingNode.add(node);
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("SizeWithUnitLabel_MB")+":", Long.toString(lv.getSize()), "XML_TAG_LogicalVolume_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerAssignment_Label")+":",getCtlrAssignItem(lv.getAssign()),"XML_TAG_LogicalVolume_Assignment");
				child = new DefaultMutableTreeNode(cfgObj);
				// The assignment node is always built but only attached when getRedundantCfg() is
				// neither 0 nor 7. Otherwise the volume shows no assignment line.
				if(getRedundantCfg()!=0&&getRedundantCfg()!=7)
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,mainFrame.getProperty("Label_Member")+":",lv.getLDMemberString(),"XML_TAG_LogicalVolume_Member");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				
				long offset = 0;
				long size = 0;
				ArrayList partList = lv.getPartition();
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelLabel"), "", "XML_TAG_Partition_Setting");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);		
				
				for(int j=0; j<partList.size(); j++)
				{
					size = Long.parseLong(partList.get(j).toString());
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartIndex")+":", Integer.toString(j), "XML_TAG_Partition_Index");
					DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB")+":", Long.toString(offset), "XML_TAG_Partition_Offset");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);

					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartSizeMB")+":", Long.toString(size), "XML_TAG_Partition_Size");
					child_child = new DefaultMutableTreeNode(cfgObj);
					child.add(child_child);				

					offset += size;
				}
			}
		}
		else
		{
			LogicalVolume lv = null;
			// Objects returned for 13 are cast to LogicalVolume, and any other type throws
			// ClassCastException.
			Iterator iter = device.dataManager.getEIObjects(13).iterator();
			while( iter.hasNext() )
			{				
				lv = (LogicalVolume)iter.next();
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(lv, getProperty("LogicalVolume"), lv.getIdString(), "XML_TAG_LogicalVolume");
				node = new DefaultMutableTreeNode(cfgObj);
				lvSettingNode.add(node);
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("SizeWithUnitLabel_MB")+":", Long.toString(lv.getSize()), "XML_TAG_LogicalVolume_Size");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);				
				
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerAssignment_Label")+":",getCtlrAssignItem(lv.getAssignController()), "XML_TAG_LogicalVolume_Assignment");
				child = new DefaultMutableTreeNode(cfgObj);
				if(getRedundantCfg()!=0&&getRedundantCfg()!=7)
				node.add(child);				
				
				// As in the drive path, a failed partition lookup leaves this volume without a
				// partition node. Nothing is printed, and the loop moves on.
				try{
					long offset = 0;
					long size = 0;
					ArrayList partList = device.getPartitionAllList(lv.getId());
					
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelLabel"), "", "XML_TAG_Partition_Setting");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);		
					
					for(int j=0; j<partList.size(); j++)
					{
						Vector v = (Vector)partList.get(j);
						size = (Long)v.elementAt(1);
						offset = (Long)v.elementAt(0);
						
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartIndex")+":", Integer.toString(j), "XML_TAG_Partition_Index");
						DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartOffsetMB")+":", Long.toString(offset), "XML_TAG_Partition_Offset");
						child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);

						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("partitionPanelPartSizeMB")+":", Long.toString(size), "XML_TAG_Partition_Size");
						child_child = new DefaultMutableTreeNode(cfgObj);
						child.add(child_child);				
					}
				}catch(AgentException | EIException e){
					Tool.printDebugMsg(e);
				}
			}			
		}
	}
	


	
	
	/**
	 * Rebuilds the channel setting nodes and the host LUN map nodes. When a
	 * main frame is set, the data is taken from its current device; otherwise
	 * it is taken from the channel objects held by the device's data manager.
	 */	
	public void setChannelTreeNodeDataWithHostLunMap()
	{
		// The channel node is always cleared. The LUN node is cleared only under the same
		// condition that later allows adding to it, so the two stay in step.
		chSettingNode.removeAllChildren();
		if(mainFrame==null || mainFrame.isKeyShowSupport())
		{
			lunSettingNode.removeAllChildren();
		}
		if(mainFrame!=null)
		{
			
			//Generation Channel Setting
			ArrayList chls = new ArrayList(mainFrame.getCurrentDevice().HCs.values());
			// All four channel maps are merged into one list and then sorted, so the tree follows
			// the comparator rather than map iteration order.
			chls.addAll(mainFrame.getCurrentDevice().DCs.values());
			chls.addAll(mainFrame.getCurrentDevice().RCs.values());
			chls.addAll(mainFrame.getCurrentDevice().DRCs.values());
			ChannelComparator c = new ChannelComparator("Physical");
			Collections.sort(chls, c);
			DummyChannel chl=null;
			DefaultMutableTreeNode node;
			for(int i = 0; i < chls.size(); i++)
			{
				 chl = (DummyChannel)chls.get(i);
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), String.valueOf(chl.getChannelPhysicalNum()), "XML_TAG_Channel_PhyNumber");
				 node = new DefaultMutableTreeNode(cfgObj);
				 chSettingNode.add(node);
				 if(chl.canChangeId())
				 {
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapTableHeader_ChannelID"), "", "XML_TAG_Channel_ID");
					 DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
					 String pid = "";
					 Iterator iter = chl.pscsiid.values().iterator();
					 while(iter.hasNext())
					 {
						 DummySCSIID id = (DummySCSIID)iter.next();
						 if(chl.getChannelMode() == Channel.HOST)
							 pid = pid + id.scsiid;
						 else
						 {
							 // Outside mode 1, an ID of 255 throws away the IDs gathered so far
							 // and puts "N/A" in their place.
							 if(id.scsiid == 255)//invalid id
								 pid = "N/A";
							 else
								 pid = pid + id.scsiid;
						 }
						 
						 // The separator is added only when another ID follows, so there is no
						 // trailing ", ".
						 if(iter.hasNext())
							 pid = pid + ", ";
					 }
					 // The label depends on the controller role setting. An empty ID list is shown
					 // as "N/A".
					 if(isAssignByCtlrRole())
						 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelPidLabel")+":", pid.equals("")?"N/A":pid, "XML_TAG_Channel_PID");
					 else
						 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelSlotALabel")+":", pid.equals("")?"N/A":pid, "XML_TAG_Channel_PID");
					 DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
					 child.add(child_child);
					 
					 // Secondary IDs are listed only when the redundant configuration is neither 0
					 // nor 7.
					 if(getRedundantCfg() != 0&&getRedundantCfg() != 7)
					 {
						 String sid = "";
						 Iterator iter1 = chl.sscsiid.values().iterator();
						 while(iter1.hasNext())
						 {
							 DummySCSIID id = (DummySCSIID)iter1.next();
							 if(chl.getChannelMode() == Channel.HOST)
								 sid = sid + id.scsiid;
							 else
							 {
								 if(id.scsiid == 255)//invalid id
									 sid = "N/A";
								 else
									 sid = sid + id.scsiid;
							 }
							 
							 if(iter1.hasNext())
								 sid = sid + ", ";
						 }						 
						 if(isAssignByCtlrRole())
							 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelSidLabel")+":", sid.equals("")?"N/A":sid, "XML_TAG_Channel_SID");
						 else
							 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelSlotBLabel")+":", sid.equals("")?"N/A":sid, "XML_TAG_Channel_SID");
						 child_child = new DefaultMutableTreeNode(cfgObj);
						 child.add(child_child);
					 }
				 }
				  
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelTypeLabel")+":", chl.getChannelTypeString(), "XML_TAG_Channel_Type"); 
				 DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
				 node.add(child);
				 
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelModeLabel")+":", chl.getChannelModeString(), "XML_TAG_Channel_Mode"); 
				 child = new DefaultMutableTreeNode(cfgObj);
				 node.add(child);
				 
				 if(chl.getChannelType()==Channel.SCSI)
				 {
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelTerminationLabel")+":", chl.getTermination()==0?getProperty("Disabled"):getProperty("Enabled"), "XML_TAG_Channel_Termination"); 
					 child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
					 
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelParityCheckLabel")+":", chl.getParity()==0?getProperty("Disabled"):getProperty("Enabled"), "XML_TAG_Channel_Parity"); 
					 child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
				 }
				 
				 
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, chl.getChannelType()==Channel.SCSI? getProperty("hostChannelListPanelCurTxClockLabel_scsi"):getProperty("hostChannelListPanelCurTxClockLabel_fibre")+":", chl.getSyncTransferClockString(), "XML_TAG_Channel_TxClock"); 
				 child = new DefaultMutableTreeNode(cfgObj);
				 node.add(child);
				 
				 if(!isHasIscsi)
				 {
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelCurTxWidthLabel")+":", chl.getTransferWidthString(), "XML_TAG_Channel_TxWidth"); 
					 child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);	
				 }
				 
				 
				 
				 // LUN map nodes are built only for mode 1 channels that have at least one primary
				 // or secondary ID.
				 if(chl.getChannelMode() == Channel.HOST&&(chl.pscsiid.size()>0||chl.sscsiid.size()>0))
				 {
					 // EonstorDS devices build their LUN tree in a separate method. The per-ID
					 // tree below is skipped for them.
					 if(currentSWType == SWType.EonstorDS)
					 {
						 setEonstorDSHostLunTreeNodeData(chl.getRealChannel());
					 }
					 else
					 {
						 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), Integer.toString(chl.getChannelLogicalNum()), "XML_TAG_Host_Lun_Channel"); 
						 // From here on, node refers to the LUN map channel node. Every channel
						 // setting child must be added before this point.
						 node = new DefaultMutableTreeNode(cfgObj);
						 // This matches the clearing condition at the top, so entries are never
						 // appended to a LUN node that was not cleared.
						 if(mainFrame==null || mainFrame.isKeyShowSupport())
						 {
							 lunSettingNode.add(node);
						 }
								 
						 DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
						 DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
						 chl.pscsiid.values().toArray(pids);
						 chl.sscsiid.values().toArray(sids);
						 // Primary and secondary IDs are walked as one sequence. With 2 primary
						 // and 3 secondary IDs, j = 0..1 reads pids[0..1] and j = 2..4 reads
						 // sids[0..2].
						 for(int j = 0;j<chl.pscsiid.size()+chl.sscsiid.size();j++)
						 {
							 DummySCSIID id = null;
							 if(j < chl.pscsiid.size())
								 id = pids[j];
							 else
								 id = sids[j-chl.pscsiid.size()];
							
							 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListScsiID"), Integer.toString(id.scsiid), "XML_TAG_Host_Lun_SCSI_ID"); 
							 child = new DefaultMutableTreeNode(cfgObj);
							 node.add(child);
							 for(int index=0;index<id.dummylun.length;index++)
							 {
								 // Only mapped LUNs get a node. Unmapped slots in dummylun are
								 // skipped.
								 if(id.dummylun[index].mapped)
								 {
									 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapLunNo")+":", Integer.toString(id.dummylun[index].lunno), "XML_TAG_Host_Lun_Number");
									 DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
									 child.add(child_child);
									 // Extended LUNs list each filter under an entry node. Other
									 // LUNs list the drive or volume ID, partition and size
									 // directly.
									 if(id.dummylun[index].extended)
									 {
										 String hostLunMapFilterEntry = "hostNewLunMapFilterEntry";
										 String hostLunMapFilterEntryTag = "hostLunMapFilterEntryTagNew";
										 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty(hostLunMapFilterEntry), "", hostLunMapFilterEntryTag);
										 DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
										 child_child.add(child3);
										 for(int fIndex = 0;fIndex < id.dummylun[index].Filters.size();fIndex++)
										 {
											 DummyFilter filter = (DummyFilter)id.dummylun[index].Filters.get(fIndex);
											 String hostLunMapFilter = "hostNewLunMapFilter";
											 String hostLunMapFilterTag = "XML_TAG_Host_Lun_FilterNew";
											 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty(hostLunMapFilter), Integer.toString(fIndex), hostLunMapFilterTag);
											 DefaultMutableTreeNode child4 = new DefaultMutableTreeNode(cfgObj);
											 child3.add(child4); 
											 
											 // The drive ID is used when it is positive, otherwise
											 // the volume ID, printed as upper-case hex; for
											 // example 26 becomes "1A".
											 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":",  Integer.toHexString(filter.logicalDriveId>0?filter.logicalDriveId:filter.logicalVolumeId).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
											 DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(cfgObj);
											 child4.add(child5); 
											 
											 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapPartitionIndex")+":", Integer.toString(filter.partitionNo), "XML_TAG_Host_Lun_Partition_Index");
											 child5 = new DefaultMutableTreeNode(cfgObj);
											 child4.add(child5); 
											 
												 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapPartitionSize")+":", Long.toString(filter.size), "XML_TAG_Host_Lun_Partition_Size");
											 child5 = new DefaultMutableTreeNode(cfgObj);
											 child4.add(child5);
											 
											 // A snapshot ID is shown only when it is positive.
											 if(filter.snapshotLVolId > 0)
											 {
												 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapSnapshotID")+":", Long.toHexString(filter.snapshotLVolId).toUpperCase(), "XML_TAG_Host_Lun_Snapshot_ID");
												 child5 = new DefaultMutableTreeNode(cfgObj);
												 child4.add(child5);
											 }
											 // Read-only LUNs show no host ID, mask, filter type,
											 // access mode, group name or actual LUN.
											 if(!id.dummylun[index].isReadOnlyMode()){
												 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterHostID")+":", filter.hostid, "XML_TAG_Host_Lun_Filter_Host_ID");
												 child5 = new DefaultMutableTreeNode(cfgObj);
												 child4.add(child5);
												 // Devices without the new filter support show mask,
												 // filter type and access mode. Devices with it show
												 // the actual LUN instead.
												 if(!device.isSupportNewFilter)
												 {
													cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterIdMask")+":", filter.hostidmask, "XML_TAG_Host_Lun_Filter_ID_Mask");
													child5 = new DefaultMutableTreeNode(cfgObj);
													child4.add(child5); 
												 }

												 if(!device.isSupportNewFilter)
												 {
													 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostNewLunMapFilterType")+":", ""+(filter.filtertype==0?getProperty("hostLunMapFrameFilterType_Include"):getProperty("hostLunMapFrameFilterType_Exclude")), "XML_TAG_Host_New_Lun_Filter_Type");
													 child5 = new DefaultMutableTreeNode(cfgObj);
													 child4.add(child5);
												 }

												 if(!device.isSupportNewFilter)
												 {
													 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterAccessMode")+":", ""+(filter.accessmode==0?getProperty("hostLunMapFrameAccessMode_ReadWrite"):getProperty("hostLunMapFrameAccessMode_ReadOnly")), "XML_TAG_Host_Lun_Filter_Access_Mode");
													 child5 = new DefaultMutableTreeNode(cfgObj);
													 child4.add(child5);
												 }

												 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterGroupName")+":", filter.groupname, "XML_TAG_Host_Lun_Filter_Name");
												 child5 = new DefaultMutableTreeNode(cfgObj);
												 child4.add(child5); 
												 if(device.isSupportNewFilter)
												 {	 

													 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterActualLun")+":", filter.actualLun+"", "XML_TAG_Host_Lun_Actual_Lun");
													 child5 = new DefaultMutableTreeNode(cfgObj);
													 child4.add(child5); 			 
												 }
											}

										 }
									 }
									 else
									 {


										 // The volume ID is used when the drive ID is 0, otherwise
										 // the drive ID, in upper-case hex.
										 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":", Integer.toHexString(id.dummylun[index].logicalDriveID==0?id.dummylun[index].logicalVolumeID:id.dummylun[index].logicalDriveID).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
										 DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
										 child_child.add(child3); 

										 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapPartitionIndex")+":", Integer.toString(id.dummylun[index].partitionno), "XML_TAG_Host_Lun_Partition_Index");
										 child3 = new DefaultMutableTreeNode(cfgObj);
										 child_child.add(child3); 

										 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapPartitionSize")+":", Long.toString(id.dummylun[index].size), "XML_TAG_Host_Lun_Partition_Size");
										 child3 = new DefaultMutableTreeNode(cfgObj);
										 child_child.add(child3);
									 }
									 
								 }
							 }
						 }
					 }
				 }
			}
		}
		else
		{
		
			Iterator chiter = device.dataManager.getEIObjects(10).iterator();			
			while(chiter.hasNext())
			{
				Channel chl = (Channel)chiter.next();
				// Only the low six bits hold the channel type, so flag bits above them do not
				// affect the network check.
				int type = chl.getChannelType()&0x3f;
				// Network ports not in host mode get no node at all, neither in channel settings
				// nor in the LUN map.
				if(type ==  Channel.Network  && chl.getDriveHostMode() != Channel.HOST)
				{
					//skip network ports that are not in host mode
					continue;
				}
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), String.valueOf(chl.getPhysicalChannelNumber()), "XML_TAG_Channel_PhyNumber");
				 DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
				 chSettingNode.add(node);
				 if(chl.canChangeId())
				 {
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapTableHeader_ChannelID"), "", "XML_TAG_Channel_ID");
					 DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
					 String pid = "";
					 
					 
					 if(chl.getDriveHostMode() == Channel.HOST)
					 {
						 // In host mode, bits 0-15 of the ID bitmap are primary IDs and bits 16-31
						 // are secondary IDs. Each set bit is offset by the fiber host ID base.
						 long bitmap = chl.getIDBitmap();
						 for(int i=0;i<16;i++)
						 {
							 if(((bitmap>>i)&1) == 1)
								 pid = pid+(pid.equals("")?"":", ")+(i + chl.getFiberHostIDBase());
						 }
					 }
					 else
					 {
						 // A drive-mode channel has a single ID. The value 255 is shown as "N/A".
						 long id = chl.getDriveId(true);
						 if(id == 255)
							 pid = "N/A";
						 else
							 pid = pid+id;
					 }
					 
					 if(isAssignByCtlrRole())
						 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelPidLabel")+":", pid.equals("")?"N/A":pid, "XML_TAG_Channel_PID");
					 else
						 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelSlotALabel")+":", pid.equals("")?"N/A":pid, "XML_TAG_Channel_PID");
					 DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
					 child.add(child_child);
					 
					 // Same redundant configuration rule as in the main frame branch: secondary
					 // IDs only when the value is neither 0 nor 7.
					 if(getRedundantCfg() != 0&&getRedundantCfg() != 7)
					 {
						 String sid = "";
						 
						 
						 if(chl.getDriveHostMode() == Channel.HOST)
						 {
							 long bitmap = chl.getIDBitmap();
							 for(int i=0;i<16;i++)
							 {
								 // The secondary IDs are the upper half of the bitmap. Bit 16
								 // gives ID 0 plus the base.
								 if(((bitmap>>(i+16))&1) == 1)
									 sid = sid+(sid.equals("")?"":", ")+(i + chl.getFiberHostIDBase());
							 }
						 }
						 else
						 {
							 long id = chl.getDriveId(true);
							 if(id == 255)
								 sid = "N/A";
							 else
								 sid = sid+id;
						 }
						 if(isAssignByCtlrRole())
							 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelSidLabel")+":", sid.equals("")?"N/A":sid, "XML_TAG_Channel_SID");
						 else
							 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelSlotBLabel")+":", sid.equals("")?"N/A":sid, "XML_TAG_Channel_SID");
						 child_child = new DefaultMutableTreeNode(cfgObj);
						 child.add(child_child);
					 }
				 }
				  
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelTypeLabel")+":", getChannelTypeString(chl), "XML_TAG_Channel_Type"); 
				 DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
				 node.add(child);
				 
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelModeLabel")+":", getChannelModeString(chl), "XML_TAG_Channel_Mode"); 
				 child = new DefaultMutableTreeNode(cfgObj);
				 node.add(child);
				 
				 if((chl.getChannelType()&0x3f)==Channel.SCSI)
				 {
					 // Here a set mode bit means Disabled: bit 2 for termination, bit 4 for
					 // parity. This is the reverse of the main frame branch, where a value of 0
					 // means Disabled.
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelTerminationLabel")+":", (chl.getChannelMode()&2)>0?getProperty("Disabled"):getProperty("Enabled"), "XML_TAG_Channel_Termination"); 
					 child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
					 
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelParityCheckLabel")+":", (chl.getChannelMode()&4)>0?getProperty("Disabled"):getProperty("Enabled"), "XML_TAG_Channel_Parity"); 
					 child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
				 }
				 
				 
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, (chl.getChannelType()&0x3f)==Channel.SCSI? getProperty("hostChannelListPanelCurTxClockLabel_scsi"):getProperty("hostChannelListPanelCurTxClockLabel_fibre")+":", getSyncTransferClockString(true, chl), "XML_TAG_Channel_TxClock"); 
				 child = new DefaultMutableTreeNode(cfgObj);
				 node.add(child);
				 
				 if(!isHasIscsi)
				 {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelCurTxWidthLabel")+":", getTransferWidthString(chl), "XML_TAG_Channel_TxWidth"); 
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);	
				 }
				 
				 
				 // LUN nodes are built only when the mode bits under mask 0x201 equal Channel.HOST
				 // and at least one ID bit is set.
				 if((chl.getChannelMode()&0x201)==Channel.HOST&& chl.getIDBitmap()>0)
				 {
					 if(currentSWType == SWType.EonstorDS)
					 {
						 setEonstorDSHostLunTreeNodeData(chl);
					 }
					 else
					 {
						 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), Integer.toString(chl.getLogicalChannelNumber()), "XML_TAG_Host_Lun_Channel"); 
						 node = new DefaultMutableTreeNode(cfgObj);
						 // This branch adds to the LUN node without checking key show support.
						 // With no main frame, it was cleared unconditionally at the top.
						 lunSettingNode.add(node);
								 
					
						 long bitmap = chl.getIDBitmap();
						 long maxLun = device.getPage61().getCurrentLuns();
						 // All 32 bits are scanned, and the upper 16 map back to IDs 0-15. A
						 // bitmap of 0x00010001 therefore yields two SCSI ID nodes, both for ID 0.
						 for(int j = 0;j<32;j++){
							 if(((bitmap>>j)&1) != 0) {
						     int id = -1;
						     if(j < 16)
						    	 id = j;
						     else
						    	 id = j-16;
						     // The fiber host ID base is added only for fiber channels. Other
						     // types use the raw bit position.
						     if((chl.getChannelType() & 0x3f)==Channel.FIBER)
								{
								   id = id + chl.getFiberHostIDBase();
								}
							 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListScsiID"), Integer.toString(id), "XML_TAG_Host_Lun_SCSI_ID"); 
							 child = new DefaultMutableTreeNode(cfgObj);
							 node.add(child);
							 // Each LUN number below the device's current LUN count is queried
							 // separately. A failing query is logged and only that LUN is skipped;
							 // the loop goes on.
							 for(int index=0;index< maxLun;index++){								 
								 try{	
									 Vector v = device.getHostLun_1(chl.getLogicalChannelNumber(),id, index);
									 // An empty result means the LUN is unmapped and gets no node.
									 if(v.size()>0) {
										 
										 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapLunNo")+":", Integer.toString(index), "XML_TAG_Host_Lun_Number");
										 DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
										 child.add(child_child);
										 // This first element only guards the cast. The loop below
										 // reads each filter in turn.
										 filterObject lun = (filterObject)v.get(0);
												 String hostLunMapFilterEntry = "hostNewLunMapFilterEntry";
												 String hostLunMapFilterEntryTag = "XML_TAG_Host_Lun_Filter_EntryNew";
												 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty(hostLunMapFilterEntry), "", hostLunMapFilterEntryTag);
												 DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
												 child_child.add(child3);
												 for(int fIndex = 0;fIndex < v.size();fIndex++){
													 lun = (filterObject)v.elementAt(fIndex);
													 String hostLunMapFilter = "hostNewLunMapFilter";
													 String hostLunMapFilterTag = "XML_TAG_Host_Lun_FilterNew";
													 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty(hostLunMapFilter), Integer.toString(fIndex), hostLunMapFilterTag);
													 DefaultMutableTreeNode child4 = new DefaultMutableTreeNode(cfgObj);
													 child3.add(child4);

													// The ID, partition and size are shown only when the
													// logical volume ID is positive.
													if(lun.getLogicalVolumeId() > 0) {
														cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":",  Integer.toHexString(lun.getLogicalVolumeId()).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
														DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(cfgObj);
														child4.add(child5); 
														
														cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapPartitionIndex")+":", Integer.toString(lun.getPartitionNo()), "XML_TAG_Host_Lun_Partition_Index");
														child5 = new DefaultMutableTreeNode(cfgObj);
														child4.add(child5); 
														ArrayList partList   = device.getPartitionAllList(lun.getLogicalVolumeId());
													 
														// The size is element 1 of the partition list entry
														// found at the partition number. The list must hold
														// an entry at that index.
														cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapPartitionSize")+":", Long.toString(((Long)((Vector)partList.get(lun.getPartitionNo())).elementAt(1)).longValue()), "XML_TAG_Host_Lun_Partition_Size");
														child5 = new DefaultMutableTreeNode(cfgObj);
														child4.add(child5);
													}
													 
													
													if(lun.getSnapshotLVolId() > 0) {
														cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapSnapshotID")+":", Long.toHexString(lun.getSnapshotLVolId()).toUpperCase(), "XML_TAG_Host_Lun_Snapshot_ID");
														DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(cfgObj);
														child4.add(child5);
													}
													
													
													// Host filter details appear only when an ID mask is
													// present and is not all sixteen zeros.
													if(lun.getIdMask() != null && !lun.getIdMask().equals("0000000000000000")) {
														cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterHostID")+":", lun.getHostId() , "XML_TAG_Host_Lun_Filter_Host_ID");
														DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(cfgObj);
														child4.add(child5);
														
														if(!device.isSupportNewFilter)
														{
															cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterIdMask")+":", lun.getIdMask() , "XML_TAG_Host_Lun_Filter_ID_Mask");
															child5 = new DefaultMutableTreeNode(cfgObj);
															child4.add(child5); 
														}
														
														if(!device.isSupportNewFilter)
														{
															cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostNewLunMapFilterType")+":", ""+(lun.getIncludeMode()==0?getProperty("hostLunMapFrameFilterType_Include"):getProperty("hostLunMapFrameFilterType_Exclude")), "XML_TAG_Host_New_Lun_Filter_Type");
															child5 = new DefaultMutableTreeNode(cfgObj);
															child4.add(child5);
														}
														
														if(!device.isSupportNewFilter)
														{
															cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterAccessMode")+":", ""+(lun.getProtectMode()==0?getProperty("hostLunMapFrameAccessMode_ReadWrite"):getProperty("hostLunMapFrameAccessMode_ReadOnly")), "XML_TAG_Host_Lun_Filter_Access_Mode");
															child5 = new DefaultMutableTreeNode(cfgObj);
															child4.add(child5);
														}
														
														cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterGroupName")+":",lun.getName() , "XML_TAG_Host_Lun_Filter_Name");
														child5 = new DefaultMutableTreeNode(cfgObj);
														child4.add(child5); 
														if(device.isSupportNewFilter)
														{	
															
															cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostLunMapFilterActualLun")+":", lun.getActualLun()+"", "XML_TAG_Host_Lun_Actual_Lun");
															child5 = new DefaultMutableTreeNode(cfgObj);
															child4.add(child5); 			 
														}
													 }
												 }
										
									 }
								 }
								 catch(AgentException e){Tool.printDebugMsg(e.toString());}
								 catch(EIException ex){Tool.printDebugMsg(ex.toString());}
								 
							 }
							}
						 }	 
				 	}
				}
			}
		}
	}
	
	
	
	


    /**
     * Builds the host LUN mapping branch of the configuration tree for a channel.
     */
    public void setEonstorDSHostLunTreeNodeData(Channel chl) {
        // Each call appends a new channel node under `lunSettingNode`, so calling it twice for one
        // channel yields two channel branches.
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
            getProperty("hostChannelListChannelLabel"), 
            Integer.toString(chl.getLogicalChannelNumber()),
            "XML_TAG_Host_Lun_Channel");
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        lunSettingNode.add(node);
        long bitmap = chl.getIDBitmap();
        long maxLun = device.getPage61().getCurrentLuns();
        Vector v;

        // Only the low 32 bits of the ID bitmap are read. Bits 0-15 and 16-31 both map to IDs
        // 0-15, so bits 3 and 19 both give ID 3, and two SCSI ID nodes with that ID are added.
        for (int j = 0; j < 32; j++) {
            // The mask is a long (`1l`), so the shift stays in 64-bit arithmetic.
            if (((bitmap>>j)&1l) == 0l) {
                continue;
            }

            int id = -1;
            if (j < 16) {
                id = j;
            } else {
                id = j - 16;
            }
            // Only the low six bits of the channel type are compared. Fibre channel IDs are offset
            // by the host ID base: with base 112, bit 18 gives 2 + 112 = 114.
            if ((chl.getChannelType() & 0x3F) == Channel.FIBER) {
                id += chl.getFiberHostIDBase();
            }

            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                getProperty("hostChannelListScsiID"), 
                Integer.toString(id),
                "XML_TAG_Host_Lun_SCSI_ID");
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);

            // LUN indexes run from 0 to the page-61 current LUN count. A count of zero or less
            // still leaves an empty SCSI ID node.
            for (int index = 0; index < maxLun; index++) {
                // Agent and EI failures are caught per LUN index, so one bad index is skipped and
                // the loop goes on. Nodes already added for that index stay in the tree. Other
                // runtime exceptions are not caught and end the whole build.
                try {
                    v = device.getHostLun(chl.getLogicalChannelNumber(), id, index);
                    // An empty result adds nothing for this index.
                    if (v.size() > 0) {
                        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                            getProperty("hostLunMapLunNo") + ":",
                            Integer.toString(index),
                            "XML_TAG_Host_Lun_Number");
                        DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
                        child.add(child_child);
                        LunPackage lun = (LunPackage) v.get(0);
                        // The first package alone decides the layout. A non-zero package type that
                        // is not a wildcard turns every package in the vector into a filter entry;
                        // otherwise only the first package is shown as a plain mapping.
                        if (lun.getPackageType() != 0
                            && lun.isWildcard() == false) {
                            String hostLunMapFilterEntry = "hostNewLunMapFilterEntry";
                            String hostLunMapFilterEntryTAG = "XML_TAG_Host_Lun_Filter_EntryNew";
                            String hostLunMapFilter = "hostNewLunMapFilter";
                            String hostLunMapFilterTag = "XML_TAG_Host_Lun_FilterNew";
                            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                getProperty(hostLunMapFilterEntry), 
                                "", 
                                hostLunMapFilterEntryTAG);
                            DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
                            child_child.add(child3);

                            // This reassigns `lun`, so the first package is processed again here
                            // as filter 0.
                            for (int fIndex = 0; fIndex < v.size(); fIndex++) {
                                lun = (LunPackage) v.elementAt(fIndex);

                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    getProperty(hostLunMapFilter),
                                    Integer.toString(fIndex),
                                    hostLunMapFilterTag);
                                DefaultMutableTreeNode child4 = new DefaultMutableTreeNode(cfgObj);
                                child3.add(child4);
                                // Zero defaults mean a value left unset suppresses its nodes,
                                // through the `lvid > 0` and `snapshotID > 0` checks below.
                                long lvid = 0, snapshotID = 0;
                                int partNum = 0;
                                long partSize = 0;
                                String vvID = "";

                                // snapshot volume or not
                                if (lun.getSnapshotLVolId() != -1) {
                                    BAT vv = device.getBATObject(
                                        lun.getSnapshotLVolId());
                                    // For a virtual volume, the owning pool's UID stands as the
                                    // LD/LV ID, with the volume's partition number in that pool.
                                    // Any other case, including a null BAT, records only the
                                    // snapshot ID.
                                    if (vv!=null && vv.isVirtualVolume()) {
                                        SAS pool = vv.getOwnSAS();
                                        lvid = pool.getSASUid();
                                        partNum = pool.getVirtualPartitionNumber(vv);
                                        partSize = vv.getSize();
                                        vvID = vv.getBATIdString();
                                    } else {
                                        snapshotID = lun.getSnapshotLVolId();
                                    }
                                } else {
                                    lvid = lun.getLogicalVolumeId();
                                    partNum = lun.getPartitionNo();
                                    // The partition list is indexed by partition number, and
                                    // element 1 of each entry is its size as a `Long`. An index
                                    // out of range throws an exception that is not caught here.
                                    ArrayList partList = device.getPartitionAllList(
                                        lun.getLogicalVolumeId());
                                    partSize = ((Long) ((Vector) partList.get(
                                        lun.getPartitionNo())).elementAt(1)).
                                                 longValue();
                                }

                                // The ID is shown in uppercase hex: 0x1a2b becomes "1A2B".
                                if (lvid > 0) {
                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        getProperty("hostLunMapLdLvID") + ":",
                                        Long.toHexString(lvid).toUpperCase(),
                                        "XML_TAG_Host_Lun_LdLvID");
                                    DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(cfgObj);
                                    child4.add(child5);

                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        getProperty("hostLunMapPartitionIndex") + ":",
                                        Integer.toString(partNum),
                                        "XML_TAG_Host_Lun_Partition_Index");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);

                                    // The partition ID stays empty unless the mapping came from a
                                    // virtual volume.
                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        getProperty("configList_PartID") + ":",
                                        vvID, "XML_TAG_Part_ID");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);

                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        getProperty("hostLunMapPartitionSize") + ":",
                                        Long.toString(partSize),
                                        "XML_TAG_Host_Lun_Partition_Size");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);
                                }
                                // Here the snapshot ID is shown as uppercase hex of the LUN's
                                // snapshot volume ID.
                                if (snapshotID > 0) {
                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        getProperty("hostLunMapSnapshotID") + ":",
                                        Long.toHexString(lun.
                                            getSnapshotLVolId()).
                                            toUpperCase(),
                                        "XML_TAG_Host_Lun_Snapshot_ID");
                                    DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);
                                }
                                // A null mask or an all-zero mask adds no host filter nodes.
                                if (lun.getIdMask() != null && !lun.getIdMask().
                                    equals("0000000000000000")) {
                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        getProperty("hostLunMapFilterHostID") + ":",
                                        lun.getHostId(),
                                        "XML_TAG_Host_Lun_Filter_Host_ID");
                                    DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);

                                    // Devices without the new filter format get the mask, the
                                    // filter type and the access mode. Devices with it get the
                                    // actual LUN instead. The group name is added in both cases.
                                    if(!device.isSupportNewFilter) {
                                        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                            getProperty("hostLunMapFilterIdMask") + ":",
                                            lun.getIdMask(),
                                            "XML_TAG_Host_Lun_Filter_ID_Mask");
                                        child5 = new DefaultMutableTreeNode(
                                            cfgObj);
                                        child4.add(child5);
                                    }

                                    if(!device.isSupportNewFilter) {
                                        // Include mode 0 shows the Include label, and any other
                                        // value shows Exclude.
                                        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                            getProperty("hostNewLunMapFilterType") + ":",
                                                ""+((lun.getIncludeMode()==0) ?
                                                getProperty("hostLunMapFrameFilterType_Include") :
                                                getProperty("hostLunMapFrameFilterType_Exclude")),
                                            "XML_TAG_Host_New_Lun_Filter_Type");
                                        child5 = new DefaultMutableTreeNode(
                                            cfgObj);
                                        child4.add(child5);
                                    }

                                    if(!device.isSupportNewFilter) {
                                        // Protect mode 0 shows Read/Write, and any other value
                                        // shows Read Only.
                                        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                            getProperty("hostLunMapFilterAccessMode") + ":",
                                                    ""+((lun.getProtectMode() ==
                                                0) ?
                                                getProperty("hostLunMapFrameAccessMode_ReadWrite") :
                                                getProperty("hostLunMapFrameAccessMode_ReadOnly")),
                                            "XML_TAG_Host_Lun_Filter_Access_Mode");
                                        child5 = new DefaultMutableTreeNode(
                                            cfgObj);
                                        child4.add(child5);
                                    }

                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        getProperty("hostLunMapFilterGroupName") + ":",
                                        lun.getName(),
                                        "XML_TAG_Host_Lun_Filter_Name");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);

                                    if (device.isSupportNewFilter) {
                                        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                            getProperty("hostLunMapFilterActualLun") + ":",
                                            ""+lun.getActualLun(),
                                            "XML_TAG_Host_Lun_Actual_Lun");
                                        child5 = new DefaultMutableTreeNode(
                                            cfgObj);
                                        child4.add(child5);
                                    }
                                }
                            }
                        } else {
                            // In the plain mapping, detail nodes hang directly under the LUN
                            // number node, with no filter level.
                            long lvid = 0;
                            int partNum = 0;
                            long partSize = 0;
                            String vvID = "";
                            // snapshot volume or not
                            if (lun.getSnapshotLVolId() != -1) {
                                BAT vv = device.getBATObject(
                                    lun.getSnapshotLVolId());
                                // A null BAT, or one that is neither a virtual volume nor a
                                // virtual snapshot, leaves `lvid` at 0 and `vvID` empty. Such a
                                // LUN falls to the snapshot branch below.
                                if (vv!=null) {
                                    if (vv.isVirtualVolume()) {
                                        SAS pool = vv.getOwnSAS();
                                        lvid = pool.getSASUid();
                                        partNum = pool.
                                            getVirtualPartitionNumber(vv);
                                        partSize = vv.getSize();
                                        vvID = vv.getBATIdString();
                                    } else if (vv.isVirtualSnapshot()) {
                                        // A -1 here forces the snapshot branch, keeping partition
                                        // nodes off virtual snapshots.
                                        lvid = -1;
                                        partNum = -1;
                                        partSize = -1;
                                        vvID = vv.getBATIdString();
                                    }
                                }
                            } else {
                                lvid = lun.getLogicalVolumeId();
                                partNum = lun.getPartitionNo();
                                ArrayList partList = device.getPartitionAllList(
                                    lun.getLogicalVolumeId());
                                partSize = ((Long) ((Vector) partList.get(
                                    lun.getPartitionNo())).elementAt(1)).
                                           longValue();
                            }

                            // Partition details are shown only for a positive volume ID.
                            if (lvid > 0) {
                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    getProperty("hostLunMapLdLvID") + ":",
                                    Long.toHexString(lvid).toUpperCase(),
                                    "XML_TAG_Host_Lun_LdLvID");
                                DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);

                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    getProperty("hostLunMapPartitionIndex") + ":",
                                    Integer.toString(partNum),
                                    "XML_TAG_Host_Lun_Partition_Index");
                                child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);

                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    getProperty("configList_PartID") + ":",
                                    vvID, "XML_TAG_Part_ID");
                                child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);

                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    getProperty("hostLunMapPartitionSize") + ":",
                                    Long.toString(partSize),
                                    "XML_TAG_Host_Lun_Partition_Size");
                                child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);
                            } else {
                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    getProperty("hostLunMapSnapshotID") + ":",
                                    vvID,
                                    "XML_TAG_Host_Lun_Snapshot_ID");
                                DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);
                            }
                        }
                    }
                } catch (AgentException e) {
                    // The failure goes only to the debug log, and the next LUN index is tried.
                    Tool.printDebugMsg(e.toString());
                } catch (EIException eI) {
                    Tool.printDebugMsg(eI.toString());
                }
            }
        }
    }
	
	/**
	 * Adds one host LUN mapping of a volume under node: its channel, SCSI ID and LUN, the mapped
	 * LD/LV or snapshot volume ID, and the host filter when the ID mask is set.
	 */
	public void setLunMapTreeNodeDataWithLV(filterObject lun, DefaultMutableTreeNode node) {
		cfgObj = new CfgInfoObject(null, getProperty("hostChannelListChannelLabel"), Integer.toString(lun.getChannelNum()), "XML_TAG_Host_Lun_Channel");
		DefaultMutableTreeNode chNode = new DefaultMutableTreeNode(cfgObj);
		node.add(chNode);
		cfgObj = new CfgInfoObject(null, getProperty("hostChannelListScsiID"), Integer.toString(lun.getScsiID()), "XML_TAG_Host_Lun_SCSI_ID");
		DefaultMutableTreeNode idNode = new DefaultMutableTreeNode(cfgObj);
		chNode.add(idNode);
		cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLunNo")+":", Integer.toString(lun.getLunNum()), "XML_TAG_Host_Lun_Number");
		DefaultMutableTreeNode lunNode = new DefaultMutableTreeNode(cfgObj);
		idNode.add(lunNode);
		if(lun.getLogicalVolumeId() > 0) {
			cfgObj = new CfgInfoObject(null, getProperty("hostLunMapLdLvID")+":",  Integer.toHexString(lun.getLogicalVolumeId()).toUpperCase(), "XML_TAG_Host_Lun_LdLvID");
			lunNode.add(new DefaultMutableTreeNode(cfgObj));
		}
		if(lun.getSnapshotLVolId() > 0) {
			cfgObj = new CfgInfoObject(null, getProperty("hostLunMapSnapshotID")+":", Long.toHexString(lun.getSnapshotLVolId()).toUpperCase(), "XML_TAG_Host_Lun_Snapshot_ID");
			lunNode.add(new DefaultMutableTreeNode(cfgObj));
		}
		if(lun.getIdMask() != null && !lun.getIdMask().equals("0000000000000000")) {
			cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterHostID")+":", lun.getHostId() , "XML_TAG_Host_Lun_Filter_Host_ID");
			lunNode.add(new DefaultMutableTreeNode(cfgObj));
			cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterAccessMode")+":", ""+(lun.getProtectMode()==0?getProperty("hostLunMapFrameAccessMode_ReadWrite"):getProperty("hostLunMapFrameAccessMode_ReadOnly")), "XML_TAG_Host_Lun_Filter_Access_Mode");
			lunNode.add(new DefaultMutableTreeNode(cfgObj));
			cfgObj = new CfgInfoObject(null, getProperty("hostLunMapFilterGroupName")+":",lun.getName() , "XML_TAG_Host_Lun_Filter_Name");
			lunNode.add(new DefaultMutableTreeNode(cfgObj));
		}
	}


	
	public void setHostSideTreeNodeData() {

		// The queue count below reads as 0 for auto and otherwise n for 2^(n-1), because
		// subtraction binds tighter than shift. For example, 4 shows "8".
		hostSideParamNode.removeAllChildren();

		// Max Queue IO Count
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("HostSideMaxQueueIo") + ":",
				(device.getPage61().getCurrentHostQueCount() == 0)?getProperty("HostSideMaxQueueIoAuto"):Integer.toString(1 << device.getPage61().getCurrentHostQueCount() - 1), "XML_TAG_HostSide_MaxIoCount");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		hostSideParamNode.add(node);

		// Lun of SCSI
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("HostSideLunOfScsi") + ":",
				(device.getPage61().getCurrentLuns() == 1)?Integer.toString(device.getPage61().getCurrentLuns()) + " LUN":Integer.toString(device.getPage61().getCurrentLuns()) + " LUNs", "XML_TAG_HostSide_LunsPerID");
		node = new DefaultMutableTreeNode(cfgObj);
		hostSideParamNode.add(node);
		
		// AuthwithChap , Jumbo Frame
		if (isHasIscsi) {
			int index2 = -1 ;
			int index3 = -1 ;
			// Parameter vector elements 3 and 4 hold CHAP and jumbo as numeric strings; a
			// non-numeric entry throws NumberFormatException. Without a frame, bit 0 and bit 1 of
			// page 69 mode are used instead, and any positive value counts as enabled.
			if(mainFrame!=null){
				Vector v = mainFrame.getCurrentDevice().ctlrParameter.getHostSideParameter();
				index2 = Integer.parseInt((String) v.elementAt(3)) ;
				index3 = Integer.parseInt((String) v.elementAt(4)) ;
			} else {
				index2 = device.getPage69().getMode() & 1;
				index3 = device.getPage69().getMode() & 2;
			}
			String au = "" ;
			if(index2 == -1)
				au = getProperty("AuthwithChapDefault");
			else if (index2 == 0)
				au = getProperty("AuthwithChapDisable") ;
			else if (index2 > 0)
				au = getProperty("AuthwithChapEnable") ;
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("HostSideLoginAuthWithChap") + ":",
					au, "XML_TAG_HostSide_LoginAuth");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
			String jumbo = "" ;
			if (index3 == 0)
				jumbo = getProperty("Disable") ;
			else if (index3 > 0)
				jumbo = getProperty("Enable") ;
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("HostSideJumboFrame") + ":",
					jumbo, "XML_TAG_HostSide_JumboFrames");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
		}

		PAGE61 page = device.getPage61();
		if (device.support347FW) {

			// MaxConcurrentHostLUNConnection
			int i = page.getMaximumConcurrentHostLUNConnections();
			//Max Concurrent Host LUN Connection valute of 4 is default value.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("HostSideMaxConcurrentHostLUNConnection") + ":", 
					(i == 4)?"(" + getProperty("HostSideMaxConcurrentHostLUNConnectDefaultValue") + ")" + String.valueOf(i):String.valueOf(i), 
							"XML_TAG_HostSide_MaxConcurrentHostLUNConnection");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);

			// NumberOfTagsReservedPerHostLUNConnection
			i = page.getNumberOfReservedIOResourcesperHostLUNConnection();
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("HostSideNumberOfTagsReservedPerHostLUNConnect") + ":", 
					String.valueOf(i), 
					"XML_TAG_HostSide_TagsReservedPerHostLUNConnection");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
			
			// Peripheral Device Type
			i = page.getPeripheralDeviceType();
			String periDevTypeString = "" ;
			// Index 0..9 maps to the SCSI peripheral type code shown in the label. Any other index
			// leaves the text empty.
			switch(i) {
				case 0:
					periDevTypeString = "(TYPE = 0X7F) " + getProperty("HostSidePeripheralDeviceTypeNoDevice") ;
					break ;
				case 1:
					periDevTypeString = "(TYPE = 0X0) " + getProperty("HostSidePeripheralDeviceTypeDirectAccess") ;
					break ;
				case 2:
					periDevTypeString = "(TYPE = 0X1) " + getProperty("HostSidePeripheralDeviceTypeSeqAccess") ;
					break ;
				case 3:
					periDevTypeString = "(TYPE = 0X3) " + getProperty("HostSidePeripheralDeviceTypeProcessor") ;
					break ;
				case 4:
					periDevTypeString = "(TYPE = 0X5) " + getProperty("HostSidePeripheralDeviceTypeCD") ;
					break ;
				case 5:
					periDevTypeString = "(TYPE = 0X6) " + getProperty("HostSidePeripheralDeviceTypeScanner") ;
					break ;
				case 6:
					periDevTypeString = "(TYPE = 0X7) " + getProperty("HostSidePeripheralDeviceTypeMo") ;
					break ;
				case 7:
					periDevTypeString = "(TYPE = 0XC) " + getProperty("HostSidePeripheralDeviceTypeStroageArray") ;
					break ;
				case 8:
					periDevTypeString = "(TYPE = 0XD) " + getProperty("HostSidePeripheralDeviceTypeEncloService") ;
					break ;
				case 9:
					periDevTypeString = "(TYPE = 0X1F) " + getProperty("HostSidePeripheralDeviceTypeUnknown") ;
					break ;
			}
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("HostSidePeripheralDeviceType") + ":", periDevTypeString, "XML_TAG_HostSide_PeripheralDevType");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
			
			// Peripheral Device Qualifier
			int modeFlag = page.getPeripheralDeviceModesFlags() ;
			// Bit 0 of the mode flags is the qualifier, bit 1 removable media, and bit 4 LUN
			// applicability.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("HostSidePeripheralQualifier") + ":", 
					((modeFlag & 0x01) == 0)?getProperty("HostSidePeripheralQualifierConnect"):getProperty("HostSidePeripheralQualifierNoConnect"), 
							"XML_TAG_HostSide_PeripheralDevQualifier");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
			
			// Device Support Removable Media
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("HostSidePeripheralDevSupportMedia") + ":", 
					(((modeFlag & 0x02) >> 1) == 0)?getProperty("HostSidePeripheralDevSupportMediaDis"):getProperty("HostSidePeripheralDevSupportMediaEn"), 
							"XML_TAG_HostSide_DevSupportRemovableMedia");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);

			// LUN Applicability
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("HostSideLUNApplicability") + ":", 
					(((modeFlag & 0x010) >> 4) == 0)?getProperty("HostSideLUNApplicabilityAllNew"):getProperty("HostSideLUNApplicabilityLUN0"), 
							"XML_TAG_HostSide_LunApplicability");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);

			// Cylinder Head Sector Index
			int cylinder = page.getCylinderHeadSectorMappingIndex() ;
			HashMap cylinderMap = new HashMap();
			try {
				// On any failure the map stays empty, so the default label is shown.
				cylinderMap = device.getHostSideValidValueList(0x06, 0x01, 8).getvalueCountMap() ;
			} catch (Exception e) {
				Tool.printDebugMsg(e) ;
				e.printStackTrace();
			}
			// The array starts all null, so no matching key leaves valueCount[0] null and selects
			// the default text.
			String[] valueCount = new String[37] ;
			Integer key ;
			for(Iterator ith = cylinderMap.keySet().iterator() ; ith.hasNext() ; ) {
				key = (Integer)ith.next() ;
				// Integer key is unboxed here, so this compares by value.
				if(key == cylinder) {
					valueCount = (String[])cylinderMap.get(key) ;
					break ;
				}
			}
			// A "0" in cylinder, head or sector is replaced by the variable label. A zero cylinder
			// selects the ValuesDescZero template.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("HostSideCylinderHeadSector") + ":", 
							(valueCount[0] == null)?getProperty("HostSideCylinderHeadSectorDefault"):
								(valueCount[0].compareTo("0") == 0)?getProperty("HostSideCylinderHeadSectorValues") + 
									"- " + getProperty("HostSideCylinderHeadSectorValuesDescZero")
										.replaceAll("#Cylinder#", (valueCount[0].compareTo("0") == 0)?getProperty("HostSideCylinderComboBoxVariable"):valueCount[0])
										.replaceAll("#Head#", (valueCount[1].compareTo("0") == 0)?getProperty("HostSideCylinderComboBoxVariable"):valueCount[1])
										.replaceAll("#Sector#", (valueCount[2].compareTo("0") == 0)?getProperty("HostSideCylinderComboBoxVariable"):valueCount[2]):
							getProperty("HostSideCylinderHeadSectorValues") + "- " + getProperty("HostSideCylinderHeadSectorValuesDesc")
									.replaceAll("#Cylinder#", (valueCount[0].compareTo("0") == 0)?getProperty("HostSideCylinderComboBoxVariable"):valueCount[0])
									.replaceAll("#Head#", (valueCount[1].compareTo("0") == 0)?getProperty("HostSideCylinderComboBoxVariable"):valueCount[1])
									.replaceAll("#Sector#", (valueCount[2].compareTo("0") == 0)?getProperty("HostSideCylinderComboBoxVariable"):valueCount[2]),
								"XML_TAG_HostSide_CylinderHeadSector");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
		}
		
		if (isHasFibre){
			
			// FibreConnectOption
			long flag = page.getMode();
			String fibreOpt = "";
			// Bits 4-5 of page 61 mode give 0 loop, 1 point-to-point and 2 auto. The value 3
			// leaves the text empty.
			switch((int)((flag & 0x030l) >> 4)){
			case 0:
				fibreOpt = getProperty("HostSideFibreOptLoop");
				break;
			case 1:
				fibreOpt = getProperty("HostSideFibreOptPoint");
				break;
			case 2:
				fibreOpt = getProperty("HostSideFibreOptAuto");
				break;
			}
			
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("HostSideFibreOpt") + ":", fibreOpt, 
							"XML_TAG_HostSide_FibreConnectOption");
			node = new DefaultMutableTreeNode(cfgObj);
			hostSideParamNode.add(node);
		}

	}
	public void setDriveSideTreeNodeData() {

		drvSideParamNode.removeAllChildren();

		// Disk Access Delay Time
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
				getProperty("DriveSideAccDelayTime") + "(" + getProperty("Sec")
				+ "):", device.getPage62().getCurrentTimeDelayToAccess() == 0 ? getProperty("DriveSideDiskAccNoDelay")
					: String.valueOf(5 * device.getPage62().getCurrentTimeDelayToAccess()),
			"XML_TAG_DriveSide_DelayTime");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(node);

		// Drive Check Period
		if (!device.support361FW) {
			// Periods here are stored in hundredths of a second, so 150 shows "1.5".
			float floatValue = device.getPage62().getCurrentSCSICheckPeriod()/(float) 100;
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("DriveSideCheckPeriod") + "("
					+ getProperty("Sec") + "):",
					device.getPage62().getCurrentSCSICheckPeriod() == 0 ? getProperty("Disabled")
						: Float.toString(floatValue),"XML_TAG_DriveSide_DriveCheckPeriod");
			node = new DefaultMutableTreeNode(cfgObj);
			drvSideParamNode.add(node);
		}
		
		// These support flags start true and are only ever cleared, so once false they stay false
		// for this object. Any exception also clears them.
		try {
			ValidValueList valueList = device.getPageDataValueList(6, 2, 6) ;
			if(device.support347FW && valueList.getNumberOfValue() == 0) {
				supportSAFTEckPeriod = false ;
			}
		} catch (Exception e) {
			supportSAFTEckPeriod = false ;
		}
		
		try {
			ValidValueList valueList = device.getPageDataValueList(6, 2, 8) ;
			if(device.support347FW && valueList.getNumberOfValue() == 0) {
				supportSpinDown = false ;
			}
		} catch (Exception e) {
			supportSpinDown = false ;
		}   

		if(supportSAFTEckPeriod) {
			// SAF-TE Device Check Period
			float floatValue = device.getPage62().getCurrentSAFTEPollingPeriod()/(float) 100;
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("DriveSideSFDeviceCheckPeriod") + "("
					+ getProperty("Sec") + "):",
					device.getPage62().getCurrentSAFTEPollingPeriod() == 0 ? getProperty("Disabled")
						: Float.toString(floatValue),"XML_TAG_DriveSide_DeviceCheckPeriod");
			node = new DefaultMutableTreeNode(cfgObj);
			drvSideParamNode.add(node);
		}

		// Failed Swap Check Period
		float floatValue = device.getPage62().getCurrentAutoDetectFailedDrivePeriod()/(float) 100;
		// With 361 firmware support, the label comes from the _361 key.
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
				(device.support361FW)?getProperty("DriveSideFailSwapCheckPeriod_361") + "("
				+ getProperty("Sec") + "):":getProperty("DriveSideFailSwapCheckPeriod") + "("
				+ getProperty("Sec") + "):",
				device.getPage62().getCurrentAutoDetectFailedDrivePeriod() == 0 ? getProperty("Disabled")
					: Float.toString(floatValue),"XML_TAG_DriveSide_SwapCheckPeriod");
		node = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(node);

		// Drive IO Timeout
		floatValue = device.getPage62().getCurrentSCSIIOTimeout()/(float) 100; 
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
				getProperty("DriveSideDiskIoTimeout") + "(" + getProperty("Sec") + "):",
				Float.toString(floatValue),"XML_TAG_DriveSide_DriveIoTimeout");
		node = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(node);

		long mode = device.getPage62().getMode();
		
		// Auto Assign Global Spare
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
				getProperty("DriveSideAutoAssignGlobalSpare") + ":",
				(mode & 0x40000) == 0 ? getProperty("Disabled")
				: getProperty("Enabled"),
				"XML_TAG_DriveSide_AutoAssignGlobal");
		node = new DefaultMutableTreeNode(cfgObj);
		drvSideParamNode.add(node);

		// Drive Spin Up
		if (isDrvSpinUp()) {
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("DriveSideDriveSpinUp") + ":",
					(mode & 0x01) == 0 ? getProperty("Disabled")
							: getProperty("Enabled"),"XML_TAG_DriveSide_DriveSpinUp");
			node = new DefaultMutableTreeNode(cfgObj);
			drvSideParamNode.add(node);
		}

		// Max tag, SMART mode, spin-down, bad block and power saving rows all appear only when
		// SMART is supported.
		if (isSupportSMART()) {
			
			// MAX Tag
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("DriveSideMaxTag") + ":",
					device.getPage62().getCurrentGlobalSCSITags() == 0 ? getProperty("Disabled")
						: String.valueOf(1 << device.getPage62().getCurrentGlobalSCSITags() - 1),
				"XML_TAG_DriveSide_MaxTagCount");
			node = new DefaultMutableTreeNode(cfgObj);
			drvSideParamNode.add(node);

			// SMART Mode
			String smartMode = "";
				// Bits 16-17 give 0..3, and bit 19 adds 4. For example, 0x30000 gives 3 (copy and
				// replace) and 0x80000 gives 4 (safe fail). Values 5..7 leave the text empty.
				long smart = ((mode & 0x030000)>>16)+((mode & 0x80000)>>19)*4 ;
				if (smart == 0)
					smartMode = getProperty("Disabled");
				else if (smart == 1)
					smartMode = getProperty("DriveSideDetectOnly");
				else if (smart == 2)
					smartMode = getProperty("DriveSideCloneOnly");
				else if (smart == 3)
					smartMode = getProperty("DriveSideCopyAndReplace");
				else if (smart == 4)
					smartMode = getProperty("DriveSideSafeFail");
			// A translated text equal to "copy & replace" is replaced by "CopyAndReplace".
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
					getProperty("DriveSideSmart") + ":", smartMode.equalsIgnoreCase("copy & replace")?"CopyAndReplace":smartMode,
							"XML_TAG_DriveSide_SmartMode");
			node = new DefaultMutableTreeNode(cfgObj);
			drvSideParamNode.add(node);

			// probe whether the firmware supports power saving
			try {
				device.getPowerSavingValueList(15, 2);
			} catch (Exception e) {
				supportPowerSaving = false ;
			}
			if(!supportPowerSaving) {
			// Spindown Idle Delay
				floatValue = device.getPage62().getCurrentDriveSpindownIdlePeriod()/(float) 4;
				
				// At most one spin-down row is added: the first branch requires 348 firmware
				// support and a passing spin-down probe, and otherwise a SATA drive channel with
				// 347 firmware support.
				if (device.support348FW && supportSpinDown) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("DriveSideSpindownIdleDelay") + "(" + getProperty("Sec") + "):",
							device.getPage62().getCurrentDriveSpindownIdlePeriod() == 0 ? getProperty("Disabled")
								: Float.toString(floatValue),"XML_TAG_DriveSide_SpinDownIdleDelay");
					node = new DefaultMutableTreeNode(cfgObj);
					drvSideParamNode.add(node);
				} else if(isSATADrvCh && device.support347FW){
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("DriveSideSpindownIdleDelay") + "(" + getProperty("Sec") + "):",
							device.getPage62().getCurrentDriveSpindownIdlePeriod() == 0 ? getProperty("Disabled")
								: Float.toString(floatValue),"XML_TAG_DriveSide_SpinDownIdleDelay");
					node = new DefaultMutableTreeNode(cfgObj);
					drvSideParamNode.add(node);
				}
				
			}
			
			// The threshold index is shown as is in percent. An index of 0 selects the
			// any-media-error text.
			floatValue = device.getPage62().getBadBlockReassignWarningThresholdIndex();
			if(isFwSupport("Drv_Side_BadBlockReassignThreshold") && getSets("supportBadBlockReassign").equals("true")) {
			// Bad Block Reassignment Threshold
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("DriveSideBadBlockReassignmentThreshold") + "(" + getProperty("%") + "):",
						device.getPage62().getBadBlockReassignWarningThresholdIndex() == 0 ?
								getProperty("DriveSideBadBlockAnyMediaError"):Float.toString(floatValue),
						"XML_TAG_DriveSide_BadBlockReassignmentThreshold");
				node = new DefaultMutableTreeNode(cfgObj);
				drvSideParamNode.add(node);
			}
			
			// Power saving, idle time and sleep time
			// The idle and sleep indexes are mapped through the power-saving value lists 2 and 3.
			if (supportPowerSaving) {
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("DriveSidePowerSaving")+" " + getProperty("DriveSidePowerSavingIdleTime") + ":" ,
						getPowerSavingValue(2, device.powerSavingGlobalIdleTimeIndex),
						"XML_TAG_DriveSide_PowerSavingIdleTime");
				node = new DefaultMutableTreeNode(cfgObj);
				drvSideParamNode.add(node);

				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("DriveSidePowerSaving")+" " + getProperty("DriveSidePowerSavingSleepTime") +":",
						getPowerSavingValue(3, device.powerSavingGlobalSleepTimeIndex),
						"XML_TAG_DriveSide_PowerSavingSleepTime");
				node = new DefaultMutableTreeNode(cfgObj);
				drvSideParamNode.add(node);
			}
		}
 	}


    public void setDiskArrayTreeNodeData() {
        diskArrayParamNode.removeAllChildren();

        // These page reads are outside the try block, so a failure here propagates to the caller
        // after the branch has already been cleared.
        int priority = device.getPage41().getCurrentRebuildPriIndex();
        int wvMode = device.getPage41().getWriteVeriMode();
        int netWorkTimeOut = device.getPage41().getMaximumDriveResponseTimeout();

        String priorityString = "", netWorkTimeOutString = "";
        ValidValueList lst = null;
        int baseIdx = 0;
        try{
            lst = device.getPageDataValueList(4, 1, 4);
            baseIdx = lst.getBaseIndex();
            int[] n = lst.getValueList();

            // -1 and 0 are special values; a positive value is an index into the device's value
            // list, so index 0 is never shown as a number. An out-of-range value or any exception
            // while reading the list leaves the text empty, but the row is still added if firmware
            // supports it.
            if (netWorkTimeOut == -1)
                netWorkTimeOutString = getProperty("ResponseTimeoutDefault");
            else if (netWorkTimeOut == 0)
                netWorkTimeOutString = getProperty("ResponseTimeoutDisable");
            else if (netWorkTimeOut > 0 && netWorkTimeOut < n.length)
                netWorkTimeOutString = String.valueOf(n[netWorkTimeOut]);
        }catch(Exception e){
        }

        // A priority outside -1 to 3 leaves the text empty, but the row is still added.
        if (priority == -1)
            priorityString = getProperty("PriorityDefault");
        else if (priority == 0)
            priorityString = getProperty("PriorityLow");
        else if (priority == 1)
            priorityString = getProperty("PriorityNormal");
        else if (priority == 2)
            priorityString = getProperty("PriorityImproved");
        else if (priority == 3)
            priorityString = getProperty("PriorityHigh");

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneRebuildPri") + ":", priorityString , "XML_TAG_DiskArray_Priority" );
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);

        // Bit 0x02 is initial write-verify, 0x04 is rebuild and 0x01 is normal. The rows are added
        // in that order, not in bit order.
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneWriteVerifyInit") + ":", (wvMode & 0x02) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_DiskArray_InitialWrite" );
        node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneWriteVerifyRebuild") + ":", (wvMode & 0x04) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_DiskArray_RebuildWrite" );
        node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneWriteVerifyNormal") + ":", (wvMode & 0x01) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_DiskArray_NormalWrite" );
        node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);
        
        if(isFwSupport("Maximum_Drive_Response_Timeout")){
        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneMaxResponseTimeout") + ":", netWorkTimeOutString , "XML_TAG_DiskArray_ResponseTimeout" );
        	node = new DefaultMutableTreeNode(cfgObj);
        	diskArrayParamNode.add(node);
        }
        
        
        if(isFwSupport("AV_Optimization_Setting")){
        	String str = "";
        	AvOptimizationDescriptor lst2 = null;
        	int mode = device.getPage41().getAVOptimizationValidOptionDescList();
        	try{
        		lst2 = device.getAvOptDescriptor(4, 1, 5);
        		HashMap avOptMap = lst2.getAvOpMap();
        		Iterator iterator = avOptMap.keySet().iterator();
        		Integer key = null;
        		while (iterator.hasNext()) {
        			key = (Integer) iterator.next();
        			// key is unboxed for this comparison, so values are compared, not Integer
        			// identity. If no key matches, or the descriptor cannot be read, the row is
        			// still added with empty text.
        			if( key == mode ){
        				str = (String)avOptMap.get(key);
        				break;
        			}
        		}
        	}catch(Exception e){
        	}


        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneAvOptimization") + ":", str , "XML_TAG_DiskArray_AVOptimization" );
        	node = new DefaultMutableTreeNode(cfgObj);
        	diskArrayParamNode.add(node);
        }
    }

    public void setCacheParameterNodeData() {
        cacheParamNode.removeAllChildren();

        long wpMode = device.getPage31().getMode();

        String continuousString = "";

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneCacheWb") + ":", (wpMode & 0x0001) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_CacheParam_WritePolicy" );
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        cacheParamNode.add(node);
        // The optimization row appears only when the device does not report 361 firmware support.
        if(!device.support361FW ){
        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneOptimize") + ":", (wpMode & 0x0100) == 0 ? getProperty("CtlrParaPaneRandomIo") : getProperty("CtlrParaPaneSeqIo"), "XML_TAG_CacheParam_OptimizeOption" );
        	node = new DefaultMutableTreeNode(cfgObj);
        	cacheParamNode.add(node);
        }

        // The sync period is held in bits 16 to 18, for example a mode of 0x30001 gives 3, shown
        // as "60". A field value of 7 leaves the text empty. wpMode is overwritten here, so the
        // write-policy bits read above are no longer available after this line.
        wpMode = (wpMode & 0x70000) >> 16;
        if (wpMode == 0x00) {
            continuousString = getProperty("Disabled");
        }
        else if(wpMode == 0x01){
            continuousString = getProperty("CtlrParaPaneContinuous");
        }
        else if(wpMode == 0x02){
            continuousString = Integer.toString(30);
        }
        else if(wpMode == 0x03){
            continuousString = Integer.toString(60);
        }
        else if(wpMode == 0x04){
            continuousString = Integer.toString(120);
        }
        else if(wpMode == 0x05){
            continuousString = Integer.toString(300);
        }
        else if(wpMode == 0x06){
            continuousString = Integer.toString(600);
        }


        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneSyncPeriod") + ":", continuousString, "XML_TAG_CacheParam_CacheSyncPeriod");
        node = new DefaultMutableTreeNode(cfgObj);
        cacheParamNode.add(node);
    }

    public void setCommunicationNodeData() {
        communicationSettingNode.removeAllChildren();

        int rs232Count = 0;
        Vector v = null;

        // With a main frame the RS232 settings come from the current device's parameter vector of
        // int[] pairs. Without one, the pairs are built from page 21: bit 0 of the mode holds
        // terminal emulation, and the second value is the baud index.
        if (mainFrame != null) {
            v = mainFrame.getCurrentDevice().ctlrParameter.getRs232Parameter();
            rs232Count = v.size();
        } else
            rs232Count = device.getPage21().getRs232Count();

        for (int i = 0; i < rs232Count; i++) {

            int[] rs232 = null;
            if (mainFrame != null)
                rs232 = (int[]) v.elementAt(i);
            else {
                rs232 = new int [2];
                rs232[0] = (int) (device.getPage21().getMode(i) & 0x01);
                rs232[1] = device.getPage21().getCurrentBaudRateIndex(i);
            }

            // COM ports are numbered from 1, while the loop index starts at 0.
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("COM"), Integer.toString( i + 1), "XML_TAG_Communication_Rs232");
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
            communicationSettingNode.add(node);
            // The baud rate is derived from the index as 300 * 2^index, so index 5 gives 9600.
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneBaudRate") + ":", Integer.toString( (int)(300 * Math.pow(2, rs232[1]))), "XML_TAG_Communication_Rs232_Baudrate");
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneTermEmu") + ":", (rs232[0] == 0) ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_Communication_Rs232_Emulation");
            child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);
        }

        v = getNetworkParameter();
        int ethCnt = 0, fcCnt=0;
        for (int i = 0; i < v.size(); i++) {
            String[] value = (String[])v.elementAt(i);
            // An empty LAN port field marks a host channel instead of a LAN port
            String chStr = ((value[3].equals("")) ? Integer.toString(fcCnt++) : Integer.toString(ethCnt++));
            // A host channel is labelled with field 2. A LAN port is labelled with its own running
            // count, starting at 0.
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((value[3].equals("")) ? getProperty("CH") : getProperty("LAN")) + ":", ( (value[3].equals("") ? value[2] : chStr) ), "XML_TAG_Communication_Lan");
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
            communicationSettingNode.add(node);

            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneMacAddr") + ":", value[1], "XML_TAG_Communication_Lan_MacAddr");
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);

            // Fields 0 and 5 must be decimal integers. Nothing here catches a
            // NumberFormatException, so a bad value ends the method with the branch partly filled.
            int mode = Integer.parseInt(value[0]), v6mode = Integer.parseInt(value[5]);
            String modeString = "",V6modeString="";
            if(value[11].equals("0.0.0.0")){
            	mode = -1;
            	modeString = getProperty("None");
            }else if (mode == 0)
                modeString = getProperty("Static");
            else if (mode == 1)
                modeString = getProperty("DHCP");
            else if (mode == 2)
                modeString = getProperty("BOOTP");
            else if (mode == 3)
                modeString = getProperty("RARP");

            // An IPv6 mode of 0 counts as Static when any IPv6 address, prefix or gateway field is
            // non-empty, otherwise as Disabled. Mode values other than 0 and 1 leave the text
            // empty.
            if(v6mode==0){
            	// Every entry must have at least 17 fields, because indexes 14 to 16 are read here
            	// whatever the IP structure is. With redundant IP on a host channel, indexes 17 to
            	// 22 are read too.
            	if(!value[14].equals("") || !value[15].equals("") || !value[16].equals("") ){
            		V6modeString = getProperty("Static");
            	}else{
            		V6modeString = getProperty("Disabled");
            	}            	
            }else if(v6mode==1)
            	V6modeString = getProperty("DHCP");

            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpMode") + ":", modeString, "XML_TAG_Communication_Lan_Mode" );
            child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);

            if(mode != -1 ){
            	if(device.supportNewIPStruc()){


					// The "SlotA " prefix is added only for a host channel (empty field 3) on a
					// device with redundant IP, matching the SlotB rows added below.
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpAddr") + ":",
							value[11].equals("0.0.0.0") ? getProperty("N/A") : value[11], "XML_TAG_Communication_Lan_IpAddr");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpSubMask") + ":",
							value[12].equals("0.0.0.0") ? getProperty("N/A") : value[12], "XML_TAG_Communication_Lan_SubMask");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpGeteway") + ":",
							value[13].equals("0.0.0.0") ? getProperty("N/A") : value[13], "XML_TAG_Communication_Lan_Gateway");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);

					if(device.supportRedundantIP() && value[3].equals("")){
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpAddr") + ":",
								value[17].equals("0.0.0.0") ? getProperty("N/A") : value[17], "XML_TAG_Communication_Lan_RedundantIpAddr");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpSubMask") + ":",
								value[18].equals("0.0.0.0") ? getProperty("N/A") : value[18], "XML_TAG_Communication_Lan_RedundantSubMask");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpGeteway") + ":",
								value[19].equals("0.0.0.0") ? getProperty("N/A") : value[19], "XML_TAG_Communication_Lan_RedundantGateway");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
					}

					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpV6Mode") + ":", V6modeString, "XML_TAG_Communication_Lan_V6Mode");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);


					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "")+getProperty("cfgParaPaneIpv6Addr") + ":", 
							value[14], "XML_TAG_Communication_Lan_V6IpAddr");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPanePrefixLen") + ":",
							value[15], "XML_TAG_Communication_Lan_V6SubMask");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpGeteway")+ ":",
							value[16], "XML_TAG_Communication_Lan_V6Gateway" );
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);

					if(device.supportRedundantIP() && value[3].equals("")){
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpv6Addr") + ":", 
								value[20], "XML_TAG_Communication_Lan_V6RedundantIpAddr");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPanePrefixLen") + ":",
								value[21], "XML_TAG_Communication_Lan_V6RedundantSubMask");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpGeteway")+ ":",
								value[22], "XML_TAG_Communication_Lan_V6RedundantGateway" );
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
					}
            	}else{
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpAddr") + ":", value[11], "XML_TAG_Communication_Lan_IpAddr");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpSubMask") + ":", value[12], "XML_TAG_Communication_Lan_SubMask");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpGeteway") + ":", value[13], "XML_TAG_Communication_Lan_Gateway");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
                }
            }
        }

        int protocalCnt = device.getPage24().getProtocals().size();
        // The protocol parent node is added only when the list is non-empty. Each child appears
        // only for a protocol the device marks as supported.
        if(protocalCnt > 0){
        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneProtocal"), "", "XML_TAG_Communication_NetProtocal");
        	DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        	communicationSettingNode.add(node);

        	for (int i = 0; i <= protocalCnt; i++) {
        		NetworkProtocal np = null;
        		try{
        			// An index that throws is skipped silently, leaving np null.
        			np = device.getPage24().getProtocal(i);
        		}catch(Exception e){
        		}
        		if(np!=null && np.isSupport()){
        			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("NetProtocal_" + np.getId()) + ": ", ( (np.isEnable() ? getProperty("Enabled") : getProperty("Disabled")) ), "XML_TAG_Communication_NetProtocalEntry");
        			DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
        			node.add(child);
        		}
        	}
        }

		try {
			ArrayList<String> ips = device.getPage69().getIPs(true);
			// The node is always built but is attached only when at least one address exists. When
			// the list is empty, the loop adds nothing.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneISNS_ServerList"), "", "XML_TAG_Communication_ISNSServers");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			if (ips.size() > 0)
				communicationSettingNode.add(node);
			for (int i = 0; i < ips.size(); i++) {
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneISNS_IPAddress") + ":", ips.get(i), "XML_TAG_Communication_ISNSServerIP");
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
			}
		} catch (UnknownHostException e) {
			// On UnknownHostException no iSNS node is added, and the rest of the branch is kept.
			e.printStackTrace();
		}
    }

	
	
	/**
	 * Returns one String[23] per network channel, in channel order. Column 0 is the IPv4 type, 5
	 * the IPv6 type, 1 the MAC, 2 the physical channel, 3 the port label, and 11 to 16 the IPv4
	 * then IPv6 address, mask and gateway.
	 */
	public Vector getNetworkParameter(){
		
		Vector v = new Vector();
		
		Channel[] lans = device.getNetworkChannel();
		int lanPortCnt = lans.length;
		String[][] lanPortParam = new String[lanPortCnt][23];
		
		// Every cell starts as "", so columns a port never fills (4, 6 to 10, and 17 to 22 without
		// redundant IP) come out empty rather than null.
		for(int i=0;i<lanPortParam.length;i++){
			for(int j=0;j<lanPortParam[i].length;j++){
				lanPortParam[i][j] = "";
			}
								
		}
		
		for(int i=0;i<lanPortCnt;i++){
			
			//record the ip entries
			ArrayList mechList = new ArrayList();
			byte[] IPEntry = null;
			byte[] dynamicIPEntry = null;
			byte[] staticIPEntry = null;
			int iptype = 0;
			int v6iptype = 0;
			
			if (device.supportNewIPStruc()) {
				iptype = lans[i].getV6ChannelType()[0];
				v6iptype = lans[i].getV6ChannelType()[1];
				
				dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
				staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
			} else {
				IPEntry = lans[i].getIPEntry(mechList);

				// Old structure: several mechanisms, none, or an unknown code all give type 0;
				// exactly one mechanism coded 1, 2 or 3 gives that value.
				if (mechList.size() > 1) 
					iptype = 0;
				else if (mechList.size() == 1) {
					int type = ((Integer) mechList.get(0)).intValue();
					if (type == 1)
						iptype = 1;
					else if (type == 2)
						iptype = 2; 
					else if (type == 3)
						iptype = 3;
				}
			}
			
			lanPortParam[i][0] = Integer.toString(iptype);
			lanPortParam[i][5] = Integer.toString(v6iptype);
			
			if (device.supportNewIPStruc()) { // new IP structure
				try{
					String[] IPs = new String[device.supportRedundantIP() ? 4 : 2];
					String[] Masks = new String[device.supportRedundantIP() ? 4 : 2];
					String[] Gates = new String[device.supportRedundantIP() ? 4 : 2];
					
					String[] V6IPs = new String[device.supportRedundantIP() ? 4 : 2];
					String[] V6Masks = new String[device.supportRedundantIP() ? 4 : 2];
					String[] V6Gates = new String[device.supportRedundantIP() ? 4 : 2];
					
					// Dynamic addresses are used only when the IPv4 type is non-zero and a dynamic
					// entry exists; otherwise the static entry supplies address, mask and gateway.
					IPs = lans[i].getIPStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Masks = lans[i].getIPMaskStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Gates = lans[i].getIPGateStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					
					V6IPs = lans[i].getIPStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Masks = lans[i].getIPMaskStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Gates = lans[i].getIPGateStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					
					// Within each returned array, even positions fill the IPv4 columns and odd
					// positions fill the IPv6 columns: 0 and 1 for the first set, 2 and 3 for the
					// redundant set in columns 17 to 22.
					lanPortParam[i][11] = IPs[0];
					lanPortParam[i][12] = Masks[0];
					lanPortParam[i][13] = Gates[0];
					lanPortParam[i][14] = V6IPs[1];
					lanPortParam[i][15] = V6Masks[1];
					lanPortParam[i][16] = V6Gates[1];
					
					if(device.supportRedundantIP()){
						lanPortParam[i][17] = IPs[2];
						lanPortParam[i][18] = Masks[2];
						lanPortParam[i][19] = Gates[2];
						lanPortParam[i][20] = V6IPs[3];
						lanPortParam[i][21] = V6Masks[3];
						lanPortParam[i][22] = V6Gates[3];
					}
				}catch(Exception ex){
					Tool.printDebugMsg(ex);
				}
			} else {
				try{
					lanPortParam[i][11] = lans[i].getIPString(IPEntry);
					lanPortParam[i][12] = lans[i].getIPMaskString(IPEntry);
					lanPortParam[i][13] = lans[i].getIPGateString(IPEntry);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			lanPortParam[i][1] = lans[i].getMacHexString();
			
			lanPortParam[i][2] = Integer.toString(lans[i].getPhysicalChannelNumber());
				
			//check if the channel is the management lan port
			if( lans[i].getLogicalChannelNumber() == 0xFF ){
				//the channel is the management lan port
				lanPortParam[i][3] = "Management port";
			}
			else{
				lanPortParam[i][3] = "";
			}
				
		}
			
		
		for(int i=0;i<lanPortCnt;i++){
			v.addElement(lanPortParam[i]);
		}
		
		return v;
	}
	
	/**
	 * getNetworkParameter() of the given device, without building a tree.
	 */
	public static Vector getNetworkParameter(Device dev){
		return new InfoTreeNodeList(dev, null, SWType.Unknown).getNetworkParameter();
	}
	
	public void setThresholdNodeData(){
		thresholdNode.removeAllChildren();
		
		// Maps a sensor's device string to its XML tag; thToKey maps the same names to label keys.
		HashMap<String, String> thToXmlTag = new HashMap<String, String>();
		thToXmlTag.put("CPU Temperature",
				"XML_TAG_CPU_TEMP");
		thToXmlTag.put("CPU Temp Sensor",
				"XML_TAG_CPU_TEMP");

		thToXmlTag.put("Controller Temperature(1)",
				"XML_TAG_Controller_TEMP1");
		thToXmlTag.put("Controller Temperature(2)",
				"XML_TAG_Controller_TEMP2");
		thToXmlTag.put("Controller Temperature(3)",
				"XML_TAG_Controller_TEMP3");
		
		thToXmlTag.put("Board1 Temp Sensor",
				"XML_TAG_Controller_TEMP1");
		thToXmlTag.put("Board2 Temp Sensor",
				"XML_TAG_Controller_TEMP2");
		thToXmlTag.put("Board3 Temp Sensor",
				"XML_TAG_Controller_TEMP3");
		
		thToXmlTag.put("+3.3V Value",
				"XML_TAG_Volt_3.3");
		thToXmlTag.put("+5V Value",
				"XML_TAG_Volt_5");
		thToXmlTag.put("+12V Value",
				"XML_TAG_Volt_12");
		
		HashMap<String, String> thToKey = new HashMap<String, String>();
		thToKey.put("CPU Temperature",
				"InfoTreeNodeList_CPUTemp");
		thToKey.put("CPU Temp Sensor",
				"InfoTreeNodeList_CPUTempSensor");

		thToKey.put("Controller Temperature",
				"InfoTreeNodeList_ControllerTemp");
		thToKey.put("Controller Temperature(2)",
				"InfoTreeNodeList_ControllerTemp2");
		thToKey.put("Controller Temperature(3)",
				"InfoTreeNodeList_ControllerTemp3");
		
		thToKey.put("Board1 Temp Sensor",
				"InfoTreeNodeList_Board1TempSensor");
		thToKey.put("Board2 Temp Sensor",
				"InfoTreeNodeList_Board2TempSensor");
		thToKey.put("Board3 Temp Sensor",
				"InfoTreeNodeList_Board3TempSensor");
		
		thToKey.put("+3.3V Value",
				"InfoTreeNodeList_Volt33");

		thToKey.put("+5V Value",
				"InfoTreeNodeList_Volt5");
		thToKey.put("+12V Value",
				"InfoTreeNodeList_Volt12");		
	
		Iterator units = device.SAFTEDevices.keySet().iterator();
		
		while(units.hasNext()){
			SAFTEUnit unit = (SAFTEUnit)units.next();
			
			// only units of type 2 whose controller state has bit 1 clear
			if( unit.typeCode == 0x02 && ((unit.controllerState >> 1 & 0x01) != 0x01)) {
				// copy the unit's devices into an array before walking them
				CopyOnWriteArrayList tmp = device.SAFTEDevices.get(unit);
				int tmpDevCount = 0;
				for(Iterator sd=tmp.iterator();sd.hasNext();)
				{
					SAFTEDevice s = (SAFTEDevice)sd.next();
					tmpDevCount++;		
				}
				SAFTEDevice[] tmpDevices = new SAFTEDevice[tmpDevCount];
				Iterator sd=device.SAFTEDevices.get(unit).iterator();
				for(int i=0;sd.hasNext();i++)
				{
					// Stops at the counted size so a list that grew since the count cannot index
					// past the array.
					if(i==tmpDevices.length)
						break;
					SAFTEDevice s = (SAFTEDevice)sd.next();
					tmpDevices[i] = s;
				}
				
				for(int i=0;i<tmpDevices.length && tmpDevices[i] != null;i++){
					SAFTEDevice devices = tmpDevices[i];
									
					// Only temperature (type 3) and voltage (type 5) devices with specific names
					// are listed; generic "Temperature Sensor" and "Voltage Sensor" entries are
					// skipped.
					if((devices.typeCode == 0x03 && !devices.deviceString.startsWith("Temperature Sensor")) || (devices.typeCode == 0x05 && !devices.deviceString.startsWith("Voltage Sensor"))){
						String deviceString=devices.deviceString;
						// Sensors with no value are skipped, as is "Board2 Temp Sensor".
						if(devices.getDeviceValueString().equals("") || devices.toString().equals("Board2 Temp Sensor"))
							continue;
						if(devices.toString().startsWith("Controller Temperature")){
							if(devices.toString().indexOf("1") < 0){
								continue;
							}else{
								// Only the "(1)" controller sensor gets here. Its label key is
								// looked up under the plain "Controller Temperature" name, while
								// its XML tag still uses the full "(1)" name.
								deviceString = "Controller Temperature";
							}
						}
						
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty(thToKey.get(deviceString))+ ":",
								devices.getDeviceValueString(), thToXmlTag.get(devices.deviceString));
						DefaultMutableTreeNode node = new DefaultMutableTreeNode(
								cfgObj);

						// The cast depends on the type check: type 5 is read as a VoltageSensor,
						// anything else that passed the filter as a TemperatureSensor.
						if (devices.typeCode == 0x05) {
							float minValue = ((VoltageSensor) devices)
									.getCurLowVoltageThreshold();
							float maxValue = ((VoltageSensor) devices)
									.getCurHighVoltageThreshold();
							jalterix.xmlconfig.CfgInfoObject cfgObj2;

							// A threshold of -1 means the bound is switched off and is shown as
							// "Disabled" instead of a value.
							if (minValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Lower");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":", String
												.valueOf(minValue) + " V ", "XML_TAG_Lower");
							}

							DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(
									cfgObj2);
							node.add(node2);

							if (maxValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Upper");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":", String
												.valueOf(maxValue) + " V ", "XML_TAG_Upper");
							}

							node2 = new DefaultMutableTreeNode(cfgObj2);
							node.add(node2);
						}
						else {
							float minValue = ((TemperatureSensor) devices)
									.getCurLowTemperatureThreshold();
							float maxValue = ((TemperatureSensor) devices)
									.getCurHighTemperatureThreshold();
							jalterix.xmlconfig.CfgInfoObject cfgObj2;

							if (minValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Lower");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":", String
												.valueOf(minValue) + " C ", "XML_TAG_Lower");
							}

							DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(
									cfgObj2);
							node.add(node2);

							if (maxValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Upper");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":", String
												.valueOf(maxValue) + " C ", "XML_TAG_Upper");
							}

							node2 = new DefaultMutableTreeNode(cfgObj2);
							node.add(node2);							
						}
						
						thresholdNode.add(node);
					}
				}
			}
		}	
	}
	
	public void setTriggerNodeData(){
		triggerNode.removeAllChildren();
		
		boolean bbuEnable = false;
		int powCount = 0;
		boolean isCBM=false;
		
		Iterator units = device.SAFTEDevices.keySet().iterator();
		
		while(units.hasNext()){
			SAFTEUnit unit = (SAFTEUnit)units.next();
			
			// Only units of type 2, or type 3 on I2C index 0, contribute battery and power
			// devices.
			if(unit.typeCode == 0x02 || (unit.typeCode == 0x03 && unit.I2CIndex == 0)){
				
				// The unit's devices are copied into a fresh list before they are walked.
				CopyOnWriteArrayList list=new CopyOnWriteArrayList();
				list.addAll(device.SAFTEDevices.get(unit));
				for(Iterator devices = list.iterator();devices.hasNext();){
					SAFTEDevice dev = (SAFTEDevice)devices.next();
					// CBM trigger
					if(dev.typeCode == 0x0D && ((dev.status & 0x40) != 0x40)){
						isCBM = true;
						bbuEnable =true;
					}
					if(dev.typeCode == 0x0B && ((dev.status & 0x40) != 0x40)){
						bbuEnable = true;
						if(dev.toString().indexOf("Cache Backup Module")!=-1){// a cache backup module is shown as CBM
							isCBM=true;
						}
					}
					if(dev.typeCode == 0x01){
						powCount++;
					}
				}
			}
		}
		
		// Trigger Controller Event
		if(device.isRedundantEnabled()){
			// Event trigger indexes are fixed per row: 0 controller, 1 BBU/CBM, 2 UPS, 3 power, 4
			// fan, 5 temperature.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerController")+ ":",
					device.getPage51().getEventTrigger(0) ? this.getProperty("Enable"): this.getProperty("Disable"),
					"XML_TAG_Trigger_triggerController");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger BBU Event
		if(bbuEnable){
			String triggerBBUString = isCBM? "triggerCBM" : "triggerBBU";
			String tagTriggerBBUString = isCBM? "XML_TAG_Trigger_triggerCBM" : "XML_TAG_Trigger_triggerBBU";
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty(triggerBBUString)+ ":",
					device.getPage51().getEventTrigger(1) ? this.getProperty("Enable"): this.getProperty("Disable"),
					tagTriggerBBUString);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger UPS Event
		if ( device.getPage21().getRs232Count() != 1 ) {
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerUPS")+ ":",
					device.getPage51().getEventTrigger(2) ? this.getProperty("Enable"): this.getProperty("Disable"),
					"XML_TAG_Trigger_triggerUPS");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger Power Event
		if ( powCount != 1 ) {
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerPower")+ ":",
					device.getPage51().getEventTrigger(3) ? this.getProperty("Enable"): this.getProperty("Disable"),
					"XML_TAG_Trigger_triggerPower");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger for Fan
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerFan")+ ":", device.getPage51().getEventTrigger(4) ? this.getProperty("Enable"): this.getProperty("Disable"),
				"XML_TAG_Trigger_triggerFan");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		triggerNode.add(node);
		
		// Trigger for Temperature		
		if((device.getPage51().getEventTrigger(5))){
			String tvalue="Enable";
			// If this lookup fails, the row shows the literal "Enable" set above.
			try{											
				ValidValueList temperatureValueList=device.getPageDataValueList(5, 1, 12);
				int[] tList = temperatureValueList.getValueList();
				ArrayList<String> timeList = new ArrayList<String>();
				timeList.add("Enable");
				for ( int i=0; i<temperatureValueList.getNumberOfValue(); i++) {																	
					// Whole hours are checked first, so 7200 reads "2 Hours" rather than "120
					// Mins".
					if (tList[i]%3600 ==0) {
						if (tList[i] ==60*60)
							timeList.add("1 " + this.getProperty("Hour"));
						else
							timeList.add((tList[i]/(60*60)) + " " + this.getProperty("Hours"));
					}
					else if (tList[i]%60==0) {
						if (tList[i]==60)
							timeList.add("1 " + this.getProperty("Min"));
						else
							timeList.add((tList[i]/60) + " " + this.getProperty("Mins"));
					}								
				}
				// The low four bits pick an entry from timeList, where 0 is "Enable" and later
				// entries follow the value list. For example, values {3600, 7200, 300} give "1
				// Hour", "2 Hours" and "5 Mins" at indexes 1 to 3.
				int tIndex = (device.getPage51().getIntValue("ForceControllerShutdownConditions")&0x0f);
				tvalue = timeList.get(tIndex);
			}
			catch (Exception e){e.printStackTrace();}
			
			cfgObj=new jalterix.xmlconfig.CfgInfoObject(null,this.getProperty("triggerTemperature")+":",tvalue,"XML_TAG_Trigger_triggerTemperature");
		}
		else
			cfgObj=new jalterix.xmlconfig.CfgInfoObject(null,this.getProperty("triggerTemperature")+":",this.getProperty("Disable"),"XML_TAG_Trigger_triggerTemperature");
		node=new DefaultMutableTreeNode(cfgObj);
		triggerNode.add(node);
	}
	
	
	public void setRedundantNodeData(){
		redundantSettingNode.removeAllChildren();
		
		String redundantcfg= "";
		// A zero configuration, or one with all three low bits set, counts as disabled.
		if(device.getRedundantCfg() == 0 || (device.getRedundantCfg() & 0x07) == 0x07){
			redundantcfg = this.getProperty("Disabled");
		}else{
			// Statuses other than 0x00, 0x01, 0x11, 0x12 and 0x3f leave the value as an empty
			// string.
			if((device.getRedundantStatus() == 0x11) || (device.getRedundantStatus() == 0x12))
				redundantcfg = device.getRedundantStatusString();			
			else if ((device.getRedundantStatus() == 0x00) || (device.getRedundantStatus() == 0x01))
				redundantcfg = device.getRedundantStatusString();
			else if (device.getRedundantStatus() == 0x3f)
				redundantcfg = "Degraded";							
		}		
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("RedundantParam_Configuration")+ ":",
								redundantcfg, "XML_TAG_Redundant_Configuration");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		redundantSettingNode.add(node);
		
	}
	
	public void setShutdownNodeData(){
		shutdownNode.removeAllChildren();		
		String shutdown= "";
		int status = 0;		
		try{
			// Argument 4 queries the shutdown state; a result outside 0 to 3 leaves the text
			// empty.
			status = device.miscResetShutdownController(4);
			if(status == 0)
				shutdown = "No pending or previously issued shutdown command";
			else if(status == 1)
				shutdown = "Busy with another shutdown command";
			else if(status == 2)
				shutdown = "Shutdown in progress";
			else if(status == 3)
				shutdown = "Controller shutdown complete";
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("Shutdown_Status")+ ":",
					shutdown, "XML_TAG_Shutdown_Status");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			shutdownNode.add(node);
		}catch(Exception e){Tool.printDebugMsg(e);}
		
	}
	
	
	


	
	public void setScheduleNodeData() {
		// Each setter clears its node first, so that calling it again rebuilds the subtree rather
		// than appending duplicates.
		scheduleNode.removeAllChildren();
		DefaultMutableTreeNode node, child;
		ArrayList valueList[] = null;
		Vector v= null;
		int tol, index;
		try {
			v = device.getScheduledTaskList();
			// Element 0 of the task list is never shown, so a list of one or fewer leaves the
			// schedule node empty.
			if(v.size()<=1) return;
			tol=0;
			for(int i=1;i<v.size();i++) {
				ScheduleDescriptor s = (ScheduleDescriptor) v.get(i);
				if(s.getIdentifierString().equalsIgnoreCase("MediaScan")) tol++;
			}
			if(tol!=0) valueList = new ArrayList[tol];
			index=0;
			for(int i=1;i<v.size();i++) {
				ScheduleDescriptor s = (ScheduleDescriptor) v.get(i);
				String job="";
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(
						null,
						getProperty("IdLabel") + ": ",
						String.valueOf(s.getIdentifier()),
						"XML_TAG_Schedule_ID");
				node = new DefaultMutableTreeNode(cfgObj);
				scheduleNode.add(node);
				
				// Only Media Scan tasks get job, period and start-time children. Every other task
				// keeps just its ID node.
				if(s.getIdentifierString().equalsIgnoreCase("MediaScan")) {
					job += "Media Scan";
					MediaScanScheduleDescriptor ms = (MediaScanScheduleDescriptor) s.getParameterObj();
					// A destination type not matched below adds nothing after "Media Scan".
					if(ms.getDestinationIdentifierType() == 0) {
						job += ", Disk CHL: " + ms.getLogicalChannelNumber();
						job += " ID: " + ms.getDriveId() + " LUN: " + ms.getLun();
					}
					else if(ms.getDestinationIdentifierType() == 17) {
						// A logical drive ID of 0 means all drives. Any other ID is printed in
						// uppercase hex, so 26 shows as "1A".
						if(ms.getLogicalDriveId()==0) job += ", All logical drives";
						else job += ", Logical drive " + Integer.toHexString(ms.getLogicalDriveId()).toUpperCase();
					}
					else if(ms.getDestinationIdentifierType() == 18) {
						job += ", All global spares";
					}
					else if(ms.getDestinationIdentifierType() == 25) {
						job += ", Assigned drives";
					}
					else if(ms.getDestinationIdentifierType() == 26) {
						job += ", Eligible drives";
					}
					String pri ="";
					// Priority buckets are 0-9 Low, 10-39 Normal, 40-69 Improved and 70-99 High. A
					// value above 99 adds no priority text.
					if(ms.getPriority()<=9) pri = " Priority: Low";
					else if(ms.getPriority()<=39) pri = " Priority: Normal";
					else if(ms.getPriority()<=69) pri = " Priority: Improved";
					else if(ms.getPriority()<=99) pri = " Priority: High";
					job += pri;
				
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(
							null,
							getProperty("Schedule_Job") + ": ",
							job,
							"XML_TAG_Schedule_Job");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(
							null,
							getProperty("Schedule_Period") + ": ",
							getTaskSchedulePeriodString(s.getPeriod()),
							"XML_TAG_Schedule_Period");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					Vector timeData = device.getTime();
					// The device time is taken as seconds and scaled to milliseconds, and it is
					// fetched again for every Media Scan task. The task's starting time is scaled
					// the same way before the controller offset is added.
					long dateTime = (Long) timeData.get(0) * 1000;
					int timeZone = (Integer) timeData.get(1);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(
							null, 
							getProperty("Schedule_StartTime") + ": ",
							new Date(s.getStartingTime() * 1000L + getControllerTimeOffset(timeZone,dateTime)).toString(),
							"XML_TAG_Schedule_StartTime");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
				}
				}
			}
		catch(Exception e) {Tool.printDebugMsg(e); return;}
		}
	/**
	 * This picks the largest unit that divides the period exactly. For example, 172800 gives "2
	 * Days", 7200 gives "2 Hours", 90 gives "90 Secs" and 0 gives "Once".
	 */
	private String getTaskSchedulePeriodString(int period) {
		String ret="";
		if(period ==0) ret = "Once";
		else if((period % (3600 * 24 * 7))==0){
			if(period==(3600*24*7)) ret = "1 Week";
			else ret = period/(3600*24*7) + " Weeks";
		}
		else if((period % (3600 * 24))==0){
			if(period==(3600*24)) ret = "1 Day";
			else ret = period/(3600*24) + " Days";
		}
		else if((period % (3600))==0){
			if(period==(3600)) ret = "1 Hour";
			else ret = period/(3600) + " Hours";
		}
		else if((period % (60))==0){
			if(period==(60)) ret = "1 Min";
			else ret = period/(60) + " Mins";
		}
		else {
			if(period==1) ret = "1 Sec";
			else ret = period + " Secs";
		}
		return ret;
	}

	public void setIqnNodeData() {
		iqnNode.removeAllChildren();
		DefaultMutableTreeNode node, child;
		try {
			// A failed refresh is only printed. The list below is then read from whatever the data
			// manager already holds.
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList aIscsiIQNs = device.dataManager
				.getEIObjects(30);

		boolean longStr = false;
		int cnt = aIscsiIQNs.size();

		for (int i = 0; i < cnt; i++) {
			IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);

			if (iqn.getHostIQN().length() > 30) {
				longStr = true;
				break;
			}
		}

		if (cnt > 0) {

			int index = 0;
			for (int i = 0; i < cnt; i++) {
				IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapTableHeader_ISCSAliasName") + ": ",
						iqn.getAliasName().equals("") ? "" : iqn.getAliasName(),
						"XML_TAG_IQN_Alias");
				node = new DefaultMutableTreeNode(cfgObj);
				iqnNode.add(node);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(
						null,
						getProperty("hostLunMapTableHeader_ISCSIIQN") + ": ",
						iqn.getHostIQN().equals("") ? "" : iqn.getHostIQN(),
						"XML_TAG_IQN_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapTableHeader_ISCSIUserName") + ": ",
						iqn.getUserName().equals("") ? "" : iqn.getUserName(),
						"XML_TAG_IQN_User_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapTableHeader_ISCSIUserPwd") + ": ",
						iqn.getUserPassword().equals("") ? ""
								: passwordDisplay(iqn.getUserPassword()),
						"XML_TAG_IQN_User_Password");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapTableHeader_ISCSITargetName") + ": ",
						iqn.getTargetName().equals("") ? "     "
								: iqn.getTargetName(),
						"XML_TAG_IQN_Target_Name");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapTableHeader_ISCSITargetPwd") + ": ",
						iqn.getTargetPassword().equals("") ? "     "
								: passwordDisplay(iqn.getTargetPassword()),
						"XML_TAG_IQN_Target_Password");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapTableHeader_ISCSIIPAddr") + ": ",
						iqn.getIp().equals("0.0.0.0") ? "     "
								: iqn.getIp(),"XML_TAG_IQN_IPAddr");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapTableHeader_ISCSINetMask") + ": ",
						iqn.getNetMask().equals("0.0.0.0") ? "     "
								: iqn.getNetMask(),"XML_TAG_IQN_Net_Mask");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
			}

		}
	}

	/**
	 * This returns one asterisk per character, so only the length of the password is shown. An
	 * empty input gives "".
	 */
	private String passwordDisplay(String pwd) {
		String ret = "";

		int length = pwd.length();

		for (int i = 0; i < length; i++) {
			ret = ret.concat("*");
		}

		return ret;
	}


	public void setStripeListNodeData() {
		stripeListNode.removeAllChildren();
		DefaultMutableTreeNode node;
		try {
			ValidValueList[] stripeList = device.getLogicalDriveStripeValueList();
			int cnt = stripeList.length;
			for(int i=0;i<cnt;i++) {
				int[] value = stripeList[i].getValueList();
				String val = "";

				for(int j=0;j<value.length;j++) {
					if(j!=0) val += ", ";
					// Each list value v is shown as 1 << (v - 1). For example, 5 shows as 16 and 1
					// shows as 1. The "(default)" mark is matched against the raw value, not the
					// shifted one.
					val += 1 << (value[j] - 1);
					if(value[j]==stripeList[i].getDefaultValue()) val += "(default)";
				}


				// The array position alone picks the RAID label. Positions 0, 1 and 2 become RAID
				// 0, 1 and 3, positions 4 and 5 become RAID 5 and 6, and any position past 5 is
				// dropped.
				if (i == 0) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("configCreateLdPanel_RaidLevel_Raid0") + ": ",
							val,
							"XML_TAG_Stripe_RAID0");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 1) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("configCreateLdPanel_RaidLevel_Raid1") + ": ",
							val,
							"XML_TAG_Stripe_RAID1");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 2) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("configCreateLdPanel_RaidLevel_Raid3") + ": ",
							val,
							"XML_TAG_Stripe_RAID3");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 3) {
					// the fourth list entry gets no node
				}
				else if (i == 4) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("configCreateLdPanel_RaidLevel_Raid5") + ": ",
							val,
							"XML_TAG_Stripe_RAID5");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
				else if (i == 5) {
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("configCreateLdPanel_RaidLevel_Raid6") + ": ",
							val,
							"XML_TAG_Stripe_RAID6");
					node = new DefaultMutableTreeNode(cfgObj);
					stripeListNode.add(node);
				}
		}
		}
		catch (Exception e) {
			// As with the schedule list, a failure leaves a partly built stripe list.
			Tool.printDebugMsg(e);
			return;
			} 
}

	
	
	/**
	 * Rebuilds every child of dataServiceParamNode from the current device state. Each call
	 * replaces the whole subtree; no nodes are kept between calls.
	 */
	public void setDataServiceNodeData() {
		// Clearing first means repeated calls replace the subtree instead of appending a second
		// copy of every node.
		dataServiceParamNode.removeAllChildren();	
		// Wrapper objects (Dummy*) come from the main frame. Otherwise the raw SAS objects are
		// fetched from the device's data manager.
		if (mainFrame != null) {
			// Containers appear in the iteration order of the SASs map's values. An empty map
			// leaves dataServiceParamNode with no children.
			Iterator i = mainFrame.getCurrentDevice().SASs.values().iterator();
			
			DummySAS sas;
			
			while(i.hasNext()) {
				// Raw iterator, so every value in the map must be a DummySAS or the cast throws
				// ClassCastException.
				sas = (DummySAS)i.next();
				
				Iterator j;
				Iterator k;
				
				// Full layout: one header per container, holding fixed rows, then one node per
				// media extent, then one node per set, with that set's images beneath it.
				if (currentSWType != SWType.EonstorDS) {
					// Header value is the container ID string from the underlying SAS. Status and
					// mount text come from the wrapper instead.
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_node") + ":", 
							sas.getRealSAS().getSASIdString(), "XML_TAG_Snapshot_Container");
									
					DefaultMutableTreeNode Container = new DefaultMutableTreeNode(cfgObj);
					
					dataServiceParamNode.add(Container);
					
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_SASStatus") + ":", 
							sas.getStatusString(), "XML_TAG_Snapshot_Container_SASStatus")));
					
					// The data area section size is shown with a K suffix and no space, e.g. 64
					// becomes "64K".
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_DataAreaSecSize") + ":", 
							sas.getRealSAS().getDASsize() + "K", "XML_TAG_Snapshot_Container_DataAreaSecSize")));
					
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_SASMountStatus") + ":", 
							sas.getMountStateString(), "XML_TAG_Snapshot_Container_SASMountStatus")));
					
					// Shown as current over maximum, e.g. 3 extents out of 8 gives "3 / 8".
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_CurrentOverMaxMediaExtentNo") + ":", 
							sas.getRealSAS().getActualMECount() + " / " + sas.getRealSAS().getMaxMECount(), "XML_TAG_Snapshot_Container_CurrentOverMaxMediaExtentNo")));						
					
					// The inode section size gets "bytes" appended with no space, e.g.
					// "4096bytes".
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_InodeSectionSize") + ":", 
							sas.getRealSAS().getInodeTableSize() + "bytes", "XML_TAG_Snapshot_Container_InodeSectionSize")));
					
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NumberOfInodes") + ":", 
							String.valueOf(sas.getRealSAS().getInodesCountMECombined()), "XML_TAG_Snapshot_Container_NumberOfInodes")));
					
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NoOfInodeAlloc") + ":", 
							String.valueOf(sas.getRealSAS().getInodesCountAllocated()), "XML_TAG_Snapshot_Container_NoOfInodeAlloc")));
					
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NumberOfDataAreaSection") + ":", 
							String.valueOf(sas.getRealSAS().getDataAreaSectionsCountMECombined()), "XML_TAG_Snapshot_Container_NumberOfDataAreaSection")));
					
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NoOfDataSecAlloc") + ":", 
							String.valueOf(sas.getRealSAS().getDataAreaSectionsAllocatedCount()), "XML_TAG_Snapshot_Container_NoOfDataSecAlloc")));
				
					
					// Extent nodes are added after the fixed container rows, so they always follow
					// them among the container's children. An empty extent collection adds
					// nothing.
					j = sas.getBelongMediaExtent().iterator();
					
					DummySASMediaExtent me;
					while(j.hasNext()) {
							// Every element must be a DummySASMediaExtent or the cast throws.
							me= (DummySASMediaExtent)j.next();
							
							cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSME_node") + ":", me.getRealSASMediaExtent().getMediaExtendIdString(), "XML_TAG_Snapshot_ME");
							
							DefaultMutableTreeNode ME = new DefaultMutableTreeNode(cfgObj);
							Container.add(ME);
							
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_Index") + ":",
									String.valueOf(me.getRealSASMediaExtent().getMediaExtentIndexInSAS()), "XML_TAG_Snapshot_ME_Index")));
							
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_Status") + ":",
									me.getStatusString(), "XML_TAG_Snapshot_ME_Status")));
							
							// Shown as uppercase hexadecimal: 255 becomes "FF". A negative int
							// prints as its 32-bit two's-complement form, so -1 becomes
							// "FFFFFFFF".
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_LdLvID") + ":",
									Integer.toHexString(me.getRealSASMediaExtent().getLdLvId()).toUpperCase(), "XML_TAG_Snapshot_ME_LdLvID")));
							
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_PartTag") + ":",
									Integer.toString(me.getRealSASMediaExtent().getPartitionTag()), "XML_TAG_Snapshot_ME_PartTag")));
							
							// Both extent offsets and the extent size are shown with a " MB"
							// suffix.
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_OffsetFromHeader") + ":",
									me.getRealSASMediaExtent().getLogicalOffsetOfBaseOfMediaExtent() + " MB", "XML_TAG_Snapshot_ME_OffsetFromHeader")));
							
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_BaseOffset") + ":",
									me.getRealSASMediaExtent().getMediaExtendBaseOffset() + " MB", "XML_TAG_Snapshot_ME_BaseOffset")));
									
											
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_Size") + ":",
									me.getRealSASMediaExtent().getMediaExtentSize() + " MB", "XML_TAG_Snapshot_ME_Size")));
											
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_LogicalMediaID") + ":",
									me.getRealSASMediaExtent().getLogicalMediaIDString(), "XML_TAG_Snapshot_ME_LogicalMediaID")));
											
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_MountState") + ":",
									me.getMountStateString(), "XML_TAG_Snapshot_ME_MountState")));
											
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_DataAreaSecSize") + ":",
									String.valueOf(me.getRealSASMediaExtent().getDASsize()), "XML_TAG_Snapshot_ME_DataAreaSecSize")));
						
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_InodeTableEntrySize") + ":",
									String.valueOf(me.getRealSASMediaExtent().getInodeTableSize()), "XML_TAG_Snapshot_ME_InodeTableEntrySize")));
						
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_TotalNumOfInode") + ":",
									String.valueOf(me.getRealSASMediaExtent().getTotalNumberofInodesinMediaExtent()), "XML_TAG_Snapshot_ME_TotalNumOfInode")));
						
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_NumOfInodeAlloc") + ":",
									String.valueOf(me.getRealSASMediaExtent().getNumberOfInodesAlreadyAllocated()), "XML_TAG_Snapshot_ME_NumOfInodeAlloc")));
						
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_NumOfDAS") + ":",
									String.valueOf(me.getRealSASMediaExtent().getTotalNumberOfDataAreaSectionsInMediaExtent()), "XML_TAG_Snapshot_ME_NumOfDAS")));
						
							ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_NumOfDASAlloc") + ":",
									String.valueOf(me.getRealSASMediaExtent().getDataAreaSectionsAlreadyAllocatedCount()), "XML_TAG_Snapshot_ME_NumOfDASAlloc")));
						
					}
					
					
					// Set nodes are added after all extent nodes of the same container.
					k = sas.getBelongBAS().iterator();
				
				
					DummyBAS set;
				
					while(k.hasNext()) {
						// Every element must be a DummyBAS or the cast throws.
						set = (DummyBAS)k.next();
					
						// Unlike the other header and row labels, the set header label gets no ":"
						// appended.
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSS_node"),
														String.valueOf(set.getRealBAS().getBASIdString()), "XML_TAG_Snapshot_BAS");
					
						DefaultMutableTreeNode basNode = new DefaultMutableTreeNode(cfgObj);
					
						Container.add(basNode);
      
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Status") + ":", 
																set.getStatusString(), "XML_TAG_Snapshot_BAS_Status")));
																
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID") + ":", 
																set.getRealBAS().getLdLvIdString(), "XML_TAG_Snapshot_BAS_LdLvID")));
					
						// A partition index of -1 is shown as "N/A". Any other value, including
						// other negatives, is printed as a number.
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_PartTag") + ":", 
																set.getRealBAS().getPartitionIndex() != -1 ? Integer.toString(set.getRealBAS().getPartitionIndex()) : "N/A", "XML_TAG_Snapshot_BAS_PartTag")));
											
						// The maximum here comes from the DummyBAS wrapper. The current count
						// comes from the underlying BAS.
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_BATCount") + ":", 
																set.getRealBAS().getCurrentActivatedAndValidBATCnt() + " / " + set.getGlobalMaxActBATCount(), "XML_TAG_Snapshot_BAS_BATCount")));
					
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Active") + ":", 
																set.getRealBAS().isActive() ? "Yes" : "No", "XML_TAG_Snapshot_BAS_Active")));
						
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_MountStatus") + ":", 
																set.getMountStateString(), "XML_TAG_Snapshot_BAS_MountStatus")));
						
						// Picks one of two localized texts from the set's own inconsistency flag.
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_UnrecoveredInconsistency") + ":", 
																set.getRealBAS().isInconsistencies() 
																? getProperty("configSnapshot_viewBATHasUncorrectedInconsistency") : getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"), 
																"XML_TAG_Snapshot_BAS_UnrecoveredInconsistency")));
						
						// Uses a different "has" text from the row above, but shares the same "no
						// inconsistency" text.
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_SASUnrecoveredInconsistency") + ":", 
																set.getRealBAS().isInconsistenciesOwnedSAS() 
																? getProperty("configSnapshot_viewBATSASHasUncorrectedInconsistency") : getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"), 
																"XML_TAG_Snapshot_BAS_SASUnrecoveredInconsistency")));
																
						// block size is 2^n sectors of 512 bytes
						int dataBlkSize = 1 << set.getRealBAS().getDataBlockSize();
						String unit;
						
						// An exponent of 0 means 1 sector, shown as 512 (1 << 9) with "bytes",
						// giving "512bytes". Otherwise two 512-byte sectors make 1K, so sectors /
						// 2 is the size in K: exponent 3 gives 8 sectors and "4K", exponent 7
						// gives 128 sectors and "64K". The shift uses only the low five bits of
						// the exponent, so only 0 to 30 gives a positive size.
						if (dataBlkSize == 1) {
							unit = "bytes";
							dataBlkSize = 1 << 9;
						}
						else {
							unit = "K";
							dataBlkSize = dataBlkSize / 2;
						}
												
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_DataBlockSize") + ":", 
																dataBlkSize + unit, "XML_TAG_Snapshot_BAS_DataBlockSize")));
						
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfDataBlockAllocated") + ":", 
																String.valueOf(set.getRealBAS().getTotalNumOfDataBlocksAllocated()), "XML_TAG_Snapshot_BAS_NumOfDataBlockAllocated")));
						
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfBATAllocated") + ":", 
																String.valueOf(set.getRealBAS().getTotalBATEntriesAllocatedCount()), "XML_TAG_Snapshot_BAS_NumOfBATAllocated")));
												
						
						// Image nodes are added after all of the set's fixed rows.
						Iterator l = set.getBelongBAT().iterator();
        
						DummyBAT bat;
				
				
						while(l.hasNext()) {
							// Every element must be a DummyBAT or the cast throws.
							bat = (DummyBAT)l.next();
						
							// skip inactive images that were never activated
							if (!bat.getRealBAT().isActive() && bat.getRealBAT().getActActualTime() <= 0)
								continue;
						
							cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSBAT_node") + ":", 
																			bat.getRealBAT().getBATIdString(), "XML_TAG_Snapshot_BAT");
													
							DefaultMutableTreeNode batNode = new DefaultMutableTreeNode(cfgObj);
					 							
							basNode.add(batNode);
						
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BASIndex") + ":", 
																			String.valueOf(bat.getRealBAT().getIndexOfBAT()), "XML_TAG_Snapshot_BAT_BASIndex")));
						
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify") + ":", 
																			bat.getRealBAT().getLastModifyTimeString(), "XML_TAG_Snapshot_BAT_Time_LastModify")));
						
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_ActSeqNum") + ":", 
																			String.valueOf(bat.getRealBAT().getActSeqNum()), "XML_TAG_Snapshot_BAT_ActSeqNum")));
						
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_CreateTime") + ":", 
																			bat.getRealBAT().getCreateTimeString(), "XML_TAG_Snapshot_BAT_CreateTime")));
                        										
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_LastModifyTime") + ":", 
																			bat.getRealBAT().getLastModifyTimeString(), "XML_TAG_Snapshot_BAT_LastModifyTime")));
                        										
							// When a schedule time is set (nonzero), a "+" is appended to the
							// actual activation time text. With a zero schedule time the plain
							// text is shown.
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_ActualActTime") + ":", 
																			bat.getRealBAT().getActScheduleTime() != 0 ? bat.getRealBAT().getActActualTimeString() + "+" : String.valueOf(bat.getRealBAT().getActActualTimeString()), "XML_TAG_Snapshot_BAT_ActualActTime")));
                        										
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_ActScheduleTime") + ":", 
																			bat.getRealBAT().getActScheduleTimeString(), "XML_TAG_Snapshot_BAT_ActScheduleTime")));
                        										
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_NumOfDataBlock") + ":", 
																			String.valueOf(bat.getRealBAT().getTotalDataBlockEntrySize()), "XML_TAG_Snapshot_BAT_NumOfDataBlock")));
                        										
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_DataBlockAlreadyFilled") + ":", 
																			String.valueOf(bat.getRealBAT().getNumOfDataBlockFilled()), "XML_TAG_Snapshot_BAT_DataBlockAlreadyFilled")));
                        										
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_AlreadyFilled") + ":", 
																			String.valueOf(bat.getRealBAT().getNumOfBATFilled()), "XML_TAG_Snapshot_BAT_AlreadyFilled")));
	
						}
					}
					
				}
				else {
					
					// EonstorDS lists only the sets of virtual snapshots, directly below the root
					k = sas.getBelongBAS().iterator();		
					// EonstorDS layout: no container or extent nodes. Each qualifying set becomes
					// a direct child of dataServiceParamNode.
					DummyBAS set;
					BAT vv;
				
					while(k.hasNext()) {
						set = (DummyBAS)k.next();
						
						// Sets not marked for virtual snapshots are left out entirely, along with
						// their images.
						if (!set.getRealBAS().isBASForVirtualSnapshot())
							continue;
						
						// The virtual volume is itself a BAT. Sets without one are skipped, so vv
						// is non-null for every row below.
						vv = set.getRealBAS().getOwnVirtualVolume();
						
						if (vv == null)
							continue;
						
						// Header value is "<container name>, <virtual volume name>". Like the full
						// layout's set header, its label has no ":" appended.
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSS_node"), 
								set.getRealBAS().getOwnSAS().getName() + ", " + vv.getName(), "XML_TAG_Snapshot_BAS");
			
						DefaultMutableTreeNode basNode = new DefaultMutableTreeNode(cfgObj);
			
						// Added to the root rather than to a container, so the root gets one child
						// per qualifying set across all containers.
						dataServiceParamNode.add(basNode);
						 
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_SASName") + ":", 
								set.getRealBAS().getOwnSAS().getName(), "XML_TAG_Snapshot_BAS_LvName")));
						
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_VVNAME") + ":", 
								vv.getName(), "XML_TAG_Snapshot_BAS_PartName")));
					
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID") + ":", 
								set.getRealBAS().getOwnSAS().getSASIdString(), "XML_TAG_Snapshot_BAS_LdLvID")));

						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_VVID") + ":", 
								vv.getBATIdString(), "XML_TAG_Snapshot_BAS_PartID")));

						// The partition number is asked of the owning container for this virtual
						// volume, not of the set.
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_PartTag") + ":", 
								String.valueOf(set.getRealBAS().getOwnSAS().getVirtualPartitionNumber(vv)), "XML_TAG_Snapshot_BAS_Partition")));											
					
						// Here both the current count and the maximum come from the underlying
						// BAS. The full layout takes the maximum from the wrapper.
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_BATCount") + ":", 
								set.getRealBAS().getCurrentActivatedAndValidBATCnt() + " / " + set.getRealBAS().getGlobalMaxActBATCount(), "XML_TAG_Snapshot_BAS_BATCountOverMax")));
					
						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Active") + ":", 
								set.getRealBAS().isActive() ? "Yes" : "No", "XML_TAG_Snapshot_BAS_Active")));						

						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_Comment") + ":", 
								set.getRealBAS().getComment(), "XML_TAG_Snapshot_BAS_Description")));						

						basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_MountStatus") + ":", 
								set.getMountStateString(), "XML_TAG_Snapshot_BAS_MountStatus")));						
							
							Iterator l = set.getBelongBAT().iterator();
  	      
							DummyBAT bat;
					
							while(l.hasNext()) {
								bat = (DummyBAT)l.next();
							
								// Same filter as the full layout: an image is listed only if it is
								// active or its actual activation time is above zero.
								if (!bat.getRealBAT().isActive() && bat.getRealBAT().getActActualTime() <= 0)
									continue;
							
								cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSBAT_node") + ":", 
										bat.getRealBAT().getBATIdString(), "XML_TAG_Snapshot_BAT");
														
								DefaultMutableTreeNode batNode = new DefaultMutableTreeNode(cfgObj);
						 							
								basNode.add(batNode);
							
								
								// Image rows in this layout are index, ID, name, activation time,
								// mapping and comment. They carry no size or fill counts.
								batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BASIndex") + ":", 
										String.valueOf(bat.getRealBAT().getIndexOfBAT()), "XML_TAG_Snapshot_BAT_BASIndex")));
							
								batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BATID") + ":", 
										bat.getRealBAT().getBATIdString(), "XML_TAG_Snapshot_BAT_BASIndex")));
								
								batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_Name") + ":", 
										bat.getRealBAT().getName(), "XML_TAG_Snapshot_BAT_Name")));
	                        										
								batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_ActualActTime") + ":", 
										bat.getRealBAT().getActActualTimeString(), "XML_TAG_Snapshot_BAT_ActualActTime")));
	                        										
								batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_MapTo") + ":", 
										bat.getRealBAT().isMapped() ? "Yes" : "No", "XML_TAG_Snapshot_BAT_Mapped")));
	                        										
								batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_Comment") + ":", 
										bat.getRealBAT().getComment(), "XML_TAG_Snapshot_BAT_Description")));
							}
							
					}
									
				 }
				
			}
		}
		else {
			// Requires device and its dataManager to be non-null. Every element of the returned
			// list is cast to SAS, so the list must hold only SAS objects.
			List realSASlist = device.dataManager.getEIObjects(20);
			Iterator i = realSASlist.iterator();
			SAS sas;
			
			while(i.hasNext()) {
				sas = (SAS)i.next();
				
				// Same container header as the full layout, but the value is read from the SAS
				// directly.
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("configDSSAS_node") + ":", sas.getSASIdString(), "XML_TAG_Snapshot_Container");
				DefaultMutableTreeNode Container = new DefaultMutableTreeNode(cfgObj);
				dataServiceParamNode.add(Container);
				
				// Optional attribute rows come first. A row is added only when the map holds a
				// non-null value for that key.
				HashMap<String, String> allAttrSAS = sas.getAllAttributesToString();
				
				// The map is looked up by the localized label text returned by getProperty. The
				// keys produced by getAllAttributesToString must therefore equal those same texts,
				// or the row is silently left out.
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_Name")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_Name") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_Name"))), "XML_TAG_Snapshot_Container_Attr_Name")));
							
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_Comment")) != null)
						Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_Comment") + ":", 
								String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_Comment"))), "XML_TAG_Snapshot_Container_Attr_Comment")));
				
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_Virtual")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_Virtual") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_Virtual"))), "XML_TAG_Snapshot_Container_Attr_Virtual")));
							
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_CreatedByVV")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_CreatedByVV") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_CreatedByVV"))), "XML_TAG_Snapshot_Container_Attr_CreatedByVV")));
				
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_MetaLVIdx")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_MetaLVIdx") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_MetaLVIdx"))), "XML_TAG_Snapshot_Container_Attr_MetaLVIdx")));
				
				
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_DistriDataSection")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_DistriDataSection") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_DistriDataSection"))), "XML_TAG_Snapshot_Container_Attr_DistriDataSection")));
				
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_MigPriority")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_MigPriority") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_MigPriority"))), "XML_TAG_Snapshot_Container_Attr_MigPriority")));
				
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_SpaceUtilThres")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_SpaceUtilThres") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_SpaceUtilThres"))), "XML_TAG_Snapshot_Container_Attr_SpaceUtilThres")));
				
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_TierGroups")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_TierGroups") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_TierGroups"))), "XML_TAG_Snapshot_Container_Attr_TierGroups")));

				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_TierReservedRatio")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_TierReservedRatio") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_TierReservedRatio"))), "XML_TAG_Snapshot_Container_Attr_TierReservedRatio")));
				
				if (allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_TierPriority")) != null)
					Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_Attr_TierPriority") + ":", 
							String.valueOf(allAttrSAS.get(getProperty("configDSSAS_TableHeader_Attr_TierPriority"))), "XML_TAG_Snapshot_Container_Attr_TierPriority")));
				
				// Fixed rows always follow the optional attribute rows, whatever attributes are
				// present.
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_SASStatus") + ":", 
						sas.getStatusString(), "XML_TAG_Snapshot_Container_SASStatus")));
			
				// The data area section size uses the same "K" suffix as the full layout.
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_DataAreaSecSize") + ":", 
						sas.getDASsize() + "K", "XML_TAG_Snapshot_Container_DataAreaSecSize")));
			
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_SASMountStatus") + ":", 
						sas.getMountStateString(), "XML_TAG_Snapshot_Container_SASMountStatus")));
			
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_CurrentOverMaxMediaExtentNo") + ":", 
						sas.getActualMECount() + " / " + sas.getMaxMECount(), "XML_TAG_Snapshot_Container_CurrentOverMaxMediaExtentNo")));						
			
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_InodeSectionSize") + ":", 
						sas.getInodeTableSize() + "bytes", "XML_TAG_Snapshot_Container_InodeSectionSize")));

				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NumberOfInodes") + ":", 
						String.valueOf(sas.getInodesCountMECombined()), "XML_TAG_Snapshot_Container_NumberOfInodes")));
			
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NoOfInodeAlloc") + ":", 
						String.valueOf(sas.getInodesCountAllocated()), "XML_TAG_Snapshot_Container_NoOfInodeAlloc")));
			
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NumberOfDataAreaSection") + ":", 
						String.valueOf(sas.getDataAreaSectionsCountMECombined()), "XML_TAG_Snapshot_Container_NumberOfDataAreaSection")));
			
				Container.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_NoOfDataSecAlloc") + ":", 
						String.valueOf(sas.getDataAreaSectionsAllocatedCount()), "XML_TAG_Snapshot_Container_NoOfDataSecAlloc")));
			
				// Extent nodes follow all container rows. An empty collection adds no extent
				// nodes.
				Iterator j = sas.getBelongMediaExtent().iterator();
			
				SASMediaExtent me;
				while(j.hasNext()) {
					// Every element must be a SASMediaExtent or the cast throws.
					me = (SASMediaExtent)j.next();
					
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("configDSME_node") + ":", me.getMediaExtendIdString(), "XML_TAG_Snapshot_ME");
					DefaultMutableTreeNode ME = new DefaultMutableTreeNode(cfgObj);
					Container.add(ME);
					
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_Index") + ":",
							String.valueOf(me.getMediaExtentIndexInSAS()), "XML_TAG_Snapshot_ME_Index")));
					
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_Status") + ":",
							me.getStatusString(), "XML_TAG_Snapshot_ME_Status")));
					
					// Uppercase hex as in the full layout: 255 becomes "FF" and -1 becomes
					// "FFFFFFFF".
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_LdLvID") + ":",
							Integer.toHexString(me.getLdLvId()).toUpperCase(), "XML_TAG_Snapshot_ME_LdLvID")));
					
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_PartTag") + ":",
							Integer.toString(me.getPartitionTag()), "XML_TAG_Snapshot_ME_PartTag")));
					
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_OffsetFromHeader") + ":",
							me.getLogicalOffsetOfBaseOfMediaExtent() + " MB", "XML_TAG_Snapshot_ME_OffsetFromHeader")));
					
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_BaseOffset") + ":",
							me.getMediaExtendBaseOffset() + " MB", "XML_TAG_Snapshot_ME_BaseOffset")));
							
									
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_Size") + ":",
							me.getMediaExtentSize() + " MB", "XML_TAG_Snapshot_ME_Size")));
									
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_LogicalMediaID") + ":",
							me.getLogicalMediaIDString(), "XML_TAG_Snapshot_ME_LogicalMediaID")));
									
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_MountState") + ":",
							me.getMountStateString(), "XML_TAG_Snapshot_ME_MountState")));
									
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_DataAreaSecSize") + ":",
							String.valueOf(me.getDASsize()), "XML_TAG_Snapshot_ME_DataAreaSecSize")));
				
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_InodeTableEntrySize") + ":",
							String.valueOf(me.getInodeTableSize()), "XML_TAG_Snapshot_ME_InodeTableEntrySize")));
				
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_TotalNumOfInode") + ":",
							String.valueOf(me.getTotalNumberofInodesinMediaExtent()), "XML_TAG_Snapshot_ME_TotalNumOfInode")));
				
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_NumOfInodeAlloc") + ":",
							String.valueOf(me.getNumberOfInodesAlreadyAllocated()), "XML_TAG_Snapshot_ME_NumOfInodeAlloc")));
				
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_NumOfDAS") + ":",
							String.valueOf(me.getTotalNumberOfDataAreaSectionsInMediaExtent()), "XML_TAG_Snapshot_ME_NumOfDAS")));
				
					ME.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSMediaExtent_TableHeader_NumOfDASAlloc") + ":",
							String.valueOf(me.getDataAreaSectionsAlreadyAllocatedCount()), "XML_TAG_Snapshot_ME_NumOfDASAlloc")));
				
			}
			
			// Set nodes are attached under Container, after its extent nodes.
			Iterator k = sas.getBelongBAS().iterator();
			
			BAS set;
			
			while(k.hasNext()) {
				// Every element must be a BAS or the cast throws.
				set = (BAS)k.next();
				
				// The set header label has no ":" appended, matching the full layout.
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSS_node"),
												String.valueOf(set.getBASIdString()), "XML_TAG_Snapshot_BAS");
			
				DefaultMutableTreeNode basNode = new DefaultMutableTreeNode(cfgObj);
			
				Container.add(basNode);
			
				// As with the container, optional set attributes are looked up by their localized
				// label text, and only non-null values produce rows, ahead of the fixed rows.
				HashMap<String, String> allAttrBAS = set.getAllAttributesToString();
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Name")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Name") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Name"))), "XML_TAG_Snapshot_BAS_Attr_Name")));
						
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Comment")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Comment") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Comment"))), "XML_TAG_Snapshot_BAS_Attr_Comment")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Initialization")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Initialization") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Initialization"))), "XML_TAG_Snapshot_BAS_Attr_Initialization")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVV")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVV") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVV"))), "XML_TAG_Snapshot_BAS_Attr_ForVV")));

				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForContainer")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForContainer") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForContainer"))), "XML_TAG_Snapshot_BAS_Attr_ForContainer")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVirtualSnapshot")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVirtualSnapshot") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVirtualSnapshot"))), "XML_TAG_Snapshot_BAS_Attr_ForVirtualSnapshot")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePair")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePair") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePair"))), "XML_TAG_Snapshot_BAS_Attr_ForAsynchronizePair")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePairSI")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePairSI") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePairSI"))), "XML_TAG_Snapshot_BAS_Attr_ForAsynchronizePairSI")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MiniumReservedSize")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MiniumReservedSize") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MiniumReservedSize"))), "XML_TAG_Snapshot_BAS_Attr_MiniumReservedSize")));

				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVVCreateContainer")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVVCreateContainer") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVVCreateContainer"))), "XML_TAG_Snapshot_BAS_Attr_ForVVCreateContainer")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_SpaceAllocThres")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_SpaceAllocThres") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_SpaceAllocThres"))), "XML_TAG_Snapshot_BAS_Attr_SpaceAllocThres")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MaxSpaceOccupiedOnTier")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MaxSpaceOccupiedOnTier") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MaxSpaceOccupiedOnTier"))), "XML_TAG_Snapshot_BAS_Attr_MaxSpaceOccupiedOnTier")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTier")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTier") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTier"))), "XML_TAG_Snapshot_BAS_Attr_OptimalDataDistriOnTier")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTierForMig")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTierForMig") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTierForMig"))), "XML_TAG_Snapshot_BAS_Attr_OptimalDataDistriOnTierForMig")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_TierPriority")) != null)
					basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_TierPriority") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_TierPriority"))), "XML_TAG_Snapshot_BAS_Attr_TierPriority")));
				
				// Fixed set rows follow the optional attribute rows and mirror the full layout's
				// set rows.
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Status") + ":", 
														set.getStatusString(), "XML_TAG_Snapshot_BAS_Status")));
														
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID") + ":", 
														set.getLdLvIdString(), "XML_TAG_Snapshot_BAS_LdLvID")));
				
				// -1 is shown as "N/A". Any other value is printed as a number.
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_PartTag") + ":", 
														set.getPartitionIndex() != -1 ? Integer.toString(set.getPartitionIndex()) : "N/A", "XML_TAG_Snapshot_BAS_PartTag")));
									
				// Both the current count and the maximum come from the same BAS object in this
				// branch.
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_BATCount") + ":", 
														set.getCurrentActivatedAndValidBATCnt() + " / " + set.getGlobalMaxActBATCount(), "XML_TAG_Snapshot_BAS_BATCount")));
			
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Active") + ":", 
														set.isActive() ? "Yes" : "No", "XML_TAG_Snapshot_BAS_Active")));
				
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_MountStatus") + ":", 
														set.getMountStateString(), "XML_TAG_Snapshot_BAS_MountStatus")));
				
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_UnrecoveredInconsistency") + ":", 
														set.isInconsistencies() 
														? getProperty("configSnapshot_viewBATHasUncorrectedInconsistency") : getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"), 
														"XML_TAG_Snapshot_BAS_UnrecoveredInconsistency")));
				
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_SASUnrecoveredInconsistency") + ":", 
														set.isInconsistenciesOwnedSAS() 
														? getProperty("configSnapshot_viewBATSASHasUncorrectedInconsistency") : getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"), 
														"XML_TAG_Snapshot_BAS_SASUnrecoveredInconsistency")));
														
				// block size is 2^n sectors of 512 bytes
				int dataBlkSize = 1 << set.getDataBlockSize();
				String unit;
				
				// Same conversion as the full layout: exponent 0 gives "512bytes", exponent 4
				// gives 16 sectors and "8K". Only exponents 0 to 30 give a positive int.
				if (dataBlkSize == 1) {
					unit = "bytes";
					dataBlkSize = 1 << 9;
				}
				else {
					unit = "K";
					dataBlkSize = dataBlkSize / 2;
				}
										
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_DataBlockSize") + ":", 
														dataBlkSize + unit, "XML_TAG_Snapshot_BAS_DataBlockSize")));
				
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfDataBlockAllocated") + ":", 
														String.valueOf(set.getTotalNumOfDataBlocksAllocated()), "XML_TAG_Snapshot_BAS_NumOfDataBlockAllocated")));
				
				basNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfBATAllocated") + ":", 
														String.valueOf(set.getTotalBATEntriesAllocatedCount()), "XML_TAG_Snapshot_BAS_NumOfBATAllocated")));
										
				
				// Image nodes follow all fixed set rows.
				Iterator l = set.getBelongBAT().iterator();
          
				BAT bat;
		
		
				while(l.hasNext()) {
					// Every element must be a BAT or the cast throws.
					bat = (BAT)l.next();
				
					// An image is listed only if it is active or its actual activation time is
					// above zero.
					if (!bat.isActive() && bat.getActActualTime() <= 0)
						continue;
				
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSBAT_node") + ":", 
																	bat.getBATIdString(), "XML_TAG_Snapshot_BAT");
											
					DefaultMutableTreeNode batNode = new DefaultMutableTreeNode(cfgObj);
			 							
					basNode.add(batNode);
			
					// Optional image attributes are looked up by localized label text and added
					// only when non-null, ahead of the fixed image rows.
					HashMap<String, String> allAttrBAT = bat.getAllAttributesToString();
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Name")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Name") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Name"))), "XML_TAG_Snapshot_BAT_Attr_Name")));
							
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Comment")) != null)
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Comment") + ":", 
									String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Comment"))), "XML_TAG_Snapshot_BAT_Attr_Comment")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Group")) != null)
							batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Group") + ":", 
									String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_Group"))), "XML_TAG_Snapshot_BAT_Attr_Group")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualVolume")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualVolume") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualVolume"))), "XML_TAG_Snapshot_BAT_Attr_VirtualVolume")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualSnapshot")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualSnapshot") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualSnapshot"))), "XML_TAG_Snapshot_BAT_Attr_VirtualSnapshot")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualVolumeAttribute")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualVolumeAttribute") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_VirtualVolumeAttribute"))), "XML_TAG_Snapshot_BAT_Attr_VirtualVolumeAttribute")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_ForAsynchronizePair")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_ForAsynchronizePair") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_ForAsynchronizePair"))), "XML_TAG_Snapshot_BAT_Attr_ForAsynchronizePair")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_MetaPartitionIndex")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_MetaPartitionIndex") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_MetaPartitionIndex"))), "XML_TAG_Snapshot_BAT_Attr_MetaPartitionIndex")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_FlushInformation")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_FlushInformation") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_FlushInformation"))), "XML_TAG_Snapshot_BAT_Attr_FlushInformation")));
					
					if (allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_ForContainer")) != null)
						batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_ForContainer") + ":", 
								String.valueOf(allAttrBAT.get(getProperty("configDS_SnapShot_TableHeader_BAT_Attr_ForContainer"))), "XML_TAG_Snapshot_BAT_Attr_ForContainer")));

					// Fixed image rows mirror the full layout's image rows and always follow the
					// attribute rows.
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BASIndex") + ":", 
							String.valueOf(bat.getIndexOfBAT()), "XML_TAG_Snapshot_BAT_BASIndex")));
				
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify") + ":", 
							bat.getLastModifyTimeString(), "XML_TAG_Snapshot_BAT_Time_LastModify")));
				
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_ActSeqNum") + ":", 
							String.valueOf(bat.getActSeqNum()), "XML_TAG_Snapshot_BAT_ActSeqNum")));
				
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_CreateTime") + ":", 
							bat.getCreateTimeString(), "XML_TAG_Snapshot_BAT_CreateTime")));
                        										
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_LastModifyTime") + ":", 
							bat.getLastModifyTimeString(), "XML_TAG_Snapshot_BAT_LastModifyTime")));
                        										
					// A nonzero schedule time appends "+" to the activation time text. A zero
					// schedule time shows the plain text.
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_ActualActTime") + ":", 
							bat.getActScheduleTime() != 0 ? bat.getActActualTimeString() + "+" : String.valueOf(bat.getActActualTimeString()), "XML_TAG_Snapshot_BAT_ActualActTime")));
                        										
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_ActScheduleTime") + ":", 
							bat.getActScheduleTimeString(), "XML_TAG_Snapshot_BAT_ActScheduleTime")));
                        										
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_NumOfDataBlock") + ":", 
							String.valueOf(bat.getTotalDataBlockEntrySize()), "XML_TAG_Snapshot_BAT_NumOfDataBlock")));
                        										
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_DataBlockAlreadyFilled") + ":", 
							String.valueOf(bat.getNumOfDataBlockFilled()), "XML_TAG_Snapshot_BAT_DataBlockAlreadyFilled")));
                        										
					batNode.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_AlreadyFilled") + ":", 
							String.valueOf(bat.getNumOfBATFilled()), "XML_TAG_Snapshot_BAT_AlreadyFilled")));
			
					}
			}
		}
	}

}
	
	/**
	 * Adds one row per flush host of the image under node, each "ip,platform,diskIndex" as
	 * getFlushInformation gives it. An image without flush hosts adds nothing.
	 */
	public void setFlushSettingTreeNodeData(BAT bat, DefaultMutableTreeNode node) {
		String[] flushInfo = bat.getFlushInformation();
		for (int i = 0; flushInfo != null && i < flushInfo.length; i++) {
			cfgObj = new CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAT_Attr_FlushInformation") + ":", flushInfo[i], "XML_TAG_Snapshot_BAT_Attr_FlushInformation");
			node.add(new DefaultMutableTreeNode(cfgObj));
		}
	}

	
	// Builds the tree nodes for the volume copy and split mirror parameters.
	public void setVolumeCopyNodeData() {

		// Children are rebuilt from scratch on every call, so repeated calls do not duplicate
		// nodes.
		volumeCopyParamNode.removeAllChildren();

		DefaultMutableTreeNode targetVol = null;
		ArrayList srcVolList = new ArrayList();
		ArrayList targetVolList = new ArrayList();

		// Iteration runs over a copy of the returned collection.
		ArrayList SMSlist = new ArrayList(device.dataManager.getEIObjects(31));
		for (Iterator smsIter = SMSlist.iterator(); smsIter.hasNext();) {
			SMS sms = (SMS) smsIter.next();
			// An SMS counts as a source when it is a source SMS, or a destination whose SMP has no
			// source SMS, and it has no source BAT. Anything that fails both this test and the
			// target test below also ends up in srcVolList, so every SMS lands in exactly one
			// list.
			if((sms.isSrcSMS()||(sms.getSMP() != null && sms.isDestSMS() && sms.getSMP().getSrcSMS() == null ))&&sms.getSrcBAT()==null) {
				srcVolList.add(sms);
			}
			else if(sms.isDestSMS() && sms.getSMP() != null && sms.getSMP().getSrcSMS() != null && sms.getSMP().disableUpdateTracking()&&sms.getSrcBAT()==null) {
				targetVolList.add(sms);
			}
			else
				srcVolList.add(sms);
		}
		
		// Non-EonstorDS devices build the tree from the SMS lists. EonstorDS builds it from SMPs.
		if(currentSWType != SWType.EonstorDS){
			for (Iterator it = srcVolList.iterator(); it.hasNext();) {
				SMS srcSMS = (SMS) it.next();
				cfgObj = new CfgInfoObject(null, getProperty("configVCSrc_node") + ":", srcSMS.getSMSIdString(),"XML_TAG_SourceVolumeSet");
				DefaultMutableTreeNode srcVol = new DefaultMutableTreeNode(cfgObj);
				volumeCopyParamNode.add(srcVol);
				cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_LDLV_Id") + ":", srcSMS.getLdLvIdString(), "XML_TAG_VolumeSet_LdLv_ID");
				srcVol.add(new DefaultMutableTreeNode(cfgObj));
				cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_PartitionIdx") + ":",Integer.toString(srcSMS.getPartitionIndex()),"XML_TAG_VolumeSet_LdLv_Part");
				srcVol.add(new DefaultMutableTreeNode(cfgObj));
				cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_SAS_Id") + ":",srcSMS.getSASIdString(),"XML_TAG_VolumeSet_Container");
				srcVol.add(new DefaultMutableTreeNode(cfgObj));
				cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_MountStatus") + ":", srcSMS.getStatusString(),"XML_TAG_VolumeSet_Mount_Status");
				srcVol.add(new DefaultMutableTreeNode(cfgObj));
				cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_ContainingInvalidData") + ":", Integer
						.toString(srcSMS.getBlocksContainingInvalidData()),"XML_TAG_VolumeSet_Invalid_Data");
				srcVol.add(new DefaultMutableTreeNode(cfgObj));

				// Each destination SMS of this source becomes a child node carrying its own
				// details.
				ArrayList destSMSs = srcSMS.getDestSMSList(srcSMS.getSMSUid());
				for (Iterator destIter = destSMSs.iterator(); destIter.hasNext();) {
					SMS destSMS = (SMS) destIter.next();
					SMP smp = destSMS.getSMP();
					// The label depends on the SMP. With update tracking on, it is the mirror
					// target label. With tracking off, it is the copy target label. With no SMP,
					// it is the plain destination label. Every branch assigns targetVol, which the
					// following rows depend on.
					if (smp != null) {
						if (!smp.disableUpdateTracking()) {
							cfgObj = new CfgInfoObject(null, getProperty("configVMTarget_node") + ":", destSMS.getSMSIdString(), "XML_TAG_TargetVolumeSet");
							targetVol = new DefaultMutableTreeNode(cfgObj);
							srcVol.add(targetVol);
						} else {
							if (smp.disableUpdateTracking()) {
								cfgObj = new CfgInfoObject(null, getProperty("configVCTarget_node") + ":", destSMS.getSMSIdString(), "XML_TAG_TargetVolumeSet");
								targetVol = new DefaultMutableTreeNode(cfgObj);
								srcVol.add(targetVol);
							}
						}
					} else {
						cfgObj = new CfgInfoObject(null, getProperty("configVCDst_node") + ":", destSMS.getSMSIdString(), "XML_TAG_TargetVolumeSet");
						targetVol = new DefaultMutableTreeNode(cfgObj);
						srcVol.add(targetVol);
					}
					cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_LDLV_Id") + ":",	destSMS.getLdLvIdString(), "XML_TAG_VolumeSet_LdLv_ID");
					targetVol.add(new DefaultMutableTreeNode(cfgObj));
					cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_PartitionIdx")+ ":",	Integer.toString(destSMS.getPartitionIndex()),"XML_TAG_VolumeSet_LdLv_Part");
					targetVol.add(new DefaultMutableTreeNode(cfgObj));
					cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_SAS_Id") + ":",destSMS.getSASIdString(),"XML_TAG_VolumeSet_Container");
					targetVol.add(new DefaultMutableTreeNode(cfgObj));
					cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_MountStatus") + ":", destSMS.getStatusString(),"XML_TAG_VolumeSet_Mount_Status");
					targetVol.add(new DefaultMutableTreeNode(cfgObj));
					cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMSTable_ContainingInvalidData") + ":", Integer.toString(destSMS
							.getBlocksContainingInvalidData()),"XML_TAG_VolumeSet_Invalid_Data");
					targetVol.add(new DefaultMutableTreeNode(cfgObj));

					if(destSMS.getSMP() != null){
						HashMap<String,String> allAttrSMP = destSMS.getSMP().getAllAttributesToString();
						// Attribute lookups use the localized property text as the key, so
						// getAllAttributesToString must key its map with the same strings. Only
						// attributes present in the map get a node.
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_Name")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_Name") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_Name"))),"XML_TAG_VolumeSet_SMPAttr_Name");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_Comment")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_Comment") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_Comment"))),"XML_TAG_VolumeSet_SMPAttr_Comment");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_VirtualPair")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_VirtualPair") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_VirtualPair"))),"XML_TAG_VolumeSet_SMPAttr_VirtualPair");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_SourceBAS")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_SourceBAS") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_SourceBAS"))),"XML_TAG_VolumeSet_SMPAttr_SourceBAS");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_SourceVolume")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_SourceVolume") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_SourceVolume"))),"XML_TAG_VolumeSet_SMPAttr_SourceVolume");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_TargetBAS")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_TargetBAS") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_TargetBAS"))),"XML_TAG_VolumeSet_SMPAttr_TargetBAS");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_TargetVolume")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_TargetVolume") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_TargetVolume"))),"XML_TAG_VolumeSet_SMPAttr_TargetVolume");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_TargetBASForSI")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_TargetBASForSI") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_TargetBASForSI"))),"XML_TAG_VolumeSet_SMPAttr_TargetBASForSI");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_ScheduleType")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_ScheduleType") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_ScheduleType"))),"XML_TAG_VolumeSet_SMPAttr_ScheduleType");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_DestinationUID")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_DestinationUID") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_DestinationUID"))),"XML_TAG_VolumeSet_SMPAttr_DestinationUID");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_LocalPair")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_LocalPair") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_LocalPair"))),"XML_TAG_VolumeSet_SMPAttr_LocalPair");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_RoleSwitchSyncTime")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_RoleSwitchSyncTime") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_RoleSwitchSyncTime"))),"XML_TAG_VolumeSet_SMPAttr_RoleSwitchSyncTime");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_VolumeSyncPriority")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_VolumeSyncPriority") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_VolumeSyncPriority"))),"XML_TAG_VolumeSet_SMPAttr_VolumeSyncPriority");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_SyncMirrorDstTimeout")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_SyncMirrorDstTimeout") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_SyncMirrorDstTimeout"))),"XML_TAG_VolumeSet_SMPAttr_SyncMirrorDstTimeout");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						if(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_Compress")) != null){
							cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_Attr_Compress") + ":", String.valueOf(allAttrSMP.get(getProperty("SplitMirror_SMPTable_Attr_Compress"))),"XML_TAG_VolumeSet_SMPAttr_Compress");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						}
						cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_SMPId") + ":",destSMS.getSMP().getSMPIdString(),"XML_TAG_VolumeSet_VP_ID");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));

						// SMP time data
						SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",Locale.ENGLISH); //Fri, Jun 06 02:42:52 2003
						String strTime = "";
						long   time = 0;

						// A creation time that cannot be read is treated as 0, which leaves the
						// value blank.
						try {
							time = destSMS.getSMP().getCreateTime();
						} catch (Exception e) {
							time = 0;
						}

						if (time != 0){
							// Device times are seconds counted from Device.BASETIME. The 1000L
							// factor turns the sum into epoch milliseconds in long arithmetic. For
							// example, a sum of 1,000,000 seconds becomes new Date(1,000,000,000).
							strTime = DATE_FMT.format(new Date((Device.BASETIME + time) * 1000L));
						}
						cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_CreationTime") + ":", strTime,"XML_TAG_VolumeSet_Create_Time");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));

						// The split time is shown only when isVolSplit() is true, whatever the
						// time value. This read is not guarded like the others.
						time = destSMS.getSMP().getSplitTime();
						if(!destSMS.getSMP().isVolSplit()){
							strTime = getProperty("SplitMirror_SMPTable_NotSplit");
						}
						else{
							strTime = DATE_FMT.format(new Date((Device.BASETIME + time) * 1000L));
						}
						cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_SplitTime") + ":",strTime,"XML_TAG_VolumeSet_Split_Time");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));

						// A failed read and a zero value both show the "has not been initialized"
						// text.
						try {
							time = destSMS.getSMP().getSyncCommenceTime();
						} catch (Exception e) {
							time = 0;
						}
						if (time == 0){
							strTime = getProperty("SplitMirror_SMPTable_HasNotBeenInit");
						} else{
							strTime = DATE_FMT.format(new Date((Device.BASETIME + time) * 1000L));
						}
						cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_SyncCommenceTime") + ":",strTime,"XML_TAG_VolumeSet_Start_Time");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));

						// A zero sync complete time means no sync has completed on the SMP
						time = destSMS.getSMP().getSyncCompleteTime();
						// A zero complete time shows either "in progress" or "none started". A
						// nonzero time while the sync is paused is prefixed as the pause time
						// rather than a completion time.
						if(time == 0) {
							if( destSMS.getSMP().syncIsInProgress())
								strTime = getProperty("SplitMirror_SMPTable_SyncInProgress");
							else
								strTime = getProperty("SplitMirror_SMPTable_NoSyncOpHasBeenInit");
						}
						else {
							if(destSMS.getSMP().syncIsPaused()) {
								strTime = "Paused Time: "+ DATE_FMT.format(new Date((Device.BASETIME + time) * 1000L));
							} else {
								strTime = DATE_FMT.format(new Date((Device.BASETIME + time) * 1000L));
							}
						}
						cfgObj = new CfgInfoObject(null, getProperty("SplitMirror_SMPTable_SyncCompleteTime") + ":", strTime,"XML_TAG_VolumeSet_Complete_Time");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
					}
				}
			}
		}
		else if(currentSWType == SWType.EonstorDS){
			
			// EonstorDS walks SMPs instead of SMS objects. An SMP with a source SMS is keyed by
			// source UID in srcMap, even if it also has a destination. Only SMPs with no source
			// but a destination go to dstMap, and SMPs with neither are dropped. A repeated UID
			// replaces the earlier SMP, and HashMap iteration leaves node order unspecified.
			HashMap srcMap = new HashMap();
			HashMap dstMap = new HashMap();
			
			ArrayList SMPList = new ArrayList(device.dataManager.getEIObjects(32));
			for (Iterator smpIter = SMPList.iterator(); smpIter.hasNext();) {
				SMP smp = (SMP) smpIter.next();
				if(smp.sourceSMS!=null){
					srcMap.put(smp.getSrcSMSUid(), smp);
				}
				else if(smp.destinationSMS!=null){
					dstMap.put(smp.getDstSMSUid(),smp);
				}
			}
			Iterator smpIter = srcMap.values().iterator();
			while(smpIter.hasNext()){
				SMP smp = (SMP) smpIter.next();
				// A remote media extent for the source takes precedence and is labelled by its
				// LD/LV ID and partition name. Otherwise the source must resolve to a local BAT,
				// since bat is dereferenced without a null check.
				BAT bat = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
				RemoteMediaExtent rme = smp.device.getRemoteMeByAffId(smp.sourceSMS.getAffLogicalMediaId());
				BAT volume = null;
				if(rme!=null){
					// The LD/LV ID is shown as uppercase hex, for example 255 becomes "FF".
					cfgObj = new CfgInfoObject(null, getProperty("configVCSrc_node") + ":", 
							Long.toHexString(ToolLib.getLdLvIDByMediaID(rme.device, rme.getDataServiceVolumeID())).toUpperCase()
							+", "+ToolLib.getPartitionNameByMediaID(rme.device, rme.getDataServiceVolumeID()), "XML_TAG_SourceVolumeSet");
				}
				else{
					cfgObj = new CfgInfoObject(null, getProperty("configVCSrc_node") + ":", 
							bat.getOwnSAS().getName()+", "+bat.getName(), "XML_TAG_SourceVolumeSet");
				}
				DefaultMutableTreeNode srcVol = new DefaultMutableTreeNode(cfgObj);
				volumeCopyParamNode.add(srcVol);
				
				cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_SrcSMS_Id") + ":", smp.sourceSMS.getSMSIdString(), "XML_TAG_VolumeSet_SrcVS_ID");
				srcVol.add(new DefaultMutableTreeNode(cfgObj));
				
				cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_SMP_Id") + ":", smp.getSMPIdString(), "XML_TAG_VolumeSet_VP_ID");
				srcVol.add(new DefaultMutableTreeNode(cfgObj));
				
				if(rme == null){
					
					// A virtual snapshot takes its name and size from its owning virtual volume.
					// The rows are skipped if that volume is null.
					if (bat.isVirtualSnapshot()) {
						volume = bat.getOwnVirtualVol();
					} else {
						volume = bat;
					}
					
					if(volume!=null){
						
						cfgObj = new CfgInfoObject(null, getProperty("DSvolumeCopyMirrorPane_table_LDLV_Name") + ":", smp.getName(), "XML_TAG_VolumeSet_Lv_Name");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_PartitionName") + ":", volume.getName(), "XML_TAG_VolumeSet_LdLv_Part_Name");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Size") + ":", Tool.getSizeUnitString(volume.getVVSize()), "XML_TAG_VolumeSet_Vol_Size");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
					}
					
					cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Mapped") + ":", ToolLib.getSrcSMSMapped(smp), "XML_TAG_VolumeSet_Vol_Mapped");
					srcVol.add(new DefaultMutableTreeNode(cfgObj));
					
				}
				else {
					cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_LDLV_Id") + ":", 
							Long.toHexString(ToolLib.getLdLvIDByMediaID(rme.device, rme.getDataServiceVolumeID())).toUpperCase(), "XML_TAG_VolumeSet_LdLv_ID");
					srcVol.add(new DefaultMutableTreeNode(cfgObj));
					
					cfgObj = new CfgInfoObject(null, getProperty("RemoteReplication_Label_RemoteMePartName") + ":" , 
							ToolLib.getPartitionNameByMediaID(rme.device, rme.getDataServiceVolumeID()), "XML_TAG_VolumeSet_LdLv_Part_Name");
					srcVol.add(new DefaultMutableTreeNode(cfgObj));
					
					cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Size") + ":", Tool.getSizeUnitString(rme.getCapacity()), "XML_TAG_VolumeSet_Vol_Size");
					srcVol.add(new DefaultMutableTreeNode(cfgObj));
				}
				
				// The target label follows isVolumeCopy(): the copy target label for volume copy,
				// the mirror target label otherwise.
				if(smp.destinationSMS!=null){
					BAT dstvv = smp.device.getBATObject(smp.destinationSMS.getAffLogicalMediaId());
					SAS sas;
					
					cfgObj = new CfgInfoObject(null, ((smp.isVolumeCopy())?getProperty("configVCTarget_node"):getProperty("configVMTarget_node")) + ":", smp.destinationSMS.getSMSIdString(), "XML_TAG_VolumeSet_DstVS_ID");
					targetVol = new DefaultMutableTreeNode(cfgObj);
					srcVol.add(targetVol);
					
					RemoteMediaExtent dstrme = smp.device.getRemoteMeByAffId(smp.destinationSMS.getAffLogicalMediaId());
					if(dstrme==null){
						// sas is null when the destination BAT is missing, and the partition name
						// row is added only when both are present.
						sas = (dstvv != null) ? dstvv.getOwnSAS() : null;
						
						cfgObj = new CfgInfoObject(null, getProperty("DSvolumeCopyMirrorPane_table_LDLV_Name") + ":", smp.getName(), "XML_TAG_VolumeSet_Lv_Name");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
						
						if (dstvv != null && sas != null) {
							cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_PartitionName") + ":", dstvv.getName(), "XML_TAG_VolumeSet_LdLv_Part_Name");
							targetVol.add(new DefaultMutableTreeNode(cfgObj));
						} 
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Size") + ":", Tool.getSizeUnitString(smp.destinationSMS.getSize()), "XML_TAG_VolumeSet_Vol_Size");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Mapped") + ":", ToolLib.getDestSMSMapped(smp), "XML_TAG_VolumeSet_Vol_Mapped");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
						
					}
					else{
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_LDLV_Id") + ":", 
								Long.toHexString(ToolLib.getLdLvIDByMediaID(dstrme.device, dstrme.getDataServiceVolumeID())).toUpperCase(), "XML_TAG_VolumeSet_LdLv_ID");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("RemoteReplication_Label_RemoteMePartName") + ":" , 
								ToolLib.getPartitionNameByMediaID(dstrme.device, dstrme.getDataServiceVolumeID()), "XML_TAG_VolumeSet_LdLv_Part_Name");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Size") + ":", Tool.getSizeUnitString(dstrme.getCapacity()), "XML_TAG_VolumeSet_Vol_Size");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
						
						// A remote destination is always reported as not mapped.
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Mapped") + ":", "No", "XML_TAG_VolumeSet_Vol_Mapped");
						targetVol.add(new DefaultMutableTreeNode(cfgObj));
						
					}
				}
				else if(smp.destinationSMS==null){
					// With no destination SMS, the source node carries a broken-destination status
					// instead of target details.
					cfgObj = new CfgInfoObject(null, getProperty("configVCDst_node") + ":", getProperty("volMirrorPane_table_DstVolumeBroken"), "XML_TAG_VolumeSet_Status");
					srcVol.add(new DefaultMutableTreeNode(cfgObj));
				}
			}
			
			// Only SMPs that had no source SMS when the maps were built reach dstMap, so each one
			// gets the broken-source status row below. Each becomes its own top-level node under
			// the same XML tag as source sets.
			Iterator dstIter = dstMap.values().iterator();
			while(dstIter.hasNext()){
				SMP smp = (SMP) dstIter.next();
				BAT dstvv = smp.device.getBATObject(smp.destinationSMS.getAffLogicalMediaId());
				// A destination-only SMP whose BAT cannot be found locally produces no node at
				// all.
				if(dstvv!=null){
					cfgObj = new CfgInfoObject(null, getProperty("configVCDst_node") + ":", 
							dstvv.getOwnSAS().getName()+", "+dstvv.getName(),"XML_TAG_SourceVolumeSet");
					DefaultMutableTreeNode srcVol = new DefaultMutableTreeNode(cfgObj);
					volumeCopyParamNode.add(srcVol);
					
					SAS sas;
					RemoteMediaExtent dstrme = smp.device.getRemoteMeByAffId(smp.destinationSMS.getAffLogicalMediaId());
					if(smp.sourceSMS==null){
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_SrcSMS_Status") + ":", getProperty("volMirrorPane_table_SrcVolumeBroken"), "XML_TAG_VolumeSet_Status");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
					}
					if(dstrme==null){
						sas = dstvv.getOwnSAS();
						
						cfgObj = new CfgInfoObject(null, getProperty("DSvolumeCopyMirrorPane_table_LDLV_Name") + ":", smp.getName(), "XML_TAG_VolumeSet_Lv_Name");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
						
						if (dstvv != null && sas != null) {
							cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_PartitionName") + ":", dstvv.getName(), "XML_TAG_VolumeSet_LdLv_Part_Name");
							srcVol.add(new DefaultMutableTreeNode(cfgObj));
						} 
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Size") + ":", Tool.getSizeUnitString(smp.destinationSMS.getSize()), "XML_TAG_VolumeSet_Vol_Size");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Mapped") + ":", ToolLib.getDestSMSMapped(smp), "XML_TAG_VolumeSet_Vol_Mapped");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
					}
					else{
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_LDLV_Id") + ":", 
								Long.toHexString(ToolLib.getLdLvIDByMediaID(dstrme.device, dstrme.getDataServiceVolumeID())).toUpperCase(), "XML_TAG_VolumeSet_LdLv_ID");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("RemoteReplication_Label_RemoteMePartName") + ":" , 
								ToolLib.getPartitionNameByMediaID(dstrme.device, dstrme.getDataServiceVolumeID()), "XML_TAG_VolumeSet_LdLv_Part_Name");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
						
						cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Size") + ":", Tool.getSizeUnitString(dstrme.getCapacity()), "XML_TAG_VolumeSet_Vol_Size");
						srcVol.add(new DefaultMutableTreeNode(cfgObj));
					}
				}
			}
		}
	}
	
	/**
	 * Adds one volume pair under node: its ID and name, then its source and target volume sets.
	 * A set's volume is looked up on every device of keyToDev, so a pair across subsystems shows
	 * both sides. A missing set shows the broken status instead.
	 */
	public void setVolumePairTreeNodeData(DefaultMutableTreeNode node, SMP smp, HashMap<String,Device> keyToDev) {
		cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_SMP_Id") + ":", smp.getSMPIdString(), "XML_TAG_VolumeSet_VP_ID");
		DefaultMutableTreeNode pairNode = new DefaultMutableTreeNode(cfgObj);
		node.add(pairNode);
		cfgObj = new CfgInfoObject(null, getProperty("DSvolumeCopyMirrorPane_table_LDLV_Name") + ":", smp.getName(), "XML_TAG_VolumeSet_Lv_Name");
		pairNode.add(new DefaultMutableTreeNode(cfgObj));

		SMS[] smsList = { smp.sourceSMS, smp.destinationSMS };
		String[] labels = { "configVCSrc_node", smp.isVolumeCopy() ? "configVCTarget_node" : "configVMTarget_node" };
		String[] tags = { "XML_TAG_VolumeSet_SrcVS_ID", "XML_TAG_VolumeSet_DstVS_ID" };
		String[] broken = { "volMirrorPane_table_SrcVolumeBroken", "volMirrorPane_table_DstVolumeBroken" };
		for (int i = 0; i < smsList.length; i++) {
			if (smsList[i] == null) {
				cfgObj = new CfgInfoObject(null, getProperty(labels[i]) + ":", getProperty(broken[i]), "XML_TAG_VolumeSet_Status");
				pairNode.add(new DefaultMutableTreeNode(cfgObj));
				continue;
			}
			cfgObj = new CfgInfoObject(null, getProperty(labels[i]) + ":", smsList[i].getSMSIdString(), tags[i]);
			DefaultMutableTreeNode setNode = new DefaultMutableTreeNode(cfgObj);
			pairNode.add(setNode);
			BAT bat = XmlToolLib.getBAT(keyToDev, smsList[i].getAffLogicalMediaId());
			if (bat != null && bat.getOwnSAS() != null) {
				cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_PartitionName") + ":", bat.getOwnSAS().getName() + ", " + bat.getName(), "XML_TAG_VolumeSet_LdLv_Part_Name");
				setNode.add(new DefaultMutableTreeNode(cfgObj));
			}
			cfgObj = new CfgInfoObject(null, getProperty("volumeCopyMirrorPane_table_Size") + ":", Tool.getSizeUnitString(smsList[i].getSize()), "XML_TAG_VolumeSet_Vol_Size");
			setNode.add(new DefaultMutableTreeNode(cfgObj));
		}
	}

	
    /**
     * Rebuilds the remote media extent subtree. Each entry is a volume id node in upper-case hex,
     * with a device id child and, on iSCSI only, an IP child that is "" when the address is null.
     */
    public void setRemoteMediaExtentNodeData()
    {
    	remoteMediaExtentNode.removeAllChildren();
    	
    	ArrayList hostInfos = device.dataManager.getEIObjects(43);
    	Iterator i = hostInfos.iterator();
    	while (i.hasNext()) {
    		ExtendedHostInfo extHostInfo = (ExtendedHostInfo)i.next();
    		
    		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			        		getProperty("Remote_ME_MediaExtentVolumeId")+":",
			        		Long.toHexString(extHostInfo.getMediaExtentVolumeId()).toUpperCase(),
			        		"XML_TAG_Remote_ME_MediaExtentVolumeId");
    		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    		remoteMediaExtentNode.add(node);
    		// Add device id 
    		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			        		getProperty("Remote_ME_DeviceId")+":",
			        		String.valueOf(extHostInfo.getHI_subsystemUid()),
			        		"XML_TAG_Remote_ME_DeviceId");
    		DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);    		
    		node.add(child);
    		
    		if (device.isISCSI())
    		{
    			// Add the ip address
    			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			        		getProperty("Remote_ME_IPAddress")+":",
			        		extHostInfo.getIP_ipAddress() != null ? Tool.getIPString(extHostInfo.getIP_ipAddress(),0):"",
			        		"XML_TAG_Remote_ME_IPAddress");
    			child = new DefaultMutableTreeNode(cfgObj);
    			node.add(child);			
    		}
    		
    	}    	
    }
    
    /*****************************************************************************
	  * XML to Remote Media Extented
	  * @param mediaExtentRoots
	  *****************************************************************************/
	private int remoteMediaExtentParser(NodeList mediaExtentRoots)
	{
		// Applies remote media extent settings. The device is the main frame's current device when
		// one exists, otherwise the field. The shown code always returns 0.
		int retCode = 0;
		Device device = null;
		 
		String mediaExtentVolumeId = "";
		String deviceId = "";
		String ipAddress = "";
		
		if ( mainFrame != null )
		{
			device = mainFrame.getCurrentDevice().realDevice; 
		}else
		{
			device = this.device;
		}
		
		try {
			// A failure here is ignored, so parsing goes on with whatever data the device already
			// holds.
			device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
		}
		
		ArrayList hostInfos = device.dataManager.getEIObjects(43);
		
		for(int i=0; i<mediaExtentRoots.getLength(); i++) {
			Node root = mediaExtentRoots.item(i);

			Node child = root.getFirstChild();
			while (child != null) {

				// Reset for each child so values from a previous element never carry over.
				mediaExtentVolumeId = "";
				deviceId = "";
				ipAddress = "";
				
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Remote_ME_MediaExtentVolumeId"))) {
					// The volume id is read from the first attribute, which matches the
					// attrib="..." the writer puts on elements that have children.
					mediaExtentVolumeId = child.getAttributes().item(0).getNodeValue();

					Node nchild = child.getFirstChild();
					while (nchild != null) {
						if ( nchild.getNodeName().equals(getSets("XML_TAG_Remote_ME_DeviceId")))
						{
							if ( nchild.getFirstChild().getNodeType() == Node.TEXT_NODE)
							{
								deviceId = nchild.getFirstChild().getNodeValue();
							}
						}else if ( nchild.getNodeName().equals(getSets("XML_TAG_Remote_ME_IPAddress")))
                        {
                        	// An empty address element leaves ipAddress "".
                        	if ( nchild.getFirstChild() != null && nchild.getFirstChild().getNodeType() == Node.TEXT_NODE)
							{
                        		ipAddress = nchild.getFirstChild().getNodeValue();
							}
                        }
                        nchild = nchild.getNextSibling();						
					}

					// 判断 device id是否存在 先从虚拟卷中查找  再从卷中查找
					MediaExtentId meId;
					ArrayList meIds;
					int ldId = 0;
					long batId = 0 ;
					try 
					{
						// Both ids are parsed as hex from the same string. If parsing fails, both
						// stay 0. A value above 7FFFFFFF, e.g. "80000000", sets batId to
						// 0x80000000, then Integer.parseInt throws, so ldId stays 0.
						batId = Long.parseLong(mediaExtentVolumeId,16);
						ldId = Integer.parseInt(mediaExtentVolumeId,16);
					}catch (Exception e)
					{
					}					
					// Settings apply only to a volume that exists as a virtual volume or a logical
					// drive.
					if ( device.getVirtualVolObject (batId) != null || device.getLDObject(ldId)!=null )
					{
						boolean bAssigned = false;
						Iterator j = hostInfos.iterator();
				    	while (j.hasNext()) {
				    		ExtendedHostInfo extHostInfo = (ExtendedHostInfo)j.next();
				    		// The writer stores the id as upper-case hex and toHexString gives
				    		// lower case, so the match must ignore case.
				    		if ( mediaExtentVolumeId.equalsIgnoreCase(Long.toHexString(extHostInfo.getMediaExtentVolumeId())))
				    		{
				    			bAssigned = true;				    			
				    			break;
				    		}				    		
				    	}
						
						// Volumes that already have extended host info are left untouched, so the
						// file never overwrites an existing assignment.
						if ( !bAssigned )
						{
							try 
							{
								meIds = device.dataManager.getEIObjects(42);
								Iterator list = meIds.iterator();
								while(list.hasNext()) 
								{
									meId = (MediaExtentId)list.next();
									// Every MediaExtentId with this volume id is updated. An empty
									// or non-numeric device id makes Integer.valueOf throw, which
									// is caught below and skips the remaining ids for this volume.
									if ( Long.parseLong(mediaExtentVolumeId,16) == meId.getMediaExtentVolumeId())
									{
										// The address is passed as a one-element array, and null
										// when the file had none.
										if ( ipAddress.length() != 0 )
										{
											byte[][] tmp = new byte[1][];
											tmp[0] = Tool.getIpByte(ipAddress);
									        device.setMediaExtendedHostInfo(meId.source, Integer.valueOf(deviceId) ,tmp,null);
										}else
										{
											device.setMediaExtendedHostInfo(meId.source, Integer.valueOf(deviceId),null,null);
										}
									}
								}
							}catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				child = child.getNextSibling();
			}
		}
		
		return retCode;
	}
	   
    /**
     * True for the four start/then sync and split backup types.
     */
    private boolean isVolumeMirrorSche(Schedule  sche)
    {
    	if (sche.bu_type.equals("STARTSYNC") ||
    		sche.bu_type.equals("STARTSPLIT") ||
    		sche.bu_type.equals("THENSYNC") ||
    		sche.bu_type.equals("THENSPLIT"))
    	{
    		return true;
    	}else 
    	{
    		return false;
    	}
    }
    
    /**
     * True only for the two START types, a subset of the mirror schedule types.
     */
    private boolean isVolumeCopyMainSche(Schedule  sche)
    {
    	if (sche.bu_type.equals("STARTSYNC") ||
    		sche.bu_type.equals("STARTSPLIT"))
    	{
    		return true;
    	}else 
    	{
    		return false;
    	}
    }
   
    /**
     * Rebuilds the WWN subtree. Alias nodes have an empty value, so in XML they carry no attrib,
     * and their children hold name and host id. Without a main frame, data comes from getHostLun,
     * and an agent or EI exception leaves the subtree empty.
     */
    public void setWWNnameTreeNodeData()
	{
    	wwnAliasSettingNode.removeAllChildren();
    	
		if (mainFrame != null ) 
		{
			ArrayList wwns = mainFrame.getCurrentDevice().WNs;
			
			for (int i=0;i<wwns.size();i++ )
			{
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapWWNalias"),
						"",
						"XML_TAG_WWN_Alias");					
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
				wwnAliasSettingNode.add(node);

				// Add WWN node
				DummyWWName wwn = (DummyWWName)wwns.get(i);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapWWNname")+":",
						wwn.wwname,
						"XML_TAG_WWN_Name");
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				
				// Add the host id 
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapWWNhostID")+":",
						wwn.hostid,
						"XML_TAG_WWN_Host_ID");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				
			}
		}else 
		{
			Vector v;
			try {
				v = device.getHostLun(255, 0, 255);
				Iterator i = v.iterator();
			    LunPackage entry;
			    while (i.hasNext())
			    {
			      	entry = (LunPackage) i.next();
			      	
			      	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			      			getProperty("hostLunMapWWNalias"),
			      			"",
							"XML_TAG_WWN_Alias");					
			      	DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			      	wwnAliasSettingNode.add(node);

			      	// Add WWN node		      	
			      	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("hostLunMapWWNname")+":",
							entry.getName(),
							"XML_TAG_WWN_Name");
					DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					
					// Add the host id 
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("hostLunMapWWNhostID")+":",
							entry.getHostId(),
							"XML_TAG_WWN_Host_ID");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);			      	
			    }
			    
			} catch (AgentException e) {
			} catch (EIException e) {
			}
		}
	}
    
	/*****************************************************************************
	 * outputAsByteArray XML/Tree
	 *****************************************************************************/
	public byte[] outputAsByteArray_Text()
	{ 
		// The extra node and license data are refreshed before the tree is written as text, so the
		// output reflects the device at call time. The demo tree, which has no device, is written
		// as it is shown.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
				
		if (device != null) {
			setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
			setLicenseInfoData(null);
		}
				
		outputAsByteArray(rootNode, 0, 0, out);
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Same as outputAsByteArray_Text, but the given license status is passed to setLicenseInfoData
	 * instead of null.
	 */
	public byte[] outputAsByteArrayForVirtual_Text(int[] licenseStatus)
	{ 
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
				
		setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
		setLicenseInfoData(licenseStatus);
				
		outputAsByteArray(rootNode, 0, 0, out);
		out.flush();
		return buf.toByteArray();
	}	
	
	/**
	 * Same as outputAsByteArrayForVirtual_Text(int[]), with needExtraData passed to
	 * setSysInfoTreeNodeData: true also writes the controller raw data.
	 */
	public byte[] outputAsByteArrayForVirtual_Text(int[] licenseStatus, boolean needExtraData)
	{ 
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
				
		setSysInfoTreeNodeData( needExtraData );
		setLicenseInfoData(licenseStatus);
				
		outputAsByteArray(rootNode, 0, 0, out);
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * "rootNode" refreshes all tree data (the demo tree, with no device, is kept as shown) and
	 * writes the whole tree. "HostLunSetting" writes only
	 * the LUN subtree inside the root's tag. Any other type, or a null lunSettingNode, gives an
	 * empty array.
	 */
	public byte[] outputAsByteArray_XML(String type)
	{ 
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
		
		if ( type == "rootNode")
		{	
			if (device != null) {
				setRealTreeData();	
				setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
				setLicenseInfoData(null);
			}
				
			outputAsByteArray(rootNode, 1, 0, out);
			
		}else if ( type == "HostLunSetting" && lunSettingNode!=null)
		{
			jalterix.xmlconfig.CfgInfoObject info = (jalterix.xmlconfig.CfgInfoObject) rootNode.getUserObject();
			String attrib = "";
			if ( !info.getValueString().equals("") )
			{
				attrib = " attrib=\"" + info.getXmlValueString()+"\"";		        	
			}		      
			out.write("<" + getSets(info.xmlTagKey) + attrib + ">\n"); 		        
		
			outputAsByteArray(lunSettingNode, 1, 1, out);
		
			out.write("</" + getSets(info.xmlTagKey) + ">\n\n");			
		}
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Same as outputAsByteArray_XML, except the license status is passed through for the root
	 * export.
	 */
	public byte[] outputAsByteArrayForVirtual_XML(String type, int[] licenseStatus)
	{ 
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
		
		if ( type == "rootNode")
		{	
			setRealTreeData();	
			setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
			setLicenseInfoData(licenseStatus);
				
			outputAsByteArray(rootNode, 1, 0, out);
			
		}else if ( type == "HostLunSetting" && lunSettingNode != null)
		{
			jalterix.xmlconfig.CfgInfoObject info = (jalterix.xmlconfig.CfgInfoObject) rootNode.getUserObject();
			String attrib = "";
			if ( !info.getValueString().equals("") )
			{
				attrib = " attrib=\"" + info.getXmlValueString()+"\"";		        	
			}		      
			out.write("<" + getSets(info.xmlTagKey) + attrib + ">\n"); 		        
		
			outputAsByteArray(lunSettingNode, 1, 1, out);
		
			out.write("</" + getSets(info.xmlTagKey) + ">\n\n");			
		}
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Empties the passed node and hangs lunSettingNode under it. DefaultMutableTreeNode.add first
	 * removes the child from its old parent, so lunSettingNode is moved, not shared.
	 */
	private DefaultMutableTreeNode checkNodeMember(DefaultMutableTreeNode rootNode)
	{
		DefaultMutableTreeNode outputLunSettingNode = rootNode;
		
		outputLunSettingNode.removeAllChildren();
		if (lunSettingNode != null)
		{
			outputLunSettingNode.add(lunSettingNode);
		}
		return outputLunSettingNode;
	}
	
	/**
	 * Leaves the whole tree under rootNode when isAll is true. Otherwise rootNode keeps only the
	 * host LUN setting node, the part outputAsByteArray_XML("HostLunSetting") writes.
	 */
	public DefaultMutableTreeNode outputAsFilterTreeNode(boolean isAll)
	{
		if ( !isAll )
		{
			checkNodeMember(rootNode);
		}
		return rootNode;
	}
	
	/**
	 * type 0 writes indented text, one line per node with one tab per depth. Any other type writes
	 * XML, where depth is unused. A node with children becomes an element carrying its value in
	 * attrib. A leaf becomes an element with its value as text. A null node writes nothing.
	 */
	private void outputAsByteArray(DefaultMutableTreeNode node, int type, int depth, PrintWriter out) 
	{
		
		if ( node == null )
		{
			return;
		}
		
		jalterix.xmlconfig.CfgInfoObject info = (jalterix.xmlconfig.CfgInfoObject) node.getUserObject();
		
		if (node.getChildCount() > 0) {
			if ( type == 0 )
			{
				for(int i=0; i<depth; i++)
				{
					out.write("\t");
				}
								
				// Text output uses CRLF on Windows and LF elsewhere.
				if(System.getProperty("os.name").toUpperCase().startsWith("WIN"))
				{
					out.write(info.toString() + "\r\n");
				}else
				{
					out.write(info.toString() + "\n");
				}				
		        	
				// Print children.
				for(int i=0; i<node.getChildCount(); i++) 
				{
					outputAsByteArray((DefaultMutableTreeNode) node.getChildAt(i), type, depth + 1, out);
				}
				return;
			}
		
			String attrib = "";
		
			if ( !info.getValueString().equals("") )
			{
				attrib = " attrib=\"" + info.getXmlValueString()+"\"";		        	
			}		      
		
			out.write("<" + getSets(info.xmlTagKey) + attrib + ">\n"); 		        
		
			// Print children.
			for(int i=0; i<node.getChildCount(); i++) {
				outputAsByteArray((DefaultMutableTreeNode) node.getChildAt(i), type, depth + 1, out);
			}
			
			out.write("</" + getSets(info.xmlTagKey) + ">\n\n");
		}
		else {
			if ( type == 0 )
			{
				for(int i=0; i<depth; i++) 
				{
					out.write("\t");
				}				
				if(System.getProperty("os.name").toUpperCase().startsWith("WIN"))
				{
					out.write(info.toString() + "\r\n");
				}else
				{
					out.write(info.toString() + "\n");
				}		
			}else
			{
				// Leaf element; '&', '<' and '"' in the value are escaped
				out.write("<" + getSets(info.xmlTagKey) + ">"+info.getXmlValueString() + "</" + getSets(info.xmlTagKey) + ">\n");
			}							
		}
	}
	
	// Reads a byte-inverted XML file and applies its settings
	public String readEncXmlAndSetting(String xmlFileName) throws Exception {
		// Reads a bit-inverted XML file, restores it and applies its settings without the host LUN
		// section. Returns the error text or the success message.
		File xmlFile = new File(xmlFileName);
		FileInputStream fis = new FileInputStream(xmlFile);
		// The buffer is sized from the file length, which is read before the stream is consumed.
		byte[] tmpBytes = new byte[(int)xmlFile.length()];
		try {
			fis.read(tmpBytes);
		} finally {
			fis.close();
		}
		for(int k = 0;k<tmpBytes.length; k++){
			// XOR with 0xffffffff, narrowed to a byte, inverts every bit, e.g. 0x3C becomes 0xC3.
			// Inverting again restores the byte, so the same loop both encodes and decodes.
			tmpBytes[k] = (byte) (tmpBytes[k] ^ 0xffffffff);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(tmpBytes);
		
		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
	    doc = db.parse(bais);
	    
	    // Dialogs are shown only with a real main frame outside dummy mode. Otherwise the same
	    // text is only returned.
	    if ( mainFrame != null && !mainFrame.dummyMode)
	    {
		    String errMsg = xmlParserTree(doc.getDocumentElement(), false);    	  
			if(!errMsg.equals(""))
			{
				msg.showMessageDialog(errMsg, 
						getProperty("MessageTitleError"), 
						JOptionPane.ERROR_MESSAGE);
			
				return errMsg;
			}
		
			msg.showMessageDialog(getProperty("InfoPaneRestoreFromXml_msg1")+"!"
					+"\n"+		// 显示"请重新启动设备使之有效！" 
					getProperty("notificationResetAfterOperation")+" ",
						getProperty("MessageTitleInfo"), 
						JOptionPane.INFORMATION_MESSAGE);
			
			return getProperty("InfoPaneRestoreFromXml_msg1");		  
	    }else
	    {
	    	String errMsg = xmlParserTree(doc.getDocumentElement(), false);    	  
			if(!errMsg.equals(""))
			{
				return errMsg;
			}
			
			return getProperty("InfoPaneRestoreFromXml_msg1");
	    }
	}
	
	   /**
	    * Parses a plain XML file and applies all sections, including the host LUN setting. Returns
	    * the error text or the success message.
	    */
	   public String readXmlAndSetting(String xmlFileName) throws Exception{
	      File xmlFile = new File(xmlFileName);
	   
	      Document doc = null;
	      
	      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	      // Do not resolve external entities
	      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      DocumentBuilder db = dbf.newDocumentBuilder();
	      doc = db.parse(xmlFile);	      
	      
	      if ( mainFrame != null && !mainFrame.dummyMode)
	      {
	    	  String errMsg = xmlParserTree(doc.getDocumentElement(), true);    	  
				if(!errMsg.equals(""))
				{
					msg.showMessageDialog(errMsg, 
							getProperty("MessageTitleError"), 
							JOptionPane.ERROR_MESSAGE);
				
					return errMsg;
				}
			
				msg.showMessageDialog(getProperty("InfoPaneRestoreFromXml_msg1")+"!"
						+"\n"+		// 显示"请重新启动设备使之有效！" 
						getProperty("notificationResetAfterOperation")+" ",
							getProperty("MessageTitleInfo"), 
							JOptionPane.INFORMATION_MESSAGE);
				
				return getProperty("InfoPaneRestoreFromXml_msg1");		  
	      }else
	      {
	    	  String errMsg = xmlParserTree(doc.getDocumentElement(), true);    	  
				if(!errMsg.equals(""))
				{
					return errMsg;
				}
				
				return getProperty("InfoPaneRestoreFromXml_msg1");
	      }
	   }
	   
	   /**
	    * Sections are applied in this fixed order and the first nonzero return stops the rest,
	    * returning that section's message. Trigger and threshold results are ignored. Returns ""
	    * when every checked parser returns 0.
	    */
	   private String xmlParserTree(Element root, boolean isParseLun) 
	   {
			String strRet = "";

			if (hostParamParser(root.getElementsByTagName(getSets("XML_TAG_HostSide_Setting"))) != 0) { 
				strRet = getProperty("InfoPaneRestoreFromXml_msg2");
				return strRet;
			}

			if (drvParamParser(root.getElementsByTagName(getSets("XML_TAG_DriveSide_Setting"))) != 0) { 
				strRet = getProperty("InfoPaneRestoreFromXml_msg3");
				return strRet;
			}

			if (dskArrayParamParser(root.getElementsByTagName(getSets("XML_TAG_DiskArray_Setting"))) != 0) { 
				strRet = getProperty("InfoPaneRestoreFromXml_msg4");
				return strRet;
			}

			if (cacheParamParser(root.getElementsByTagName(getSets("XML_TAG_CacheParam_Setting"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg5");
				return strRet;
			}

			if (netSettingParser(root.getElementsByTagName(getSets("XML_TAG_Communication_Lan"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg6");
				return strRet;
			}

			if (channelSettingParser(root.getElementsByTagName(getSets("XML_TAG_Channel_Setting"))) != 0) {				 
				strRet = getProperty("InfoPaneRestoreFromXml_msg7");
				return strRet;
			}

			if (ctrlSettingParser(root.getElementsByTagName(getSets("XML_TAG_Controller_Setting"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg8");
				return strRet;
			}
						
			triggerSettingParser(root.getElementsByTagName(getSets("XML_TAG_Trigger_Setting")));
			thresholdSettingParser(root.getElementsByTagName(getSets("XML_TAG_Threshold")));

			// The host LUN section is applied only for plain XML files. The byte-inverted file
			// path passes false.
			if ( isParseLun && lunSettingParser(root.getElementsByTagName(getSets("XML_TAG_Host_Lun_Setting"))) != 0) 
			{
				strRet = getProperty("InfoPaneRestoreFromXml_msg9");
				return strRet;
			}
			
			if (comportSettingParser(root.getElementsByTagName(getSets("XML_TAG_Communication_Rs232"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg10");
				return strRet;
			}			
			
			if (wwnParser(root.getElementsByTagName(getSets("XML_TAG_WWN_Setting"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg11");
				return strRet;
			}	
			
			if (remoteMediaExtentParser(root.getElementsByTagName(getSets("XML_TAG_Remote_ME"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg12");
				return strRet;
			}
			return strRet;
	   }
	   
	   private int wwnParser(NodeList  wwnRoots)
	   {
		   int retCode = 0;
		   String wwnName = "";
		   String hostID = "";		   
		   try {
			// All WWNs are deleted before any are added, even when the document has no WWN
			// section, so restoring such a file leaves none. A failed delete is only printed and
			// parsing continues.
			device.deleteAllWWN();
		   } catch (Exception e) {
			e.printStackTrace();
		   }
		   		   
		   for(int i=0; i<wwnRoots.getLength(); i++) {
				Node root = wwnRoots.item(i);

				Node child = root.getFirstChild();
				while (child != null) {
					
					if (child.getNodeType() == Node.ELEMENT_NODE
							&& child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_WWN_Alias"))) {
						
						wwnName = "";
						hostID = "";
						
						Node nchild = child.getFirstChild();
						while (nchild != null) {
							if ( nchild.getNodeType() == Node.ELEMENT_NODE
									&& nchild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_WWN_Name")))
							{
								// An empty element has no child, so the value stays "".
								if (nchild.getFirstChild() != null ) 
								{
									wwnName = nchild.getFirstChild().getNodeValue();
								}
							}else if ( nchild.getNodeType() == Node.ELEMENT_NODE
									&& nchild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_WWN_Host_ID")))
							{
								if ( nchild.getFirstChild() != null ) 
								{
									hostID = nchild.getFirstChild().getNodeValue();
								}								
							}
							nchild = nchild.getNextSibling();
						}
						// An alias is added only when both name and host id are non-empty.
						// Incomplete entries are skipped without an error.
						if ( wwnName.length() != 0 && hostID.length()!= 0 )
						{
							try {
								device.addWwn(hostID, wwnName);
							} catch (AgentException e) {
								e.printStackTrace();
							} catch (EIException e) {
								e.printStackTrace();
							}							
						}
					}
					child = child.getNextSibling();
				}
		   }		   
		   return retCode;
	   }


	/**
	 * Walks the root nodes for channel elements and their SCSI ID children, passing each to
	 * lunParser. Always returns 0, even when lunParser gives up.
	 */
	private int lunSettingParser(NodeList nodes){
    	int retCode = 0;
		int i,j;
		NodeList nChild;
		Node root;
		Node child;
		Node fChild;
		Node iChild;
		int logChNo = -1;

		int scsiid = -1;
		//현재 설정되어 있는 host Lun들을 모두 unmap 시킨다.
		if(mainFrame == null || mainFrame.isKeyShowSupport()){
			device.unMapAllLD();
		}

		for(i=0; i<nodes.getLength(); i++){
			root = nodes.item(i);
			child = root.getFirstChild();
			while(child != null){
				if(child.getNodeType() == Node.ELEMENT_NODE
						&& child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Channel"))){
					// Only the first attribute is read, whatever its name; channel elements
					// without attributes are skipped.
					if(child.getAttributes().getLength() > 0){
						fChild = child.getAttributes().item(0);
						if(fChild.getNodeValue() != null){
							logChNo = Integer.parseInt(fChild.getNodeValue());
						}
						nChild = child.getChildNodes();
						fChild = null;
						for(j=0; j<nChild.getLength(); j++){
							iChild = nChild.item(j);
							if(iChild.getNodeType() == Node.ELEMENT_NODE
									&& iChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_SCSI_ID"))){
								if(iChild.getAttributes().getLength() > 0){
									fChild = iChild.getAttributes().item(0);
									// A SCSI ID attribute that is not a decimal integer throws
									// here and ends the whole parse.
									scsiid = Integer.parseInt(fChild.getNodeValue());
									if(mainFrame == null || mainFrame.isKeyShowSupport()){
										lunParser(iChild, logChNo, scsiid);
									}
								}
							}
						}
					}
				}
				child = child.getNextSibling();
			}
		}
    	return retCode;
    }

    /**
     * Applies the LUN elements under one SCSI ID element. There are three paths: EonstorDS adds
     * snapshot filters through device, a non-null mainFrame updates its Dummy model, and otherwise
     * device gets host LUNs and filters.
     */
    private int lunParser(Node lunRoot, int logChNo, int scsiid){
    	int retCode = 0;
    	int i,j,k,l;
		NodeList nChild;
		NodeList nnChild;
		NodeList nodes = lunRoot.getChildNodes();
		Node child;
		Node fChild;
		int scsilun = -1;
		int LdLvId = -1;
		int partitionNo = -1;
		long longLdLvId = -1;
		long vvID = -1;
		long snapshotId = -1;
		int filterType = -1;
		int accessMode = -1;
		String strName = "";
		String strId = "";
		String strMask = "";
		int actualLun = -1;
		boolean isFilter = false;
		for(i=0; i<nodes.getLength(); i++){
			child = nodes.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE
					&& child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Number"))){
				// Unlike the channel and SCSI ID elements, no attribute-count check is made, so a
				// LUN number element without attributes throws.
				fChild = child.getAttributes().item(0);
				scsilun = Integer.parseInt(fChild.getNodeValue());

				nChild = child.getChildNodes();
				// isFilter is reset per LUN element so a filter entry on one LUN does not mark the
				// next.
				isFilter = false;
				for(j=0; j<nChild.getLength(); j++){
					fChild = nChild.item(j);
					if((fChild.getNodeType() == Node.ELEMENT_NODE
							&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Entry")))
							|| (fChild.getNodeType() == Node.ELEMENT_NODE
							&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_EntryNew")))){
						isFilter = true;
						// The break leaves fChild on the first filter-entry element, and every
						// isFilter branch below reads that node's children, so nothing may
						// reassign fChild between here and those reads.
						break;
					}
				}
				if(currentSWType == SWType.EonstorDS){
					long bitmap = -1;
					int base = 0;
					Channel chl = null;
					Channel[] chs = device.getHostChannel();
					for(k=0; k<chs.length; k++){
						chl = chs[k];
						if(chl.getLogicalChannelNumber() == logChNo){
							break;
						}
					}
					if(chl == null || chl.getLogicalChannelNumber() != logChNo){
						return -1;
					}
					bitmap = chl.getIDBitmap();
					// Only the low six bits hold the channel type; non-fiber channels use base 0.
					if((chl.getChannelType() & 0x3f) == Channel.FIBER){
						base = chl.getFiberHostIDBase();
					}
					int id = -1;
					// Bits 0-15 and 16-31 both give IDs 0-15, offset by base; with base 112 and
					// bit 19 set, id is 3 and it matches scsiid 115.
					for(k=0; k<32; k++){
						id = -1;
						if((bitmap>>k & 1) != 0){
							if(k<16){
								id = k;
							}else{
								id = k - 16;
							}
							if(id + base == scsiid){
								break;
							}
						}
					}
					if(id == -1 || id + base != scsiid){
						// Returning here also drops every later LUN element under this SCSI ID,
						// and lunSettingParser ignores the -1.
						return -1;
					}
					longLdLvId = -1;
					partitionNo = -1;
					vvID = -1;
					snapshotId = -1;

					if(isFilter){
						filterType = -1;
						accessMode = -1;
						strId = "";
						strMask = "";
						strName = "";
						nChild = fChild.getChildNodes();
						// Accepts both the old and the new filter tag names, so documents in
						// either form load.
						for(k=0; k<nChild.getLength(); k++){
							fChild = nChild.item(k);
							if(fChild.getNodeType() == Node.ELEMENT_NODE
									&& (fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter"))
											|| fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_FilterNew")))){
								nnChild = fChild.getChildNodes();
								for(l=0; l<nnChild.getLength(); l++){
									fChild = nnChild.item(l);
									if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
										if(fChild.getFirstChild() != null){
											// IDs are hexadecimal and partition and LUN numbers
											// decimal; parse failures are outside the try and
											// propagate to the caller.
											longLdLvId = Long.parseLong(fChild.getFirstChild().getNodeValue(),16);
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
										if(fChild.getFirstChild() != null){
											partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Part_ID"))){
										if(fChild.getFirstChild() != null){
											vvID = Long.parseLong(fChild.getFirstChild().getNodeValue(),16);
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Host_ID"))){
										if(fChild.getFirstChild() != null){
											strId = fChild.getFirstChild().getNodeValue();
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_ID_Mask"))){
										if(fChild.getFirstChild() != null){
											strMask = fChild.getFirstChild().getNodeValue();
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Type"))){
										if(fChild.getFirstChild() != null){
											// Filter type and access mode are matched against
											// localized property text; unmatched text leaves them
											// at -1.
											if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Include"))){
												filterType = 0;
											}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Exclude"))){
												filterType = 1;
											}
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Access_Mode"))){
										if(fChild.getFirstChild() != null){
											if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadWrite"))){
												accessMode = 0;
											}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadOnly"))){
												accessMode = 1;
											}
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Name"))){
										if(fChild.getFirstChild() != null){
											strName = fChild.getFirstChild().getNodeValue();
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Actual_Lun"))){
										if(fChild.getFirstChild() != null){
											actualLun = Integer.parseInt(fChild.getFirstChild().getNodeValue());
										}
									}else if(fChild.getNodeType() == Node.ELEMENT_NODE
											&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Snapshot_ID"))){
										if(fChild.getFirstChild() != null){
											snapshotId = Long.parseLong(fChild.getFirstChild().getNodeValue(),16);
										}
									}
								}
								//snapshot의 lun filter는 filter type이나 access mode가 없거나 read only 만 가능하다.
								//host id 와 host id mask 가 없다면 read only
								if(strId.equals("")
										&& strMask.equals("")){
									strId = "0000000000000000";
									strMask = "0000000000000000";
									filterType = 0;
									accessMode = 1;
								}
								try {
									BAT bat = null;
									// A Part_ID value takes precedence over a Snapshot_ID value;
									// with vvID 1A and snapshotId 2B, the filter is added for 1A,
									// and with neither present no filter is added.
									long batID = (vvID != -1?vvID:snapshotId);
									if(batID != -1){
										bat = device.getBATObject(batID);
										if(bat != null){
											// Only the New variant passes actualLun; both variants
											// take the mask before the ID.
											if(device.isSupportNewFilter){
												device.addSnapshotLunFilter_maskNew(logChNo, scsiid, scsilun, actualLun, filterType, accessMode, batID, strMask, strId, strName);
											}else{
												device.addSnapshotLunFilter_mask(logChNo, scsiid, scsilun, filterType, accessMode, batID, strMask, strId, strName);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						isFilter = false;
					}else{
						// An unfiltered LUN keeps nothing of an earlier filtered LUN.
						filterType = -1;
						accessMode = -1;
						actualLun = -1;
						nChild = child.getChildNodes();
						for(k=0; k<nChild.getLength(); k++){
							fChild = nChild.item(k);
							if(fChild.getNodeType() == Node.ELEMENT_NODE
									&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
								if(fChild.getFirstChild() != null){
									longLdLvId = Long.parseLong(fChild.getFirstChild().getNodeValue(),16);
								}
							}else if(fChild.getNodeType() == Node.ELEMENT_NODE
									&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
								if(fChild.getFirstChild() != null){
									partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
								}
							}else if(fChild.getNodeType() == Node.ELEMENT_NODE
									&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Part_ID"))){
								if(fChild.getFirstChild() != null){
									vvID = Long.parseLong(fChild.getFirstChild().getNodeValue(),16);
								}
							}else if(fChild.getNodeType() == Node.ELEMENT_NODE
									&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Snapshot_ID"))){
								if(fChild.getFirstChild() != null){
									// Here a Snapshot_ID also lands in vvID, so whichever of
									// Part_ID and Snapshot_ID comes later in the document wins.
									vvID = Long.parseLong(fChild.getFirstChild().getNodeValue(),16);
								}
							}
						}
						try {
							BAT vv = null;
							if(vvID != -1){
								vv = device.getBATObject(vvID);
								// The unfiltered mapping is sent as a filter with an all-zero host
								// ID and mask and an empty name.
								if(vv != null){
									strId = "0000000000000000";
									strMask = "0000000000000000";
									strName = "";
									if(device.isSupportNewFilter){
										device.addSnapshotLunFilterNew(logChNo, scsiid, scsilun, actualLun, filterType, accessMode, vvID, strMask, strId, strName);
									}else{
										device.addSnapshotLunFilter(logChNo, scsiid, scsilun, filterType, accessMode, vvID, strMask, strId, strName);
									}
								}
							}
						} catch (AgentException e) {
							e.printStackTrace();
						} catch (EIException e) {
							e.printStackTrace();
						}
					}
				}else{
					// lunParser is only called when mainFrame is null or key show support is on,
					// so this branch runs with key show support on and edits the Dummy model
					// rather than the device.
					if(mainFrame != null){
						DummyChannel chl = null;
						ArrayList hostChls = new ArrayList(mainFrame.getCurrentDevice().HCs.values());
						for(k=0; k<hostChls.size(); k++){
							chl = (DummyChannel)hostChls.get(k);
							if(chl.getChannelLogicalNum() == logChNo){
								break;
							}
						}
						if(chl == null || chl.getChannelLogicalNum() != logChNo){
							return (-1);
						}
						DummySCSIID scsi = null;
						DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
						DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
						chl.pscsiid.values().toArray(pids);
						chl.sscsiid.values().toArray(sids);
						// Primary IDs are searched first, then secondary; scsi is reset after each
						// miss so null after the loop means no match.
						for(k=0; k<chl.pscsiid.size() + chl.sscsiid.size(); k++){
							if(k<chl.pscsiid.size()){
								scsi = pids[k];
							}else{
								scsi = sids[k-chl.pscsiid.size()];
							}
							if(scsi.scsiid == scsiid){
								break;
							}
							scsi = null;
						}
						if(scsi == null){
							return (-1);
						}
						LdLvId = -1;
						partitionNo = -1;
						if(isFilter){
							filterType = -1;
							accessMode = -1;
							strId = "";
							strMask = "";
							strName = "";
							nChild = fChild.getChildNodes();
							for(k=0; k<nChild.getLength(); k++){
								fChild = nChild.item(k);
								if(fChild.getNodeType() == Node.ELEMENT_NODE
										&& (fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter"))
												|| fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_FilterNew")))){
									nnChild = fChild.getChildNodes();
									for(l=0; l<nnChild.getLength(); l++){
										fChild = nnChild.item(l);
										if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
											if(fChild.getFirstChild() != null){
												// LdLvID is hexadecimal and parsed into an int here,
												// unlike the long used on the EonstorDS path; a
												// value that does not fit throws outside the try.
												LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(),16);
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
											if(fChild.getFirstChild() != null){
												partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Host_ID"))){
											if(fChild.getFirstChild() != null){
												strId = fChild.getFirstChild().getNodeValue();
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_ID_Mask"))){
											if(fChild.getFirstChild() != null){
												strMask = fChild.getFirstChild().getNodeValue();
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Type"))){
											if(fChild.getFirstChild() != null){
												if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Include"))){
													filterType = 0;
												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Exclude"))){
													filterType = 1;
												}
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Access_Mode"))){
											if(fChild.getFirstChild() != null){
												if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadWrite"))){
													accessMode = 0;
												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadOnly"))){
													accessMode = 1;
												}
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Name"))){
											if(fChild.getFirstChild() != null){
												strName = fChild.getFirstChild().getNodeValue();
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Actual_Lun"))){
											if(fChild.getFirstChild() != null){
												actualLun = Integer.parseInt(fChild.getFirstChild().getNodeValue());
											}
										}
									}
									// The return value of getLun is not used.
									scsi.getLun(scsilun);
									DummyFilter filter = null;
									try {
										DummyLD ld = null;
										DummyLV lv = null;
										ld =  mainFrame.getCurrentDevice().getLd(LdLvId);
										if(ld != null){
											if(ld.logicalVolumeId != 0){
												// A drive with a nonzero logicalVolumeId is skipped;
												// this continue moves to the next filter-entry
												// child, not to the next LUN element.
												continue;
											}
											if(strId.equals("")
													&& strMask.equals("")){
												strId = "0000000000000000";
												strMask = "0000000000000000";
												filterType = 0;
												accessMode = 1;
											}
											// LD filters carry the ID in the first slot and 0 in
											// the second; the LV filter below swaps them. The
											// partition size is looked up by partitionNo, so that
											// index must exist in the map.
											filter = new DummyFilter(LdLvId, 0, partitionNo,0L,(Long)ld.getPartition().get(partitionNo),strName,strId,strMask,filterType,accessMode,false);
											// The actual LUN is stored only when the device
											// supports the new filter format.
											if(device.isSupportNewFilter){
												filter.setActualLun(actualLun);
											}
											scsi.addFilter(scsilun, ld, chl.getChannelLogicalNum(), partitionNo, filter);
										}else{
											lv = mainFrame.getCurrentDevice().getLv(LdLvId);
											filter = new DummyFilter(0, LdLvId, partitionNo,0L,(Long)lv.getPartition().get(partitionNo),strName,strId,strMask,filterType,accessMode,false);
											if(device.isSupportNewFilter){
												filter.setActualLun(actualLun);
											}
											scsi.addFilter(scsilun, lv, chl.getChannelLogicalNum(), partitionNo, filter);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}else{
							nChild = child.getChildNodes();
							for(k=0; k<nChild.getLength(); k++){
								fChild = nChild.item(k);
								if(fChild.getNodeType() == Node.ELEMENT_NODE
										&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
									if(fChild.getFirstChild() != null){
										LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(),16);
									}
								}else if(fChild.getNodeType() == Node.ELEMENT_NODE
										&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
									if(fChild.getFirstChild() != null){
										partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
									}
								}
							}
							DummyLD ld = null;
							DummyLV lv = null;
							ld =  mainFrame.getCurrentDevice().getLd(LdLvId);
							if(ld != null){
								if(ld.logicalVolumeId != 0){
									// Here continue skips to the next LUN element, so no LUN is
									// added for a drive inside a logical volume.
									continue;
								}
								scsi.addlun(scsilun, ld, logChNo, partitionNo, false);
							}else{
								lv = mainFrame.getCurrentDevice().getLv(LdLvId);
								scsi.addlun(scsilun, lv, logChNo, partitionNo, false);
							}
						}
					}else{
						Channel chl = null;
						Channel[] chs = device.getHostChannel();
						for(k=0; k<chs.length; k++){
							chl = chs[k];
							if(chl.getLogicalChannelNumber() == logChNo){
								break;
							}
						}
						if(chl == null || chl.getLogicalChannelNumber() != logChNo){
							return (-1);
						}
						long bitmap = chl.getIDBitmap();
						int base = 0;
						if((chl.getChannelType() & 0x3f) == Channel.FIBER){
							base = chl.getFiberHostIDBase();
						}

						int id = -1;
						for(k=0; k<32; k++){
							id = -1;
							if((bitmap>>k & 1) != 0){
								if(k<16){
									id = k;
								}else{
									id = k - 16;
								}
								if(id + base == scsiid){
									break;
								}
							}
						}
						if(id == -1 || id + base != scsiid){
							return (-1);
						}
						LdLvId = -1;
						partitionNo = -1;

						if(isFilter){
							filterType = -1;
							accessMode = -1;
							strId = "";
							strMask = "";
							strName = "";
							nChild = fChild.getChildNodes();
							for(k=0; k<nChild.getLength(); k++){
								fChild = nChild.item(k);
								if(fChild.getNodeType() == Node.ELEMENT_NODE
										&& (fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter"))
												|| fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_FilterNew")))){
									nnChild = fChild.getChildNodes();
									for(l=0; l<nnChild.getLength(); l++){
										fChild = nnChild.item(l);
										if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
											if(fChild.getFirstChild() != null){
												LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(),16);
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
											if(fChild.getFirstChild() != null){
												partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Host_ID"))){
											if(fChild.getFirstChild() != null){
												strId = fChild.getFirstChild().getNodeValue();
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_ID_Mask"))){
											if(fChild.getFirstChild() != null){
												strMask = fChild.getFirstChild().getNodeValue();
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Type"))){
											if(fChild.getFirstChild() != null){
												if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Include"))){
													filterType = 0;
												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameFilterType_Exclude"))){
													filterType = 1;
												}
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Access_Mode"))){
											if(fChild.getFirstChild() != null){
												if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadWrite"))){
													accessMode = 0;
												}else if(fChild.getFirstChild().getNodeValue().equalsIgnoreCase(getProperty("hostLunMapFrameAccessMode_ReadOnly"))){
													accessMode = 1;
												}
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Filter_Name"))){
											if(fChild.getFirstChild() != null){
												strName = fChild.getFirstChild().getNodeValue();
											}
										}else if(fChild.getNodeType() == Node.ELEMENT_NODE
												&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Actual_Lun"))){
											if(fChild.getFirstChild() != null){
												actualLun = Integer.parseInt(fChild.getFirstChild().getNodeValue());
											}
										}
									}
									if(strId.equals("")
											&& strMask.equals("")){
										strId = "0000000000000000";
										strMask = "0000000000000000";
										filterType = 0;
										accessMode = 1;
									}
									try {
										// The drive lookup only serves to skip volume members; an
										// ID with no drive object is still sent to the device with
										// the same arguments.
										LogicalDrive ld =  device.getLogicalDriveObject(LdLvId);
										if(ld != null){
											if(ld.getLogicalVolumeID() != 0){
												continue;
											}
											if(device.isSupportNewFilter){
												device.addHostLunFilterNew(logChNo, scsiid, scsilun, actualLun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
											}else{
												device.addHostLunFilter(logChNo, scsiid, scsilun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
											}
										}else{
											if(device.isSupportNewFilter){
												device.addHostLunFilterNew(logChNo, scsiid, scsilun, actualLun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
											}else{
												device.addHostLunFilter(logChNo, scsiid, scsilun, filterType, accessMode, LdLvId, partitionNo, strMask, strId, strName);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							isFilter = false;
						}else{
							nChild = child.getChildNodes();
							for(k=0; k<nChild.getLength(); k++){
								fChild = nChild.item(k);
								if(fChild.getNodeType() == Node.ELEMENT_NODE
										&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_LdLvID"))){
									if(fChild.getFirstChild() != null){
										LdLvId = Integer.parseInt(fChild.getFirstChild().getNodeValue(),16);
									}
								}else if(fChild.getNodeType() == Node.ELEMENT_NODE
										&& fChild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Host_Lun_Partition_Index"))){
									if(fChild.getFirstChild() != null){
										partitionNo = Integer.parseInt(fChild.getFirstChild().getNodeValue());
									}
								}
							}
							try {
								LogicalDrive ld =  device.getLogicalDriveObject(LdLvId);
								if(ld != null){
									// Drives inside a logical volume are not mapped; unknown IDs
									// still reach setHostLun.
									if(ld.getLogicalVolumeID() != 0){
										continue;
									}
								}
								device.setHostLun(logChNo, scsiid, scsilun, -1, -1, LdLvId, partitionNo);
							} catch (AgentException e) {
								e.printStackTrace();
							} catch (EIException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
    	return retCode;
    }


    /**
     * Applies the controller name and password from the children of each node. With a MainFrame,
     * the current device and its shared setPageData are used, and the page data is cleared and
     * refilled here. Otherwise this.device must be set, and a private SetPageData is used. Always
     * returns 0.
     */
    private int ctrlSettingParser(NodeList nodes) {
        int retCode = 0;
        boolean isChanged = false;
        Device device = null;
        SetPageData pageData = null;
        if(mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }

        for(int i = 0 ; i < nodes.getLength() ; i++) {
            Node root = nodes.item(i);
            Node child = root.getFirstChild();
            while(child != null) {
                if(child.getNodeType() == Node.ELEMENT_NODE) {
                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Name"))) {
                        device.getPage18();
                        pageData.clearPageData();
                        pageData.setPageNumber(0x01, 0x08);
                        isChanged = false;

                        if(child.getFirstChild() == null) {
                            pageData.addDataBlock(0x01, 0x00, "");
                        } else {
                            if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node fChild = child.getFirstChild();
                                String ctlname = fChild.getNodeValue();
                                // The localized "N/A" text stands for no name and is written as an
                                // empty string.
                                if(getProperty("N/A").equalsIgnoreCase(ctlname))
                                    ctlname = "";

                                pageData.addDataBlock(0x01, 0x00, ctlname);
                                isChanged = true;
                            }
                        }
                        try {
                            if(isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }

                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Passwd"))) {
                        String passwd = "";
                        // A missing or null value sets an empty password, and any exception from
                        // setPassword is ignored.
                        if(child.getFirstChild() == null) {
                            passwd = "";
                            try {
                                device.setPassword(0, passwd);
                            } catch (Exception e) {

                            }
                        } else {
                            if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {

                                Node fChild = child.getFirstChild();
                                passwd = fChild.getNodeValue() == null ? "" : fChild.getNodeValue();
                                try {
                                    device.setPassword(0, passwd);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
                child = child.getNextSibling();
            }
        }

        return retCode;
    }

    /**
     * Builds the trigger mask and value for page 5/1. A tag is read only when its condition holds:
     * redundancy enabled, a BBU found, an RS232 count other than 1, or a powCount other than 1.
     * Fan and Temperature have no condition. Always returns 0.
     */
    private int triggerSettingParser(NodeList nodes) {

        int retCode = 0;
        boolean isChanged           = false;
        boolean isChangedTemp       = false;
        Device device = null;
        SetPageData pageData = null;
        if(mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }

        int triggerValue    = 0;
        int triggerMask     = 0;
        int temperValue     = 0;
        boolean bbuEnable   = false;
        int powCount        = 0;

        Iterator units = device.SAFTEDevices.keySet().iterator();
        while(units.hasNext()) { // found bbu
            SAFTEUnit unit = (SAFTEUnit)units.next();
            // && binds before ||, so this reads "typeCode 0x02, or typeCode 0x03 with I2CIndex 0".
            // A type 0x02 unit counts at any I2C index.
            if(unit.typeCode == 0x02 || unit.typeCode == 0x03 && unit.I2CIndex == 0x00) {

                // The device list is copied first, so the scan walks a snapshot of it.
                CopyOnWriteArrayList list = new CopyOnWriteArrayList();
                list.addAll(device.SAFTEDevices.get(unit));
                Iterator devs = list.iterator();

                while(devs.hasNext()) {
                    SAFTEDevice dev = (SAFTEDevice) devs.next();
                    // A type 0x0B device with status bit 0x40 clear enables the BBU/CBM trigger. A
                    // status of 0x41 does not.
                    if(dev.typeCode == 0x0B && (dev.status & 0x40) != 0x40)
                        bbuEnable = true;

                    if(dev.typeCode == 0x01)
                        powCount++;
                }
            }
        }

        for(int i = 0 ; i < nodes.getLength() ; i++) {
            Node root = nodes.item(i);
            Node child = root.getFirstChild();
            while(child != null) {
                if(child.getNodeType() == Node.ELEMENT_NODE) {
                    if(device.isRedundantEnabled() && child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerController"))) {
                        // An empty trigger element is skipped.
                        if(child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue++;
                            // Bits are added, not ORed, so each trigger tag is expected once per
                            // root. A repeated tag carries into the next bit: two Fan tags give
                            // mask 0x20, not 0x10.
                            triggerMask += 0x01;
                            isChanged = true;
                        }
                    }
                    if(bbuEnable && (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerBBU")) || child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerCBM")))) {
                        if(child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x02;
                            triggerMask += 0x02;
                            isChanged = true;
                        }
                    }
                    if(device.getPage21().getRs232Count() != 1 && child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerUPS"))) {
                        if(child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x04;
                            triggerMask += 0x04;
                            isChanged = true;
                        }
                    }
                    if(powCount != 1 && child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerPower"))) {
                        if(child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x08;
                            triggerMask += 0x08;
                            isChanged = true;
                        }
                    }
                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerFan"))) {
                        if(child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x10;
                            triggerMask += 0x10;
                            isChanged = true;
                        }
                    }
                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerTemperature"))) {
                        if(child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            // Any value other than "Disable" turns the temperature trigger on, and
                            // the value also selects the delay index written below.
                            if(!triggerString.equals("Disable")) {

                                try {
                                    ValidValueList temperatureValueList = device.getPageDataValueList(5,1,12);

                                    int[] tList = temperatureValueList.getValueList();
                                    HashMap <String, Integer> timeList = new HashMap<String, Integer>();
                                    timeList.put("Enable", 0);
                                    // Labels mirror the device's value list in seconds, indexed
                                    // from 1, and "Enable" is index 0. Example: a list {60, 300,
                                    // 3600, 7200} gives "1 Min"=1, "5 Mins"=2, "1 Hour"=3, "2
                                    // Hours"=4. Entries that are not whole minutes get no label.
                                    for(int j = 0 ; j < temperatureValueList.getNumberOfValue() ; j++) {
                                        if(tList[j] % (60 * 60) == 0) {
                                            if(tList[j] == (60 * 60)) {
                                                timeList.put("1 " + getProperty("Hour"), j + 1);
                                            } else {
                                                timeList.put("" + (tList[j] / (60 * 60)) + " " + getProperty("Hours"), j + 1);
                                            }
                                        } else if (tList[j] % 60 == 0) {
                                            if(tList[j] == 60) {
                                                timeList.put("1 " + getProperty("Min"), j + 1);
                                            } else {
                                                timeList.put("" + (tList[j] / 60) + " " + getProperty("Mins"), j + 1);
                                            }
                                        }
                                    }

                                    // An unlisted label makes get() return null, and the unboxing
                                    // throws. The catch then leaves isChangedTemp false, while bit
                                    // 0x20 is still added below.
                                    temperValue = timeList.get(triggerString);
                                    isChangedTemp = true;
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                                triggerValue += 0x20;
                            }
                            triggerMask += 0x20;
                            isChanged = true;
                        }
                    }
                }
                child = child.getNextSibling();
            }

            // isChanged, triggerValue and triggerMask are not reset per root, so with several
            // roots each write carries the totals of the earlier roots.
            try {
                if(isChanged) {
                    device.getPage51();
                    pageData.clearPageData();
                    pageData.setPageNumber(0x05, 0x01);
                    // Example: Controller "Enable" and Fan "Disable" give mask 0x11 and value
                    // 0x01.
                    pageData.addDataBlock(0x08, triggerMask, triggerValue);
                    device.setPageData(pageData);

                    // The temperature delay goes out as a second write to page 5/1, at the same 12
                    // as the value list read above, so temperValue is an index into that list. If
                    // the first write throws, this write is skipped.
                    if(isChangedTemp) {
                        pageData.clearPageData();
                        pageData.setPageNumber(0x05, 0x01);
                        pageData.addDataBlock(12, 15, temperValue);
                        device.setPageData(pageData);
                    }
                }
            } catch (EIException eiEx) {
                eiEx.printStackTrace();
            } catch (AgentException agEx) {
                agEx.printStackTrace();
            }
        }

        return retCode;
    }

    /**
     * Applies lower and upper thresholds to the sensors of the selected units. Returns 0 when
     * every element is applied, and 0x01 at the first unknown tag, out-of-range or unparsable
     * value, or device error.
     */
    private int thresholdSettingParser(NodeList nodes) {

        int retCode = 0;
        Device device = null;
        SetPageData pageData = null;
        if(mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }

        String CPUTEMP          = "CPU Temperature";
        String BOARD1TEMP       = "Controller Temperature(1)";
        String BOARD2TEMP       = "Controller Temperature(2)";
        String BOARD3TEMP       = "Controller Temperature(3)";
        HashMap<String, Object> dStringToDevice = new HashMap<String, Object>();

        Iterator units = device.SAFTEDevices.keySet().iterator();
        while(units.hasNext()) {
            SAFTEUnit unit = (SAFTEUnit)units.next();
            // Only typeCode 0x02 units with controllerState bit 1 clear are searched, e.g.
            // controllerState 0x02 excludes the unit.
            if(unit.typeCode == 0x02 && (((unit.controllerState >> 1) & 0x01) != 0x01)) {
                int tmpDevCount = 0;
                Iterator devs = device.SAFTEDevices.get(unit).iterator();
                while(devs.hasNext()) {
                    SAFTEDevice tmp = (SAFTEDevice) devs.next();
                    tmpDevCount++;
                }
                // The copy loop stops at the array length, so a list that grew between the two
                // passes cannot overrun the array; the loop after it stops at the first empty
                // slot of a list that shrank.
                SAFTEDevice tmpDevices[] = new SAFTEDevice[tmpDevCount];
                Iterator devs1 = device.SAFTEDevices.get(unit).iterator();
                for(int devindex = 0; devs1.hasNext() && (devindex < tmpDevices.length) ; devindex++) {
                    SAFTEDevice tmp = (SAFTEDevice) devs1.next();
                    tmpDevices[devindex] = tmp;
                }
                for(int i = 0 ; i < tmpDevices.length && tmpDevices[i] != null ; i++) {
                    SAFTEDevice tmp = tmpDevices[i];
                    // Only named temperature (0x03) and voltage (0x05) devices are mapped. Entries
                    // with the generic "Temperature Sensor" or "Voltage Sensor" prefix, with an
                    // empty value string, or shown as "Board2 Temp Sensor" are skipped. A later
                    // device with the same deviceString replaces an earlier one.
                    if((tmp.typeCode == 0x03 && !tmp.deviceString.startsWith("Temperature Sensor")) || (tmp.typeCode == 0x05 && !tmp.deviceString.startsWith("Voltage Sensor"))) {
                        if(tmp.getDeviceValueString().equals("") || tmp.toString().equals("Board2 Temp Sensor"))
                            continue;
                        dStringToDevice.put(tmp.deviceString, tmp);
                        // Tags resolve through these names, so each name must equal a deviceString
                        // key collected here, or its tag fails below.
                        if(tmp.deviceString.equalsIgnoreCase("CPU Temp Sensor"))
                            CPUTEMP = "CPU Temp Sensor";
                        if(tmp.deviceString.equalsIgnoreCase("Board1 Temp Sensor"))
                            BOARD1TEMP = "Board1 Temp Sensor";
                        if(tmp.deviceString.equalsIgnoreCase("Board1 Temp Sensor"))
                            BOARD2TEMP = "Board2 Temp Sensor";
                        if(tmp.deviceString.equalsIgnoreCase("Board1 Temp Sensor"))
                            BOARD3TEMP = "Board3 Temp Sensor";
                    }
                }
            }
        }

        // Lookups use the exact node name, so these keys match case-sensitively, unlike the
        // equalsIgnoreCase tests in the other parsers.
        HashMap<String, String> tagToDString    = new HashMap<String, String>();
        tagToDString.put(getSets("XML_TAG_CPU_TEMP"), CPUTEMP);
        tagToDString.put(getSets("XML_TAG_Controller_TEMP1"), BOARD1TEMP);
        tagToDString.put(getSets("XML_TAG_Controller_TEMP2"), BOARD2TEMP);
        tagToDString.put(getSets("XML_TAG_Controller_TEMP3"), BOARD3TEMP);

        tagToDString.put(getSets("XML_TAG_Volt_3.3"), "+3.3V Value");
        tagToDString.put(getSets("XML_TAG_Volt_5"), "+5V Value");
        tagToDString.put(getSets("XML_TAG_Volt_12"), "+12V Value");

        for(int i = 0 ; i < nodes.getLength() ; i++) {
            Node root = nodes.item(i);
            Node child = root.getFirstChild();
            while(child != null) {
                if(child.getNodeType() == Node.ELEMENT_NODE) {
                    SAFTEDevice obj = (SAFTEDevice)dStringToDevice.get(tagToDString.get(child.getNodeName()));
                    // An element with no matching sensor stops the parse with 0x01. Changes from
                    // earlier elements have already been sent to the device.
                    if(obj == null) {
                        return 0x01;
                    }
                    try {

                        if(obj instanceof VoltageSensor) {
                            VoltageSensor vs = (VoltageSensor)obj;
                            float data[] = vs.getVoltageThreshold();
                            // 999 and -999 mark a missing Lower or Upper, -2 means Default and -1
                            // means Disabled. A missing bound keeps its marker and fails the range
                            // check below unless the range reaches it, so in practice both bounds
                            // are needed.
                            float min = 999.0f;
                            float max = -999.0f;
                            boolean inValid = false;
                            try {
                                Node current = child.getFirstChild();
                                while(current != null) {
                                    if(current.getNodeName().equals(getSets("XML_TAG_Lower"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))){
                                                min = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                min = -1.0f;
                                            } else {
                                                // The unit suffix is stripped before parsing, so
                                                // "12.5V" becomes 12.5. Text that still does not
                                                // parse is caught below and rejects the element.
                                                min =  Float.parseFloat(current.getFirstChild().getNodeValue().replace("V", ""));
                                            }
                                        }
                                    }
                                    if(current.getNodeName().equals(getSets("XML_TAG_Upper"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))) {
                                                max = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                max = -1.0f;
                                            } else {
                                                max = Float.parseFloat(current.getFirstChild().getNodeValue().replace("V", ""));
                                            }
                                        }
                                    }
                                    current = current.getNextSibling();
                                }
                                // explicit values must lie within the sensor's allowed range
                                if((min != -2.0f && min != -1.0f && !(min >= data[1] && min <= data[0]))
                                        || (max != -2.0f && max != -1.0f && !(max >= data[5] && max <= data[4]))) {
                                    inValid = true;
                                }
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                inValid = true;
                            }

                            if(inValid) {
                                return 0x01;
                            } else {
                                // Values above 1.0 V are scaled to device units, e.g. 3.3 V with
                                // voltageUnit 10 gives 330. The markers -1 and -2 and values up to
                                // 1.0 are sent as truncated ints, so 0.8 becomes 0.
                                int lower = (int)min;
                                if(min > 1.0f) {
                                    lower = (int)(min * 1000.0f / vs.voltageUnit);
                                }
                                // Default sends -2 and caches the sensor's own default, while
                                // Disabled sends -1 and caches -1. The third argument is 0x01 for
                                // the lower bound here and 0x02 for the upper bound below.
                                if(min == -2.0f){
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x01, -2);
                                    vs.setMinVoltageThreshold(vs.getDefLowVoltageThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x01, lower);
                                    vs.setMinVoltageThreshold(min);
                                }


                                int upper= (int)max;
                                if(max > 1.0f) {
                                    upper = (int) (max * 1000.0f / vs.voltageUnit);
                                }
                                if(max == -2.0f) {
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x02, -2);
                                    vs.setMaxVoltageThreshold(vs.getDefHighVoltageThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x02, upper);
                                    vs.setMaxVoltageThreshold(max);
                                }
                            }
                        } else if(obj instanceof TemperatureSensor) {
                            TemperatureSensor ts = (TemperatureSensor)obj;
                            float data[] = ts.getTemperatureThreshold();
                            float min = 999.0f;
                            float max = -999.0f;
                            boolean inValid = false;
                            try {
                                Node current = child.getFirstChild();
                                while(current != null) {
                                    if(current.getNodeName().equals(getSets("XML_TAG_Lower"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))) {
                                                min = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                min = -1.0f;
                                            } else {
                                                min =  Float.parseFloat(current.getFirstChild().getNodeValue().replace("C", ""));
                                            }
                                        }
                                    }
                                    if(current.getNodeName().equals(getSets("XML_TAG_Upper"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))) {
                                                max = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                max = -1.0f;
                                            } else {
                                                max = Float.parseFloat(current.getFirstChild().getNodeValue().replace("C", ""));
                                            }
                                        }
                                    }
                                    current = current.getNextSibling();
                                }
                                // explicit values must lie within the sensor's allowed range
                                if((min != -2.0f && min != -1.0f && !(min >= data[1] && min <= data[0]))
                                        || (max != -2.0f && max != -1.0f && !(max >= data[5] && max <= data[4]))) {
                                    inValid = true;
                                }
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                inValid = true;
                            }

                            if(inValid) {
                                return 0x01;
                            } else {
                                // Celsius is shifted by 273 and scaled by tempUnit, e.g. 50 C with
                                // tempUnit 100 gives (50 + 273) * 1000 / 100 = 3230. The lower
                                // bound is scaled once it reaches getMinLowTemperatureThreshold(),
                                // the upper bound only when above 1.0.
                                int lower = (int)min;
                                if(min >= ts.getMinLowTemperatureThreshold()) {
                                    lower = (int)((min + 273) * 1000 / ts.tempUnit);
                                }
                                if(min == -2.0f){
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x01, -2);
                                    ts.setMinTemperatureThreshold(ts.getDefLowTemperatureThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x01, lower);
                                    ts.setMinTemperatureThreshold(min);
                                }

                                int upper= (int)max;
                                if(max > 1.0f) {
                                    upper = (int) ((max + 273) * 1000 / ts.tempUnit);
                                }
                                if(max == -2.0f) {
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x02, -2);
                                    ts.setMaxTemperatureThreshold(ts.getDefHighTemperatureThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x02, upper);
                                    ts.setMaxTemperatureThreshold(max);
                                }
                            }
                        }
                    } catch(Exception ex) {
                        // Any failure while applying a sensor, including one from
                        // setDeviceConfiguration, ends the parse with 0x01 and leaves the
                        // remaining elements unprocessed.
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                        return 0x01;
                    }
                }
                child = child.getNextSibling();
            }
        }

        return retCode;
    }

	/*
	 * Parses the host-side parameter nodes and writes each setting to the
	 * device as page data.
	 */
	private int hostParamParser(NodeList nodeList) {

		// Each element child with a recognised tag becomes one page write: the shared pageData is
		// cleared, its page number set, one block added, and the page sent only if isChanged.
		// Device errors are printed and the loop goes on, so the return value is always 0.
		int retCode = 0;
		boolean isChanged = false;
		Device device = null;
		SetPageData pageData = null;
		// With a MainFrame, writes go to the current device's realDevice and reuse that device's
		// own SetPageData, which is left holding the last element's block. Otherwise this.device
		// and a fresh SetPageData are used. The local device hides the field of the same name.
		if (mainFrame != null) {
			device = mainFrame.getCurrentDevice().realDevice;
			pageData = mainFrame.getCurrentDevice().ctlrParameter.
					setPageData;
		} else {
			device = this.device;
			pageData = new SetPageData();
		}
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			Node childNode = node.getFirstChild();
			for (; childNode != null; childNode = childNode.getNextSibling()) {
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {

					if (childNode.getNodeName().equalsIgnoreCase(getSets(
							"XML_TAG_HostSide_MaxIoCount"))) {
						// Max queued IO count
						isChanged = false;
						pageData.clearPageData(); // clear the page data
						pageData.setPageNumber(6, 1);
						// An empty element writes the page's default host queue count.
						if (childNode.getFirstChild() == null) {
							pageData.addDataBlock(2L, 0L,
									device.getPage61().getDefaultHostQueCount());
							isChanged = true;
						} else if (childNode.getFirstChild().getNodeType() ==
								Node.TEXT_NODE) {
							int minIndex = device.getPage61().getMinHostQueCount();
							int maxIndex = device.getPage61().getMaxHostQueCount();
							Node tempNode = childNode.getFirstChild();
							String value = tempNode.getNodeValue() == null ?
								getProperty("HostSideMaxQueueIoAuto") :
								tempNode.getNodeValue();
							// Index i1 stands for a queue count of 1 << (i1 - 1), and index 0
							// matches only the auto text. For example, text "16" matches i1 = 5,
							// and 5 is what gets written. Text that matches no index writes
							// nothing.
							for (int i1 = minIndex; i1 <= maxIndex; i1++) {
								if (i1 == 0) {
									if (getProperty("HostSideMaxQueueIoAuto").
											equalsIgnoreCase(value)) {
										pageData.addDataBlock(2L, 0L, 0L);
										isChanged = true;
										break;
									}
								} else if (Integer.toString(1 << (i1 - 1)).
										equalsIgnoreCase(value)) {
									pageData.addDataBlock(
											2L, 0L, i1);
									isChanged = true;
									break;
								}
							}
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException eiEx) {
							eiEx.printStackTrace();
						} catch (AgentException agEx) {
							agEx.printStackTrace();
						}

					} else if (childNode.getNodeName().equalsIgnoreCase(
							getSets("XML_TAG_HostSide_LunsPerID"))) {
						// Luns Per ID
						isChanged = false;
						pageData.clearPageData(); // clear the page data
						pageData.setPageNumber(6, 1);
						if (childNode.getFirstChild() == null) {
							pageData.addDataBlock(3L, 0L, device.getPage61().getDefaultLuns());
							isChanged = true;
						} else if (childNode.getFirstChild().getNodeType() ==
								Node.TEXT_NODE) {
							int minIndex = device.getPage61().getMinLuns();
							int maxIndex = device.getPage61().getMaxLuns();
							Node tempNode = childNode.getFirstChild();
							String value = tempNode.getNodeValue() == null ?
								"0" :
								tempNode.getNodeValue();
							for (int i1 = minIndex; i1 <= maxIndex; i1++) {
								// Only the number before the first space is parsed. So "8 LUNs"
								// and "8" read as 8 and match i1 = 4, because 1 << 3 = 8. Text
								// that does not start with a number throws out of this method.
								if (Integer.parseInt(value.trim().split(" ")[0]) ==
										(1 << (i1 - 1))) {
									pageData.addDataBlock(
											3L, 0L, i1);
									isChanged = true;
									break;
								}
							}
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException eiEx) {
							eiEx.printStackTrace();
						} catch (AgentException agEx) {
							agEx.printStackTrace();
						}

					}
					// The tags below are recognised only when device.support347FW is set.
					if (device
							.support347FW) /* from here is for 347 new fw */ {
						if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_MaxConcurrentHostLUNConnection"))) // Tunable
							// Parameter
							// list
							// for
							// 347
							// fw
						{
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							HostSideValidValueList valueList = null;
							// A failed lookup leaves valueList null, and the setting is skipped.
							try {
								valueList = device
										.getHostSideValidValueList(6, 1, 4);
							} catch (Exception e) {
								Tool.printDebugMsg(e);
							}

							if (valueList == null) {
								// The list could not be read, so this setting is left as it is.
							} else if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(4L, 0L,
										valueList.getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								try {
									valueList = device
											.getHostSideValidValueList(6, 1, 4);
								} catch (Exception e) {
								}
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									// strip the "(Default)" prefix
									if (tempNode.getNodeValue().startsWith(
											"(Default)")) {
										// "(Default)" is nine characters, so substring(9) keeps
										// only what follows; "(Default)8" gives "8".
										value = tempNode.getNodeValue()
												.substring(9);
									} else {
										value = tempNode.getNodeValue();
									}

								} else {
									value = Integer.toString(valueList
											.getDefaultValue());
								}
								// not default value
								if (!Integer.toString(valueList.getDefaultValue())
										.equalsIgnoreCase(value)) {
									int[] intValue = valueList
											.getValueList();
									for (int i1 = 0; i1 < intValue.length; i1++) {
										if (Integer.toString(intValue[i1]).
												equalsIgnoreCase(value)) {
											pageData.addDataBlock(4L, 0L,
													i1 + valueList.getBaseIndex());
											isChanged = true;
											break;
										}
									}
								} else {
									pageData.addDataBlock(4L, 0L, valueList
											.getDefaultIndex());
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_TagsReservedPerHostLUNConnection"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							HostSideValidValueList valueList = null;
							try {
								valueList = device
										.getHostSideValidValueList(6, 1, 5);
							} catch (Exception e) {
								Tool.printDebugMsg(e);
							}
							if (valueList == null) {
								// The list could not be read, so this setting is left as it is.
							} else if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(5L, 0L,
										valueList.getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								try {
									valueList = device
											.getHostSideValidValueList(6, 1, 5);
								} catch (Exception e) {
								}
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									// strip the "(Default)" prefix
									if (tempNode.getNodeValue().startsWith(
											"(Default)")) {
										value = tempNode.getNodeValue()
												.substring(9);
									} else {
										value = tempNode.getNodeValue();
									}

								} else {
									value = Integer.toString(valueList
											.getDefaultValue());
								}

								// This tag has no default shortcut. Every value, the default
								// included, is written as its list position plus getBaseIndex.
								int[] intValue = valueList.getValueList();

								for (int i1 = 0; i1 < intValue.length; i1++) {
									if (Integer.toString(intValue[i1]).
											equalsIgnoreCase(value)) {
										pageData.addDataBlock(5L, 0L,
												i1 + valueList.getBaseIndex());
										isChanged = true;
										break;
									}
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_PeripheralDevQualifier"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(6L, 1L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									value = tempNode.getNodeValue();
								} else {
									value = getProperty("HostSidePeripheralQualifierConnect");
								}

								// Text matching neither property leaves isChanged false, so
								// nothing is sent.
								if (value.equals(getProperty("HostSidePeripheralQualifierConnect"))) {
									pageData.addDataBlock(6L, 1L, 0L);
									isChanged = true;
								} else if (value.equals(getProperty("HostSidePeripheralQualifierNoConnect"))) {
									pageData.addDataBlock(6L, 1L, 1L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_DevSupportRemovableMedia"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(6L, 2L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									value = tempNode.getNodeValue();
								} else {
									value = getProperty("HostSidePeripheralDevSupportMediaDis");
								}

								// Text matching neither property leaves isChanged false, so
								// nothing is sent.
								if (value.equals(getProperty("HostSidePeripheralDevSupportMediaDis"))) {
									pageData.addDataBlock(6L, 2L, 0L);
									isChanged = true;
								} else if (value.equals(getProperty("HostSidePeripheralDevSupportMediaEn"))) {
									pageData.addDataBlock(6L, 2L, 2L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_LunApplicability"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);

							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(6L, 16L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									value = tempNode.getNodeValue();
								} else {
									value = getProperty("HostSideLUNApplicabilityAll");
								}

								// Only the AllNew and LUN0 properties are matched here. Other text
								// sends nothing.
								if (value.equals(getProperty("HostSideLUNApplicabilityAllNew"))) {
									pageData.addDataBlock(6L, 16L, 0L);
									isChanged = true;
								} else if (value.equals(getProperty("HostSideLUNApplicabilityLUN0"))) {
									pageData.addDataBlock(6L, 16L, 16L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_PeripheralDevType"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);

							isChanged = false;
							HostSideValidValueList valueList = null;
							try {
								valueList = device
										.getHostSideValidValueList(6, 1, 7);
							} catch (Exception e) {
								Tool.printDebugMsg(e);
							}
							if (valueList == null) {
								// The list could not be read, so this setting is left as it is.
							} else if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(7L, 0L,
										valueList.getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								try {
									valueList = device
											.getHostSideValidValueList(6, 1,
													7);
								} catch (Exception e) {
								}
								String[] periTypeList = valueList
										.getTypeValueList();
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									// The type code comes from the node value, after the eight
									// characters of "(TYPE = " up to the first ")", with every "X"
									// removed.
									value = tempNode.getNodeValue().substring(8,
											tempNode.getNodeValue().indexOf(")"));
									value = value.replace("X", "");
								} else {
									value = periTypeList[valueList
											.getDefaultIndex()];
								}

								// "7F" is written as index 0. A code found at list position i1 is
								// written as i1 + 1, not offset by getBaseIndex as the other lists
								// are. For example, a code at position 2 is sent as 3.
								if (!value.equalsIgnoreCase("7F")) {
									int[] intValue = valueList
											.getValueList();
									// The loop runs to intValue.length but indexes periTypeList,
									// so both lists must have the same length. A code not in the
									// list writes nothing.
									for (int i1 = 0; i1 < intValue.length; i1++) {
										if (periTypeList[i1]
												.equalsIgnoreCase(value)) {
											pageData.addDataBlock(7L, 0L,
													i1 + 1);
											isChanged = true;
											break;
										}
									}
								} else {
									pageData.addDataBlock(7L, 0L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_CylinderHeadSector"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);

							isChanged = false;
							boolean res = false;
							HostSideValidValueList valueList = null;
							HashMap valueCountMap = null;
							try {
								valueList = device.getHostSideValidValueList(
										6, 1, 8);
							} catch (Exception e) {
								Tool.printDebugMsg(e);
							}
							if (valueList == null) {
								// The list could not be read, so this setting is left as it is.
							} else if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(8L, 0L, valueList.
										getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								try {
									valueList = device.
											getHostSideValidValueList(
													6, 1, 8);
								} catch (Exception e) {
								}
								valueCountMap = valueList.getvalueCountMap();
								Node tempNode = childNode.getFirstChild();
								String value = "";
								String[] strValue = null;
								long[] intValue = new long[3];
								if (tempNode.getNodeValue() != null) {
									if (tempNode.getNodeValue().equals(
											getProperty(
													"HostSideCylinderHeadSectorDefault"))) {
										strValue = new String[3];
										for (int i1 = 0; i1 < strValue.length;
												i1++) {
											strValue[i1] = "0";
										}
									} else {
										// The first eight characters of the text are dropped. The
										// rest is split on commas into the three fields compared
										// below.
										value = tempNode.getNodeValue().
												substring(8,
												tempNode.getNodeValue().length());
										strValue = value.split(",");
										// decide each value is what meaning
										for (int i1 = 0; i1 < strValue.length;
												i1++) {
											// A field containing "Variable" becomes "0". Otherwise
											// the text from two characters past "<" is kept, or
											// else from two past "-"; for "a - 16" that gives
											// "16". A field with neither marker loses only its
											// first character, since indexOf returns -1.
											if (strValue[i1].indexOf("Variable") ==
													-1) { // if the
												// value is
												// not Variable
												if (strValue[i1].indexOf("<") !=
														-1) {
													strValue[i1] = strValue[i1].
															substring(
													strValue[i1].indexOf(
															"<") + 2,
													strValue[i1].length());
												} else {
													strValue[i1] = strValue[i1].
															substring(
													strValue[i1].indexOf(
															"-") + 2,
													strValue[i1].length());
												}
											} else {
												strValue[i1] = "0";
											}

										}
									}
								} else {
									strValue = new String[3];
									for (int i1 = 0; i1 < strValue.length; i1++) {
										strValue[i1] = "0";
									}
								}

								// All three strings must equal the map entry under the same key,
								// and the matching key is written as the index. strValue must hold
								// at least three entries.
								for (int i1 = 0; i1 < valueList.getNumberfValue();
										i1++) {
									Iterator itr = valueCountMap.keySet().
											iterator();
									Integer key;
									String[] valueCount = null;
									while (itr.hasNext()) {
										key = (Integer) itr.next();
										if (key.intValue() == i1) {
											valueCount = (String[]) valueCountMap.
													get(key);
											if (valueCount[0].equals(strValue[0]) &&
													valueCount[1].equals(strValue[1]) &&
													valueCount[2].
													equals(strValue[2])) {
												pageData.addDataBlock(8L, 0L, key.
														intValue());
												isChanged = true;
												res = true;
												break;
											}
										}
									}
								}

								// no matching entry: fall back to index 0
								if (!res) {
									pageData.addDataBlock(8L, 0L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
						else if (isHasIscsi && childNode
							.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_JumboFrames"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 2L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String jumboFrameOpt = "";
								if (tempNode.getNodeValue() != null) {
									jumboFrameOpt = tempNode.getNodeValue();
								} else {
									jumboFrameOpt = getProperty("Enable");
								}

								// An empty element writes 0, and a text node with a null value
								// counts as Enable. Any text other than the Enable property turns
								// the setting off.
								if (jumboFrameOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 2L, 2L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 2L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
						else if (isHasIscsi && childNode
							.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_LoginAuth"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 1L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String loginAuthChapOpt = "";
								if (tempNode.getNodeValue() != null) {
									loginAuthChapOpt = tempNode.getNodeValue();
								} else {
									loginAuthChapOpt = getProperty("Enable");
								}

								// Enable writes 1 and any other text writes 0. Only a text node
								// with a null value defaults to Enable.
								if (loginAuthChapOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 1L, 1L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 1L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
					}

					/* from here is for 347 new fw ===end */

					if (isHasIscsi) {
						// The handling matches the branch under support347FW. When that flag and
						// isHasIscsi are both set, a matching element is sent to the device twice.
						if (isHasIscsi && childNode.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_JumboFrames"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 2L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String jumboFrameOpt = "";
								if (tempNode.getNodeValue() != null) {
									jumboFrameOpt = tempNode.getNodeValue();
								} else {
									jumboFrameOpt = getProperty("Enable");
								}

								if (jumboFrameOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 2L, 2L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 2L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						} else if (isHasIscsi && childNode
							.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_LoginAuth"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 1L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String loginAuthChapOpt = "";
								if (tempNode.getNodeValue() != null) {
									loginAuthChapOpt = tempNode.getNodeValue();
								} else {
									loginAuthChapOpt = getProperty("Enable");
								}

								if (loginAuthChapOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 1L, 1L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 1L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
					}

					// Only the fibre connection option element rewrites block 1 of page 6/1, and only
					// when isHasFibre is set.
					if (isHasFibre && childNode.getNodeName().equalsIgnoreCase(
							getSets("XML_TAG_HostSide_FibreConnectOption"))) {
						// Fibre Opt
						pageData.clearPageData(); // clear the page data
						pageData.setPageNumber(6, 1);
						isChanged = false;

						if (childNode.getFirstChild() == null) {
							pageData.addDataBlock(1L, 48L, 0L);
							isChanged = true;
						} else if (childNode.getFirstChild().getNodeType() ==
								   Node.TEXT_NODE) {
							Node tempNode = childNode.getFirstChild();
							String value = "";
							if (tempNode.getNodeValue() != null) {
								value = tempNode.getNodeValue();
							} else {
								value = getProperty("HostSideFibreOptLoop");
							}

							// Loop, point and auto write 0, 16 and 32 with 48 as the second
							// argument. Point and auto are accepted only when isHostFC4G is false;
							// otherwise nothing is written.
							if (value.equals(getProperty(
									"HostSideFibreOptLoop"))) {
								pageData.addDataBlock(1L, 48L, 0L);
								isChanged = true;
							} else if (value.equals(getProperty(
									"HostSideFibreOptPoint")) &&
									 (!isHostFC4G)) {
								pageData.addDataBlock(1L, 48L, 16L);
								isChanged = true;
							} else if (value.equals(getProperty(
									"HostSideFibreOptAuto")) && (!isHostFC4G)) {
								pageData.addDataBlock(1L, 48L, 32L);
								isChanged = true;
							}
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException eiEx) {
							Tool.printDebugMsg(eiEx);
							eiEx.printStackTrace();
						} catch (AgentException agEx) {
							Tool.printDebugMsg(agEx);
							agEx.printStackTrace();
						}
					}
				}
			}
		}
		return retCode;
	}

  /** Page No.4 Disk Array Parameters Page <br>
   * @param nodes Node List
   * @return error code, 0 if success, other value is fail */
  private int dskArrayParamParser(NodeList nodes)
  {
    // Never reassigned, so the method always returns 0; failed writes are only printed.
    int retCode = 0;

    boolean isChanged = false;

    Device device = null;
    SetPageData pageData = null;

    if (mainFrame != null)
    {
      // With a main frame, the current device's own SetPageData object is reused and cleared
      // before each write, so it carries only the last block sent.
      device = this.mainFrame.getCurrentDevice().realDevice;
      pageData = this.mainFrame.getCurrentDevice().ctlrParameter.setPageData;
    }//if
    else
    {
      device = this.device;
      pageData = new SetPageData();
    }//else

    // Every root's direct element children are matched by tag name, ignoring case; other children
    // are skipped.
    for (int i = 0; i < nodes.getLength(); i++)
    {
      
      Node root = nodes.item(i);

      for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
      {
        // Cleared for every child so each write holds one field only; each tag branch clears it
        // again before adding its block.
        pageData.clearPageData();
        pageData.setPageNumber(4, 1);
        if (child.getNodeType() == Node.ELEMENT_NODE)
        {
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_Priority")))
          {
            // Reset per tag so a match in an earlier tag cannot trigger a write here.
            isChanged = false;

            // An empty element writes the device's default rebuild priority index.
            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(2L, 0L, device.getPage41().getDefaultRebuildPriIndex());
              isChanged = true;
            }//if
            else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE)
            {
              Node fChild = child.getFirstChild();
              int[] priorityRef =
              {
                2, 0, 0 };
              // A missing node value is treated as the default priority.
              String priority = fChild.getNodeValue() == null ? this.getProperty("PriorityDefault") : fChild.getNodeValue();
              if (this.getProperty("PriorityDefault").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, device.getPage41().getDefaultRebuildPriIndex());
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityLow").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 0L);
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityNormal").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 1L);
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityImproved").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 2L);
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityHigh").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 3L);
                isChanged = true;
              }//if
            } //if

            try
            {
              // Written for an empty element or a text that matched a known value.
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              agEx.printStackTrace();
            }//catch
          }//if

          // Initial write is the block at (3, 2): 0 disabled, 1 enabled, and an empty element
          // disables it.
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_InitialWrite")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;

            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(3L, 2L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String init = fChild.getNodeValue() == null ? this.getProperty("Disabled") : fChild.getNodeValue();
                if (this.getProperty("Disabled").equalsIgnoreCase(init))
                {
                  pageData.addDataBlock(3L, 2L, 0L);
                  isChanged = true;
                }//if
                else if (this.getProperty("Enabled").equalsIgnoreCase(init))
                {
                  pageData.addDataBlock(3L, 2L, 1L);
                  isChanged = true;
                }//if
              }//if
            }//else
            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              agEx.printStackTrace();
            }//catch
          }//if

          // Rebuild write is the block at (3, 4), with the same 0 or 1 values as initial write.
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_RebuildWrite")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;

            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(3L, 4L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String rebuild = fChild.getNodeValue() == null ? this.getProperty("Disabled") : fChild.getNodeValue();
                if (this.getProperty("Disabled").equalsIgnoreCase(rebuild))
                {
                  pageData.addDataBlock(3L, 4L, 0L);
                  isChanged = true;
                }//if
                else if (this.getProperty("Enabled").equalsIgnoreCase(rebuild))
                {
                  pageData.addDataBlock(3L, 4L, 1L);
                  isChanged = true;
                }//if
              }//if
            }//else

            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              agEx.printStackTrace();
            }//catch        

          }//if

          //Normal Write
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_NormalWrite")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;
            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(3L, 1L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String normal = fChild.getNodeValue() == null ? "2" : fChild.getNodeValue();
                if (this.getProperty("Disabled").equalsIgnoreCase(normal))
                {
                  pageData.addDataBlock(3L, 1L, 0L);
                  isChanged = true;
                }//if
                else if (this.getProperty("Enabled").equalsIgnoreCase(normal))
                {
                  pageData.addDataBlock(3L, 1L, 1L);
                  isChanged = true;
                }//if
              }//if
            }//else
            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              agEx.printStackTrace();
            }//catch
          }//if

          //Response Timeout
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_ResponseTimeout")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            ValidValueList timeoutlst = null;

            isChanged = false;

            // The empty-element branch and the text branch each set isChanged for the write below.
            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(4L, 0L, 65535L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String strTime = fChild.getNodeValue() == null ? this.getProperty("Disable") : fChild.getNodeValue();
                // The Disable text writes 0 to block (4, 0); any other text must be a whole number
                // of the device's list.
                if (this.getProperty("Disable").equalsIgnoreCase(strTime))
                {
                  pageData.addDataBlock(4L, 0L, 0L);
                  isChanged = true;
                }//if
                else
                {

                  int time = 0;
                  int baseIdx = 0;

                  try
                  {
                    // A non-numeric value or a failed list lookup is swallowed and nothing is
                    // written.
                    time = Integer.parseInt(strTime);
                    timeoutlst = device.getPageDataValueList(4, 1, 4);
                    baseIdx = timeoutlst.getBaseIndex();

                    int[] timeoutList = timeoutlst.getValueList();

                    // The list position is sent, not the time itself, and position 0 is never
                    // matched. For a list {a, 5, 10, 30}, the text "10" sends 2. A time listed
                    // twice adds a block per match.
                    for (int index = 1; index < timeoutList.length; index++)
                    {
                      if (time == timeoutList[index])
                      {
                        pageData.addDataBlock(4L, 0L, index);
                        isChanged = true;
                      }//if
                    }//for
                  }
                  catch (Exception ex)
                  {

                  }
                }
              }//if
            }//else

            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              Tool.printDebugMsg(eiEx);
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              Tool.printDebugMsg(agEx);
              agEx.printStackTrace();
            }//catch
          }//if

          // AV optimization is the block at (5, 1): 0 disabled, 1 for "Fewer Streaming", 2 for
          // "Multiple Streaming".
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_AVOptimization")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;

            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(5L, 1L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String normal = fChild.getNodeValue() == null ? this.getProperty("Disable") : fChild.getNodeValue();
                if (normal.equalsIgnoreCase(this.getProperty("Disabled")))
                {
                  pageData.addDataBlock(5L, 1L, 0L);
                  isChanged = true;
                }//if
                else if (normal.equalsIgnoreCase("Fewer Streaming"))
                {
                  pageData.addDataBlock(5L, 1L, 1L);
                  isChanged = true;
                }//if
                else if (normal.equalsIgnoreCase("Multiple Streaming"))
                {
                  pageData.addDataBlock(5L, 1L, 2L);
                  isChanged = true;
                }//if
              }//if
            }//else
            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              Tool.printDebugMsg(eiEx);
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              Tool.printDebugMsg(agEx);
              agEx.printStackTrace();
            }//catch
          }//if
        }//if
      }//for
    }//for

    return retCode;
  }//dskArrayParamParser


    /**
     * <p> Parser Drive Side Setting node to set drive side parameter.
     * @param inputNodes is a node value of set drive side setting.
     * @return always 0.
     */
    private int drvParamParser(NodeList inputNodes) {
        int retCode = 0;
        boolean isChanged = false;
        Device device = null;
        SetPageData pageData = null;
        // With a main frame, the settings go to the frame's current device and reuse its page
        // buffer. Without one, they go to the device field through a fresh buffer. The local
        // device hides the field of the same name.
        if (mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.
                        setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }
        // Each input node is a container, and only its direct element children are examined; text,
        // comments and deeper elements are skipped. Tag names compare case-insensitively. The
        // checks are separate ifs, not else-ifs, so an element runs every block whose tag name it
        // matches.
        for (int i = 0; i < inputNodes.getLength(); i++) {
            Node root = inputNodes.item(i);
            for (Node currChild = root.getFirstChild(); currChild != null;
                        currChild = currChild.getNextSibling()) {
                if (currChild.getNodeType() == Node.ELEMENT_NODE) {
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DriveSpinUp"))) {
                        // One pageData object serves every tag in the loop, and with a main frame
                        // it is the current device's own ctlrParameter.setPageData. It is cleared
                        // and set to page 6, 2 before each tag so that a send never carries blocks
                        // left over from an earlier tag.
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        // Reset for each tag so that text matching no choice sends nothing,
                        // instead of repeating the previous tag's write.
                        isChanged = false;
                        // An element with no children, such as <Tag/>, sets the flag off. If the
                        // first child is not text, for example a nested element or a comment,
                        // isChanged stays false and nothing is sent.
                        if (currChild.getFirstChild() == null) {
                            // For the flag tags, block 1 carries several bits. The second argument
                            // names the bit this tag owns and the third gives its new value.
                            // Enabling therefore writes the same number as the second argument: 1
                            // and 1 here, 2 and 2, and 262144 and 262144 below.
                            pageData.addDataBlock(1L, 1L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 1L, 0L);
                                isChanged = true;
                            } else if (getProperty("Enabled").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 1L, 1L);
                                isChanged = true;
                            }
                        }
                        // A failed send is only printed. The loop continues with the next element,
                        // and the method still returns 0.
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_PowerUpScsiReset"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(1L, 2L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 2L, 0L);
                                isChanged = true;
                            } else if (getProperty("Enabled").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 2L, 2L);
                                isChanged = true;
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_SmartMode"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            // 720896 is 0xB0000, the union of the 0x10000, 0x20000 and 0x80000
                            // bits chosen below, and 0x30000 sets the first two together. An empty
                            // element clears all three. CopyAndReplace is compared as a literal,
                            // while every other choice goes through getProperty.
                            pageData.addDataBlock(1L, 720896L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = "0";
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 720896L, 0L);
                                isChanged = true;
                            } else if (getProperty("DriveSideDetectOnly").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 720896L, 0x10000L);
                                isChanged = true;
                            } else if (getProperty("DriveSideCloneOnly").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 720896L, 0x20000L);
                                isChanged = true;
                            } else if ("CopyAndReplace".equalsIgnoreCase(value)) {
                                // auto for Clone and replace
                                pageData.addDataBlock(1L, 720896L, 0x30000L);
                                isChanged = true;
                            } else if (getProperty("DriveSideSafeFail").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 720896L, 0x80000L);
                                isChanged = true;
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_AutoAssignGlobal"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(1L, 262144L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 262144L, 0L);
                                isChanged = true;
                            } else if (getProperty("Enabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 262144L, 262144L);
                                isChanged = true;
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_CacheDelayWriteDisable"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(1L, 4L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // This flag is inverted: Disabled sets bit 4 and Enabled clears it. An
                            // empty element also clears it, so it has the same effect as Enabled.
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 4L, 4L);
                                isChanged = true;
                            } else if (getProperty("Enabled").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 4L, 0L);
                                isChanged = true;
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_MaxTagCount"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            // An empty element writes the device's default tag setting rather than
                            // 0.
                            pageData.addDataBlock(3L, 0L,
                                        device.getPage62().getDefaultGlobalSCSITags());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            int maxIndex = device.getPage62().
                                        getMaxGlobalSCSITags();
                            int minIndex = device.getPage62().
                                        getMinGlobalSCSITags();
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // Text is matched against the tag count, not the index: an index n
                            // above 0 stands for 1 << (n - 1) tags. With a minimum of 0 and a
                            // maximum of 5, the text "16" writes index 5 and "1" writes index 1.
                            // Index 0 matches only the Disabled text. If the device minimum is
                            // above 0, Disabled matches nothing and no page is sent. Text outside
                            // the device range also sends nothing.
                            for (int index = minIndex; index <= maxIndex; index++) {
                                if (index == 0) {
                                    if (getProperty("Disabled").
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(3L, 0L, 0L);
                                        isChanged = true;
                                        break;
                                    }
                                } else if (Integer.
                                            toString(1 << (index - 1)).
                                            equalsIgnoreCase(value)) {
                                    pageData.addDataBlock(3L, 0L, index);
                                    isChanged = true;
                                    break;
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DelayTime"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            // An empty element writes the device's default delay rather than the
                            // no-delay index 0.
                            pageData.addDataBlock(2L, 0L,
                                        device.getPage62().getDefaultDelayToAccess());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            int maxIndex = device.getPage62().
                                        getMaxTimeDelayToAccess();
                            int minIndex = device.getPage62().
                                        getMinTimeDelayToAccess();
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty(
                                            "DriveSideDiskAccNoDelay");
                            }
                            // Each index n above 0 stands for n * 5 in the text, so "15" writes
                            // index 3 and "5" writes index 1. Index 0 is reached only by the
                            // no-delay text. A number that is not a multiple of 5, or lies beyond
                            // the device maximum, sends nothing.
                            for (int index = minIndex; index <= maxIndex; index++) {
                                if (index == 0) {
                                    if (getProperty(
                                                "DriveSideDiskAccNoDelay")
                                                .equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(2L, 0L, 0L);
                                        isChanged = true;
                                        break;
                                    }
                                } else if (Integer.toString(index * 5).
                                            equalsIgnoreCase(value)) {
                                    pageData.addDataBlock(2L, 0L, index);
                                    isChanged = true;
                                    break;
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DriveIoTimeout"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            // The list is read before the empty-element check because the default
                            // index comes from it. The third argument matches the block number
                            // this tag writes: 4 here, and 5 to 8 in the blocks below.
                            valueList = device.getPageDataValueList(6, 2, 4);
                        } catch (Exception e) {
                            Tool.printDebugMsg(e);
                            valueList = null;
                        }
                        if (valueList == null) {
                            // The list could not be read, so this setting is left as it is.
                        } else if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(4L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            // The list is read again for the text branch. If this read throws, the
                            // list from the first read is kept.
                            try {
                                valueList = device.getPageDataValueList(6, 2, 4);
                            } catch (Exception e) {
                                // keep the list read before
                            }
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                // Missing text falls back to the string form of the default value,
                                // which the next check then matches.
                                value = Float.toString(valueList.
                                            getDefaultValue() / (float) 100);
                            }
                            //check default value of value list
                            if (Float.toString(valueList.getDefaultValue() /
                                        (float) 100).equalsIgnoreCase(value)) {
                                pageData.addDataBlock(4L, 0L, valueList.
                                            getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        // The written value is the position in the list shifted by
                                        // the list's base index. For example, position 2 with base
                                        // index 1 writes 3.
                                        pageData.addDataBlock(4L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DriveCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 5);
                        } catch (Exception e) {
                            Tool.printDebugMsg(e);
                            valueList = null;
                        }
                        if (valueList == null) {
                            // The list could not be read, so this setting is left as it is.
                        } else if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(5L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // For the check-period tags, Disabled writes the list's default index,
                            // the same as an empty element, not 0.
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(5L, 0L, valueList.getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(5L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DeviceCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 6);
                        } catch (Exception e) {
                            Tool.printDebugMsg(e);
                            valueList = null;
                        }
                        if (valueList == null) {
                            // The list could not be read, so this setting is left as it is.
                        } else if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(6L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(6L, 0L,
                                            valueList.getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(6L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_SwapCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 7);
                        } catch (Exception e) {
                            Tool.printDebugMsg(e);
                            valueList = null;
                        }
                        if (valueList == null) {
                            // The list could not be read, so this setting is left as it is.
                        } else if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(7L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(7L, 0L,
                                            valueList.getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(7L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_SpinDownIdleDelay"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 8);
                        } catch (Exception e) {
                            Tool.printDebugMsg(e);
                            valueList = null;
                        }
                        if (valueList == null) {
                            // The list could not be read, so this setting is left as it is.
                        } else if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(8L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // Unlike the check-period tags, Disabled writes 0 here rather than the
                            // list's default index. An empty element still writes the default
                            // index.
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(8L, 0L, 0L);
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    // This list is scaled by a quarter rather than a hundredth, so
                                    // raw 6 matches the text "1.5" and raw 4 matches "1.0".
                                    if (Float.toString((float) .25 * value2[index]).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(8L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            Tool.printDebugMsg(eiEx);
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            Tool.printDebugMsg(agEx);
                            agEx.printStackTrace();
                        }
                    }
                    // Both indexes start at 0 for every child element, so an empty element or
                    // Disabled text schedules the task with index 0.
                    int idleTimeIndex = 0;
                    int sleepTimeIndex = 0;
                    if (supportPowerSaving) {
                        // The array is empty, so setPowerSaving receives no extra arguments for
                        // either task.
                        int[] argv = new int[]{};
                        if (currChild.getNodeName().equalsIgnoreCase(
                                    getSets("XML_TAG_DriveSide_PowerSavingIdleTime"))) {
                            int[] rv = null;
                            try {
                                // A failure to read either power-saving list turns power saving
                                // off for the rest of this object's life, so later elements skip
                                // both power-saving tags. The current element is still processed.
                                rv = device.getPowerSavingValueList(15, 2);
                            } catch (EIException eiEx) {
                                supportPowerSaving = false;
                            } catch (AgentException e) {
                                supportPowerSaving = false;
                            }
                            // Reset for each power-saving tag so that an element whose first child
                            // is not text schedules nothing.
                            isChanged = false;
                            if (currChild.getFirstChild() == null) {
                                isChanged = true;
                            } else if (currChild.getFirstChild().getNodeType() ==
                                        Node.TEXT_NODE) {
                                Node fChild = currChild.getFirstChild();
                                String idleTimeStr = fChild.getNodeValue();
                                if (idleTimeStr == null) {
                                    idleTimeStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                            idleTimeStr)) {
                                    isChanged = true;
                                } else if (rv != null) {
                                    // The text is turned into a number by timeStringToInt and then
                                    // passed with the device list rv to findNearestValue. The
                                    // result is sent, not the text. Without the list nothing is
                                    // sent.
                                    idleTimeIndex = timeStringToInt(idleTimeStr);
                                    idleTimeIndex = findNearestValue(idleTimeIndex,
                                                rv);
                                    isChanged = true;
                                }
                            }
                            try {
                                if (isChanged) {
                                    // Task parameters are initialised before the sequence number
                                    // is read. A sequence number of -1 means no task is set, and
                                    // only a message is printed.
                                    device.initPowerSavingTaskParameter();

                                    if (device.getScheduledTaskSeqNumber() != -1) {
                                        // A previously recorded global idle task is cleared first
                                        // so that the new one replaces it; -1 means none is
                                        // recorded.
                                        if (device.powerSavingGlobalIdleIdentifier !=
                                                    -1) {
                                            device.clearScheduledTask(device.
                                                        powerSavingGlobalIdleIdentifier);
                                        }
                                        // Idle time passes 3 here and reads list 15, 2, while
                                        // sleep time passes 2 and reads list 15, 3. Both pass 18
                                        // and the empty argument array.
                                        device.setPowerSaving(0, 3,
                                                    idleTimeIndex, 18, argv);
                                    } else {
                                        System.err.println(
                                                    "[Rowan Test] Can't Get Correct Sequence Number !");
                                    }
                                }
                            } catch (EIException eiEx) {
                                Tool.printDebugMsg(eiEx);
                                eiEx.printStackTrace();
                            } catch (AgentException agEx) {
                                Tool.printDebugMsg(agEx);
                                agEx.printStackTrace();
                            }
                        }
                        if (currChild.getNodeName().equalsIgnoreCase(
                                    getSets("XML_TAG_DriveSide_PowerSavingSleepTime"))) {
                            int[] rv = null;
                            try {
                                rv = device.getPowerSavingValueList(15, 3);
                            } catch (EIException eiEx) {
                                supportPowerSaving = false;
                            } catch (AgentException e) {
                                supportPowerSaving = false;
                            }
                            isChanged = false;
                            if (currChild.getFirstChild() == null) {
                                isChanged = true;
                            } else if (currChild.getFirstChild().getNodeType() ==
                                        Node.TEXT_NODE) {
                                Node fChild = currChild.getFirstChild();
                                String sleepTimeStr = fChild.getNodeValue();
                                if (sleepTimeStr == null) {
                                    sleepTimeStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                            sleepTimeStr)) {
                                    isChanged = true;
                                } else if (rv != null) {
                                    sleepTimeIndex = timeStringToInt(sleepTimeStr);
                                    sleepTimeIndex = findNearestValue(sleepTimeIndex,
                                                rv);
                                    isChanged = true;
                                }
                            }
                            try {
                                if (isChanged) {
                                    device.initPowerSavingTaskParameter();
                                    if (device.getScheduledTaskSeqNumber() != -1) {
                                        // A previously recorded global sleep task is cleared first
                                        // so that the new one replaces it; -1 means none is
                                        // recorded.
                                        if (device.powerSavingGlobalSleepIdentifier !=
                                                    -1) {
                                            device.clearScheduledTask(device.
                                                        powerSavingGlobalSleepIdentifier);
                                        }
                                        device.setPowerSaving(0, 2,
                                                    sleepTimeIndex, 18, argv);
                                    } else {
                                        System.err.println(
                                                    "[Rowan Test] Can't Get Correct Sequence Number !");
                                    }
                                }
                            } catch (EIException eiEx) {
                                Tool.printDebugMsg(eiEx);
                                eiEx.printStackTrace();
                            } catch (AgentException agEx) {
                                Tool.printDebugMsg(agEx);
                                agEx.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return retCode;
    }


	private int findNearestValue(int time, int[] timeCompare) {
		int nearest = 0;
		int val = 999999;
		for (int i = 3; i < timeCompare.length; i++) {
			if (Math.abs(timeCompare[i] - time) <= val) {
				nearest = i;
				val = Math.abs(timeCompare[i] - time);
			}
		}
		// Index 0 means timeCompare[3]; entries 0 to 2 are never compared. Ties go to the later
		// entry because of <=. An array of three or fewer entries returns -3.
		return nearest-3;
	}

	private int timeStringToInt(String time) {
		int index = -1;
		int ret = 0;
		try {
			if ((index = time.indexOf("Week")) > 0) {
				// The number must start at character 6 and end one character before the unit word.
				// For "Every 5 Min", "Min" is at 8, so substring(6, 7) is "5", giving 300 seconds.
				String trunc = time.substring(6, index - 1);
				// Units are tried from Week down to Sec, and the first one found wins. Above 3550
				// weeks the int product overflows. An unknown unit or a parse failure returns 0.
				ret = 7 * 24 * 3600 * Integer.parseInt(trunc);
			} else if ((index = time.indexOf("Day")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = 24 * 3600 * Integer.parseInt(trunc);
			} else if ((index = time.indexOf("Hour")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = 3600 * Integer.parseInt(trunc);
			} else if ((index = time.indexOf("Min")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = 60 * Integer.parseInt(trunc);
			} else if ((index = time.indexOf("Sec")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = Integer.valueOf(trunc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return ret;
	}

	private int cacheParamParser(NodeList nodes) {
		int retCode=0;
		boolean isChanged=false;
		Device  device = null;
		SetPageData pageData = null;

		// With a main frame the settings go to its current device. Without one, the device field
		// is used with a fresh page buffer.
		if(mainFrame != null ) {
			device =
				mainFrame.getCurrentDevice().realDevice;
			pageData=mainFrame.getCurrentDevice().ctlrParameter.setPageData;
		}
		else {
			device=this.device;
			pageData = new SetPageData();
		}

		for(int j=0;j<nodes.getLength();j++){
			Node node2=nodes.item(j);
			Node child = node2.getFirstChild();
			while (child != null) {
					//Check for Element nodes.
					if (child.getNodeType() == Node.ELEMENT_NODE){
						if( child.getNodeName().equalsIgnoreCase( getSets("XML_TAG_CacheParam_WritePolicy") )) {
							// Each recognised element clears the page and sends its own
							// single-block write to page 3/1. With a main frame this page is the
							// current device's shared setPageData, so its old contents are lost.
							pageData.clearPageData();
							pageData.setPageNumber(3,1);
							isChanged = false;
							if( child.getFirstChild() == null ) {
								// An element with no child falls back to Disabled. Text that
								// matches neither property sends nothing.
								pageData.addDataBlock(1,1,0);
								isChanged = true;
							}
							else if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
								Node fChild = child.getFirstChild();
								String wBack = fChild.getNodeValue() == null ? getProperty("Disabled") : fChild.getNodeValue();

								 if( getProperty("Disabled").equalsIgnoreCase(wBack)){
										pageData.addDataBlock(1,1,0);  //Disabled
										isChanged = true;
								}
								 else if( getProperty("Enabled").equalsIgnoreCase(wBack)) {
										pageData.addDataBlock(1,1,1);  //Enabled
										isChanged = true;
									}
							}
							try {
								if( isChanged == true )
								device.setPageData( pageData );
							} catch (EIException eiEx) {
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								agEx.printStackTrace();
							}
						}
						if( child.getNodeName().equalsIgnoreCase( getSets("XML_TAG_CacheParam_OptimizeOption") )) {
							pageData.clearPageData();
							pageData.setPageNumber(3,1);
							isChanged = false;
							if( child.getFirstChild() == null ) {
								// Bit 0x100 selects the optimisation: 0 is random IO, 0x100 is
								// sequential IO.
								pageData.addDataBlock(1,0x100,0);
								isChanged = true;
							}
							else if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
								Node fChild = child.getFirstChild();
								String random = fChild.getNodeValue() == null ? getProperty("CtlrParaPaneRandomIo") : fChild.getNodeValue();
								if( getProperty("CtlrParaPaneRandomIo").equalsIgnoreCase(random)){
									pageData.addDataBlock(1,0x100,0);  //Random IO
									isChanged = true;
								}
								else if( getProperty("CtlrParaPaneSeqIo").equalsIgnoreCase(random)) {
									pageData.addDataBlock(1,0x100,0x100); //Sequential IO
									isChanged = true;
								}
							}
							try {
								if( isChanged == true )
								device.setPageData( pageData );
							} catch (EIException eiEx) {
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								agEx.printStackTrace();
							}
						}
						if( child.getNodeName().equalsIgnoreCase( getSets("XML_TAG_CacheParam_CacheSyncPeriod") )) {
							ValidValueList valueList = null;
							pageData.clearPageData();
							pageData.setPageNumber(3,1);
							isChanged = false;
							try {
									valueList = device.getPageDataValueList(3, 1, 0x10000001);
								}catch(Exception e) {Tool.printDebugMsg(e);}
							if( valueList == null ) {
								// The list could not be read, so this setting is left as it is.
							}
							else if( child.getFirstChild() == null ) {
								pageData.addDataBlock(1,0x70000,valueList.getDefaultIndex()<<16);
								isChanged = true;
							}
							else if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
								Node fChild = child.getFirstChild();
								String sync = fChild.getNodeValue() == null ? getProperty("Disabled") : fChild.getNodeValue();
								int[] value = valueList.getValueList();
								if( getProperty("Disabled").equalsIgnoreCase(sync)){
									pageData.addDataBlock(1,0x70000,valueList.getDefaultIndex()<<16);  //Disable
									isChanged = true;
								}
								else if( getProperty("CtlrParaPaneContinuous").equalsIgnoreCase(sync)) {
									for(int i = 0; i < value.length; i++) {
										if( value[i] == 0 ) {
											// Continuous is the list entry whose value is 0. The
											// field sits at bits 16 to 18 (mask 0x70000), so with
											// base index 1 and i = 2 the data is 3 << 16 =
											// 0x30000.
											pageData.addDataBlock(1,0x70000, (valueList.getBaseIndex()+i)<<16 ); //Continuous
											isChanged = true;
											break;
										}
									}
								} else {
								for(int i = 0; i < value.length; i++) {
									// Any other text must equal a list value exactly as a decimal
									// string. No match leaves isChanged false, and nothing is
									// sent.
									if	( Integer.toString(value[i]).equalsIgnoreCase(sync.toString()) ) {
										pageData.addDataBlock(1,0x70000, (valueList.getBaseIndex()+i)<<16 );
										isChanged = true;
										break;
									}
								}
								}
							}
							try {
								if( isChanged == true )
								device.setPageData( pageData );
							} catch (EIException eiEx) {
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								agEx.printStackTrace();
							}
						}
					}
				   child = child.getNextSibling();
				}
		}
		// Always 0; device errors are only printed.
		return retCode;
	}

	private int netSettingParser(NodeList nodes){
		int retCode=0;
		Device  device = null;
		int lanCnt=0;
		Channel[] lanChs = null;
		Vector v = null;
		// lanCnt comes from the frame's network parameter vector, or from the device's channels
		// when there is no frame.
		if(mainFrame != null ){
			device =
				mainFrame.getCurrentDevice().realDevice;
			v =mainFrame.getCurrentDevice().ctlrParameter.getNetworkParameter();
			lanCnt = v == null ? 0 : v.size();
		}
		else{
			device=this.device;
			lanChs= device.getNetworkChannel();
			lanCnt= lanChs.length;
		}

		for(int j=0;j<nodes.getLength();j++){
			String ip= null;
			String sm= null;
			String gw= null;
			String ipR= null;
			String smR= null;
			String gwR= null;
			String v6ip= null;
			String v6ipR= null;
			String v6sm= null;
			String v6smR= null;
			String v6gw= null;
			String v6gwR= null;
			int phyNum = -1;
			// The defaults apply when the node omits them: DHCP for IPv4 (1) and Disabled for IPv6
			// (2).
			int method = 1;
			int v6Method = 2;
			String mac = "";


            Node node2=nodes.item(j);
            Node child = node2.getFirstChild();
            while (child != null) {
                //Check for Element nodes.
                if (child.getNodeType() == Node.ELEMENT_NODE){
                	String nodeName = child.getNodeName();
                	if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_MacAddr"))) {
                		// The break stops reading the rest of this node's children. A channel
                		// already matched by MAC is still written below.
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() == null ) break;
                    		mac = fChild.getNodeValue();
                    		// Map the MAC address to its physical channel number
                    		if(mainFrame != null ){
                    			for( int k = 0; k < lanCnt; k++ ) {
                    				String[] value = null;
                    				// Each vector entry is a String[] with the MAC address at [4]
                    				// and the physical channel number at [5]. The stand-alone
                    				// branch builds the same layout from Channel.
                    				value = (String[])v.elementAt(k);
                        			if( mac.equalsIgnoreCase(value[4]) ) {
                        				phyNum = Integer.parseInt(value[5]);
                        				break;
                        			}
                    			}
                    		}
                    		else{
                    			for( int k = 0; k < lanCnt; k++ ) {
                    				String[] value = null;
                    				value = new String[6];
                    				value[4] = lanChs[k].getMacHexString();
                    				value[5] = String.valueOf(lanChs[k].getPhysicalChannelNumber());
                    				if( mac.equalsIgnoreCase(value[4]) ) {
                    					phyNum = Integer.parseInt(value[5]);
                    					break;
                    				}
                    			}
                    		}
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Mode"))) {
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		String typeStr = fChild.getNodeValue();
                    		// Text matching none of the modes keeps the previous method.
                    		if( getProperty("None").equalsIgnoreCase(typeStr))
                        		method = 4;
                    		else if( getProperty("Static").equalsIgnoreCase(typeStr))
                        		method = 0;
                    		else if( getProperty("DHCP").equalsIgnoreCase(typeStr))
                        		method = 1;
                    		else if( getProperty("BOOTP").equalsIgnoreCase(typeStr))
                        		method = 2;
                    		else if( getProperty("RARP").equalsIgnoreCase(typeStr) )
                    			method = 3;
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_IpAddr"))){
                		if( child.getFirstChild() == null || child.getFirstChild().getNodeType() != Node.TEXT_NODE ){
            				// An empty address forces DHCP even after Static was read. Because
            				// children are read in document order, the address element must follow
            				// the mode element to have this effect.
            				method = 1;
            			}
            			else {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			ip = fChild.getNodeValue();
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_SubMask"))){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			sm = fChild.getNodeValue();
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Gateway"))){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			gw = fChild.getNodeValue();
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6Mode")) ) {
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		String typeStr = fChild.getNodeValue();
                    		if( getProperty("Disabled").equalsIgnoreCase(typeStr))
                        		v6Method = 2;
                    		else if( getProperty("Static").equalsIgnoreCase(typeStr))
                    			v6Method = 0;
                    		else if( getProperty("DHCP").equalsIgnoreCase(typeStr))
                    			v6Method = 1;
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6IpAddr")) ){
                		if( child.getFirstChild() == null || child.getFirstChild().getNodeType() != Node.TEXT_NODE ) {
                			v6Method = 2;
                		}
                		else {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			v6ip = fChild.getNodeValue();
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6SubMask")) ){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6sm = fChild.getNodeValue();
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6Gateway")) ){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6gw = fChild.getNodeValue();
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_RedundantIpAddr"))){
                		// An empty redundant address leaves the method as read.
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			ipR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_RedundantSubMask"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			smR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_RedundantGateway"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			gwR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6RedundantIpAddr"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			v6ipR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6RedundantSubMask"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6smR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6RedundantGateway"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6gwR = fChild.getNodeValue();
                    	}
                	}
                }
               child = child.getNextSibling();
	            }
			try {
				// Settings are applied only when the MAC matched a known channel. Otherwise the
				// whole node is skipped silently.
				if( phyNum != -1 && method != -1 ) {
					device.setNetworkChannel(ip, sm, gw, v6ip, v6sm,
							v6gw, ipR, smR, gwR, v6ipR, v6smR, v6gwR,
							phyNum, method, v6Method);
				}
			} catch (Exception e) {
				Tool
						.printDebugMsg("InfoTreeNodeList.netSettingParser(): setNetworkChannel");
				e.printStackTrace();
			}

		}
		return retCode;
	}

	private int comportSettingParser(NodeList nodes){
		int retCode=0;

	Device  device = null;
	Vector v = null;

	if(mainFrame != null ){
		device =
			mainFrame.getCurrentDevice().realDevice;
		v =mainFrame.getCurrentDevice().ctlrParameter.getRs232Parameter();
	}
	else{
		device=this.device;
	}

        for(int j=0;j<nodes.getLength();j++){
        	String baudRate ="";
        	String emu="";

            Node node2=nodes.item(j);
            Node child = node2.getFirstChild();
            while (child != null) {
                // Both indexes reset for every child, so each element triggers at most one device
                // call, right after it is read.
                int baudIdx=-1;
                int emuIdx=-1;
                //Check for Element nodes.
                if (child.getNodeType() == Node.ELEMENT_NODE){
                	if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Rs232_Baudrate"))){
                		// An empty element stops reading this port's remaining children.
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() == null ) break;
                    		baudRate = fChild.getNodeValue();
                    		// Baud index is floor(log2(baud / 300)), using integer division first:
                    		// 9600 / 300 = 32 gives 5, 115200 / 300 = 384 gives 8. A rate below
                    		// 300 gives log(0), so the index becomes Integer.MIN_VALUE. A
                    		// non-numeric rate throws out of the method.
                    		baudIdx = myLog(2d, Integer.parseInt(baudRate)/300);
                    	}
                	}
               		else if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Rs232_Emulation"))){
               			if( child.getFirstChild() == null ) break;
                        if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                        	Node fChild = child.getFirstChild();
                        	if( fChild.getNodeValue() == null ) break;
                        	emu = fChild.getNodeValue();
                        	emuIdx=myEmuIdx(emu);
                        }
               		}
                }

    			try {
					//若有更改 baudrate 才呼叫
					if( baudIdx!= -1) device.setRs232Baudrate(j , baudIdx);
					//若有更改emulicate 才呼叫
					if( emuIdx!= -1) device.setRs232Termination(j, emuIdx);
				} catch (Exception e) {
					}

               child = child.getNextSibling();
            }
        }
		return retCode;
	}

	/**
	 * Only "enabled", in any case, maps to 1. Every other value maps to 0.
	 */
	int myEmuIdx(String emu){
		int emuIdx=-1;
		if (emu.equalsIgnoreCase("enabled"))emuIdx=1;
		else emuIdx=0;
		return emuIdx;
	}

	/**
	 * The result is truncated toward zero, not rounded.
	 */
	public int myLog(double base, double d1) {
		   double outputLog = Math.log(base);
		   double inputLog= Math.log(d1);
		   return (int)  (inputLog / outputLog);
		 }



	// Reads channel settings (IDs, type, mode, termination, parity, clock) from the XML nodes
	// and restores them on the matching channels.
	private int channelSettingParser(NodeList nodes) {
		int retCode = 0;
		Node child = null;
		Node fChild = null;
		Node nchild = null;
		Node root = null;

        for (int i=0; i < nodes.getLength(); i++) {
            root = nodes.item(i);

            int chPhyNo    = -1;
			int chMode     = -1;
			int chType     = -1;
			int chTermination = -1;
			int chParity   = -1;
			int txPeriod   = -1;
			int txWidth    = -1;
			int pid_count = 0;
			int sid_count = 0;

			for (nchild = root.getFirstChild(); nchild != null; nchild = nchild.getNextSibling()) {
				child = nchild;
				if (child.getNodeType() != Node.ELEMENT_NODE)
					continue;

				int[][] idList;
				idList = new int[2][];
				// Reset for each element, so no value of the channel before carries over. A PID or
				// SID list that is absent or contains "N/A" stays null.
				pid_count = 0;
				sid_count = 0;
				chType = -1;
				chMode = -1;
				chTermination = -1;
				chParity = -1;

                if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_PhyNumber"))) {

					Node fPhyNumChild = child.getAttributes().item(0); //first attribute holds the physical number
                    if (fPhyNumChild.getNodeValue() != null) {
						chPhyNo = Integer.parseInt(fPhyNumChild.getNodeValue());

					if (child.getFirstChild() != null) {
						try {
							fChild = child.getFirstChild();
							while (fChild != null && !fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_ID")))
								 fChild = fChild.getNextSibling();
							if (fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_ID"))) {
								fChild = fChild.getFirstChild();
								while (fChild != null && !fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_PID")))
									 fChild = fChild.getNextSibling();
								if (fChild != null && fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_PID")) &&
									fChild.getFirstChild() != null &&
									fChild.getFirstChild().getNodeType() == Node.TEXT_NODE &&
									fChild.getFirstChild().getNodeValue() != null &&
									fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
									// Tokens split on commas and spaces, so "0, 1,2" gives
									// {0,1,2}. The array is sized by countTokens, so it is filled
									// exactly.
									StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(), ", ");
									idList[0] = new int[token.countTokens()];
									while (token.hasMoreTokens())
										idList[0][pid_count++]=Integer.parseInt(token.nextToken());
								}

								fChild = fChild.getNextSibling();
								while (fChild != null && !fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_SID")))
									 fChild = fChild.getNextSibling();
								if (fChild != null && fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_SID")) &&
									fChild.getFirstChild() != null &&
									fChild.getFirstChild().getNodeType() == Node.TEXT_NODE &&
									fChild.getFirstChild().getNodeValue() != null &&
									fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
									StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(), ", ");
									idList[1] = new int[token.countTokens()];
									while (token.hasMoreTokens())
										idList[1][sid_count++]=Integer.parseInt(token.nextToken());
								}
							}
						} catch (NullPointerException npe) {
						}
					}

					// Fields are found by walking siblings forward from the last match, so in the
					// XML Type must come before Mode, then Termination and Parity, then TxClock.
					// After a missing field the next walk starts again at the first child.
					for (child = child.getFirstChild();
						 (child != null) &&
						 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Type"));
						 child = child.getNextSibling())
					{	//skip all the non type field
					}
					if (child != null && child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Type"))) {
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
						    fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null) {
								// An unknown type text leaves chType at -1, which also skips the
								// termination and parity parsing below.
								if (fChild.getNodeValue().equalsIgnoreCase("SCSI"))
									chType = Channel.SCSI;
								else if (fChild.getNodeValue().equalsIgnoreCase("FIBRE"))
									chType = Channel.FIBER;
								else if (fChild.getNodeValue().equalsIgnoreCase("LAN"))
									chType = Channel.Network;
								else if (fChild.getNodeValue().equalsIgnoreCase("PATA"))
									chType = Channel.PATA;
								else if (fChild.getNodeValue().equalsIgnoreCase("SATA"))
									chType = Channel.SATA;
							}
						}
					}
					for (child = (child != null) ? child.getNextSibling() : nchild.getFirstChild();
						 (child != null) &&
						 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Mode"));
						 child = child.getNextSibling())
					{	//skip all the non mode field
					}
					if (child != null && child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Mode"))) {
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null) {
								// Host is 1, drive is 0, RCC is 513 (0x201) and RCC drive is 512
								// (0x200). An unmatched text leaves chMode at -1.
								if (this.getProperty("ChannelModeHost").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = Channel.HOST;
								else if (this.getProperty("ChannelModeDrive").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = Channel.DRIVE;
								else if (this.getProperty("ChannelModeRcc").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = Channel.RCC;
								else if (this.getProperty("ChannelModeRccDrive").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = Channel.DrvRCC;
							}
						}
					}
					// Termination and parity are read only for SCSI channels; for any other type
					// both stay -1.
					if (chType == Channel.SCSI) {
						for (child = (child != null) ? child.getNextSibling() : nchild.getFirstChild();
							 (child != null) && !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Termination"));
							 child = child.getNextSibling())
						{	//skip all the non termination field
						}
						if (child != null && child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Termination"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									if (this.getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue()))
										chTermination = 0;
									else if (this.getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue()))
										chTermination = 1;
								}
							}
						}
						for (child = (child != null) ? child.getNextSibling() : nchild.getFirstChild();
							 (child != null) && !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Parity"));
							 child = child.getNextSibling())
						{	//skip all the non parity field
						}
						if (child != null && child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Parity"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									if (this.getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue()))
										chParity = 0;
									else if (this.getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue()))
										chParity = 1;
								}
							}
						}
					}

					// With a frame, channels are DummyChannel objects from the current device.
					// Without one, they are Channel objects from the data manager.
					if (mainFrame != null) {
						DummyChannel ch = null;

						// Searched in the order HCs, DCs, RCs, DRCs. The first channel with the
						// same physical number wins.
						for(Iterator iter=mainFrame.getCurrentDevice().HCs.values().iterator() ; iter.hasNext() && ch == null ;){
							DummyChannel tmp = (DummyChannel)iter.next();
							if(tmp.getChannelPhysicalNum() == chPhyNo){
								ch = tmp;
								break;
							}
						}

						if (ch == null) {
							for (Iterator iter = mainFrame.getCurrentDevice().DCs.values().iterator();iter.hasNext() && ch == null;) {
								DummyChannel tmp = (DummyChannel) iter.next();
								if (tmp.getChannelPhysicalNum() == chPhyNo) {
									ch = tmp;
									break;
								}
							}
						}
						if (ch == null) {
							for (Iterator iter = mainFrame.getCurrentDevice().RCs.values().iterator();iter.hasNext() && ch == null;) {
								DummyChannel tmp = (DummyChannel) iter.next();
								if (tmp.getChannelPhysicalNum() == chPhyNo) {
									ch = tmp;
									break;
								}
							}
						}
						if (ch == null) {
							for (Iterator iter = mainFrame.getCurrentDevice().DRCs.values().iterator();iter.hasNext() && ch == null;) {
								DummyChannel tmp = (DummyChannel) iter.next();
								if (tmp.getChannelPhysicalNum() == chPhyNo) {
									ch = tmp;
									break;
								}
							}
						}
						for (child = (child != null) ? child.getNextSibling() : nchild.getFirstChild();
							 (child != null) &&
							 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock"));
							 child = child.getNextSibling())
						{	//skip all the non txClock field
						}
						if (child != null && child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null && ch != null)
									txPeriod = ch.getPeriodFromClockString(fChild.getNodeValue());
							}
						}

						if (ch != null && chPhyNo != -1){
							if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType())) {
								if (chMode != -1 && ch.getChannelMode() != chMode) {
									try {
										ch.setChannelMode(chMode);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
							try {
							    if (ch.canChangeId()) {
									ch.setScsiId(idList[0], idList[1]);
							    }
							} catch (Exception Ex ) {
							        Ex.printStackTrace();
							}

							if (chParity != -1 && ch.getParity() != chParity) {
								try {
									ch.setParity(chParity);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							if (ch.getChannelType() == Channel.SCSI) {//SCSI
								if (chTermination != -1 && ch.getTermination() != chTermination) {
									try {
										ch.setTermination(chTermination);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}
					else {
						Channel ch = null;
						for (Iterator iter = device.dataManager.getEIObjects(10).iterator();
							 iter.hasNext() && (ch == null); ) {
							Channel tmp = (Channel) iter.next();
							if (tmp.getPhysicalChannelNumber() == chPhyNo) {
								ch = tmp;
								break;
							}
						}

						for (child = (child != null) ? child.getNextSibling() : nchild.getFirstChild();
							 (child != null) &&
							 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock"));
							 child = child.getNextSibling())
						{	//skip all the non txClock field
						}
						if (child != null && child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null && ch != null)
									txPeriod = this.getPeriodFromClockString(fChild.getNodeValue(), ch.getChannelType() & 0x3F);
							}
						}

						if (ch != null && chPhyNo != -1){
							if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType() & 0x3F)) {
								if (chMode != -1 && ch.getChannelMode() != chMode){
									try {
										// RCC-capable channels write mask 513 so both mode bits
										// take chMode; otherwise only bit 0 is written.
										if (this.isSupportRCC(ch))
											ch.setChannelParameter(1, 513, chMode);
										else
											ch.setChannelParameter(1, 1, chMode);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
							try {
								int type = (ch.getChannelType() & 0x3F);
								// The channel type's low 6 bits are the type and bit 0x40 blocks
								// ID restore. Since && binds tighter than ||, Network needs host
								// mode while FIBER and SCSI do not. Modes with both 0x200 and
								// 0x001 set (513) are also skipped.
								if ((ch.getChannelType() & 0x40) == 0x0 &&
								    (type == Channel.FIBER ||
									 type == Channel.SCSI ||
									 type == Channel.Network &&
									 ch.getDriveHostMode() == Channel.HOST) &&
									((ch.getChannelMode() & 0x201) != 513))
									 ch.setScsiId(idList[0], idList[1]);
							} catch (Exception Ex ) {
								Ex.printStackTrace();
							}

							// Parity is bit 2 and termination is bit 1 of the channel mode,
							// written through one masked call. For example, parity differing with
							// chParity 1 gives mask 4 and value 4; termination also differing with
							// chTermination 0 makes mask 6 and value still 4. A value the file did
							// not give (-1) is left as it is.
							int mask = 0; int value = 0;
							if(chParity != -1 && ((ch.getChannelMode()>>2) & 0x01) != chParity){
								mask = 4;
								value = (chParity==0)?0:4;
							}
							if((ch.getChannelType() & 0x3F) == Channel.SCSI){//SCSI
								if(chTermination != -1 && ((ch.getChannelMode()>>1) & 0x01) != chTermination){
									mask |= 2;
									value |= ( chTermination==0)?0:2;
								}
				            }
				            if(mask>0)
								try{
									ch.setChannelParameter(1, mask, value);
								}catch(Exception ex){ex.printStackTrace();}
							}
						}
					}
				}//if
			}//for
        }
		return retCode;
	}

	private boolean canRestoreChMode(int chMode, int chType) {
		// Parsed as (bit 0 clear and type 3 or 4) or type 32. So mode 0 with type 4 gives false,
		// mode 1 with type 4 gives true, and type 32 gives false whatever the mode.
		if (((chMode & 1) == 0) &&
			(chType == Channel.PATA ||
			 chType == Channel.SATA) ||
			(chType == Channel.PCIE))
			return false;
		else
			return true;
	}

	public void refresh(){
		this.initTreeData();
	}
	@Override
	public void setText(){
		this.initTreeData();
	}
	/**
	 * Without a frame, a missing key yields "not-defined", which then matches no real value or tag
	 * name.
	 */
	public String getProperty(String propName){
		String propValue = "";

		if(mainFrame != null)
			propValue = mainFrame.getProperty(propName);
		else if(mainFrame == null)
			propValue = property.getProperty(propName, "not-defined");
		return propValue;
	}
	public String getSets(String propName){
		String propValue = "";

		if(mainFrame != null)
			propValue = mainFrame.getSets(propName);
		else if(mainFrame == null)
			propValue = sets.getProperty(propName, "not-defined");
		return propValue;
	}
	public String getCtlrAssignItem(int idx){
		String propName = null;

		// When not assigning by controller role, slot A/B names are used; otherwise
		// primary/secondary names are used. An idx of 0 picks the first name and any other value
		// picks the second.
		int type = (!this.isAssignByCtlrRole()?1:0);

		switch(type){

			case 1:{
				propName = (idx==0?"SlotAController":"SlotBController");
				break;
			}
			case 0:
			default:{
				propName = (idx==0?"PrimaryController":"SecondaryController");
			 	break;
			}
		}

		return getProperty(propName);
	}

	/**
	 * Without a device, role-based naming is assumed.
	 */
	public boolean isAssignByCtlrRole(){
		if(device!=null)
			return device.getPage52().isAssignByCtlrRole();
		else
			return true;
	}

	/**
	 * Dummy mode always reports 1. Otherwise only the low 3 bits are kept, so 0x0D gives 5.
	 */
	public int getRedundantCfg(){
		if(mainFrame != null){
			if(mainFrame.dummyMode)
				return 1;
			else
				return mainFrame.getCurrentDevice().getRedundantCfg()&7;
		}
		else
			return device.getRedundantCfg()&7;
	}

	public boolean isSupportSMART(){
		boolean smart = false;
		if(this.mainFrame!=null){

			// With firmware support, DCs count types 2, 0, 4 and 5, and DRCs count 2, 0 and 4.
			// Without it, only types 2 and 0 on DCs count.
			ArrayList drvCh = new ArrayList(mainFrame.getCurrentDevice().DCs.values());
			ArrayList drccCh = new ArrayList(mainFrame.getCurrentDevice().DRCs.values());

			if(mainFrame.isFwSupport("SATA_support_SMART")){
				for(int i = 0; i < drvCh.size(); i++){
					DummyChannel dch = (DummyChannel)drvCh.get(i);
					if(dch.getChannelType() == Channel.FIBER ||
						dch.getChannelType() == Channel.SCSI ||
						dch.getChannelType() == Channel.SATA ||
						dch.getChannelType() == Channel.SAS){
						smart = true;
						break;
					}
				}
				for(int i=0; i < drccCh.size(); i++){
					DummyChannel rch = (DummyChannel)drccCh.get(i);
					if(rch.getChannelType() == Channel.FIBER ||
						rch.getChannelType() == Channel.SCSI ||
						rch.getChannelType() == Channel.SATA){
						smart = true;
						break;
					}
				}
			}
			else {
				for(int i = 0; i < drvCh.size(); i++){
					DummyChannel dch = (DummyChannel)drvCh.get(i);
					if(dch.getChannelType() == Channel.FIBER ||
						dch.getChannelType() == Channel.SCSI){
						smart = true;
						break;
					}
				}
			}
		}
		else{
			Channel[] drvCh = device.getDriveChannel();
			 for (int i = 0; i < drvCh.length; i++) {
				Channel dch = drvCh[i];

				if (this.isFwSupport("SMART_support_SATA")) {
				   if (dch.getChannelType() == Channel.FIBER ||
					   dch.getChannelType() == Channel.SCSI ||
					   dch.getChannelType() == Channel.SATA ||
					   dch.getChannelType() == Channel.SAS) {
					   smart = true;
					   break;
				   }
			   } else {
				   if (dch.getChannelType() == Channel.FIBER ||
					   dch.getChannelType() == Channel.SCSI) {
					   smart = true;
					   break;
				   }
			   }
		    }
		}
	return smart;
	}

	/**
	 * In dummy mode the frame path checks against the fixed version "3.42H.01".
	 */
	public boolean isFwSupport(String propName){
		String curFW = null;
		String supportFW = null;
		boolean fwSupport = true;
		if(mainFrame != null){
			curFW = mainFrame.dummyMode?"3.42H.01":mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
			return mainFrame.getCurrentDevice().realDevice.isFwSupport(propName, curFW);
		}
		else {
			curFW = device.getFWVersion();
			// An entry with no definition counts as supported.
			supportFW = fwDef.getProperty(propName, "not-defined");
			if(supportFW == "not-defined")
				return true;
			// A 6-character definition matches on its first 5 characters. For example, "3.42H+"
			// accepts current "3.42H.01".
			if (supportFW.length() == 6) {
				String supportFWtmp = supportFW.substring(0,5);
				String curFWtmp = curFW.substring(0,5);
				if (supportFWtmp.equalsIgnoreCase(curFWtmp))
					return true;
		}
	   // Versions are compared as case-insensitive strings, suffix included. With "3.48A+",
	   // current "3.42H.01" sorts lower and is unsupported. With a "-" suffix, lower means
	   // supported and higher means unsupported.
	   if(supportFW.endsWith("+")){
		   if(curFW.compareToIgnoreCase(supportFW) < 0)
			fwSupport = false;
		   else if(curFW.compareToIgnoreCase(supportFW) > 0)
			fwSupport = true;
	   }
	   else if(supportFW.endsWith("-")){
		   if(curFW.compareToIgnoreCase(supportFW) < 0)
			fwSupport = true;
		   else if(curFW.compareToIgnoreCase(supportFW) > 0)
			fwSupport = false;
	   }

		   return fwSupport;
		}
	}

	/**
	 * Codes 0 to 6 are mapped; any other value yields an empty string.
	 */
	public static String getRaidLvString(int raid) {
	   String lv = "";
	   switch (raid) {
		   case 0:
			lv = "Single Drive";
			break;
		   case 1:
			lv = "NRAID";
			break;
		   case 2:
			lv = "RAID 0";
			break;
		   case 3:
			lv = "RAID 1";
			break;
		   case 4:
			lv = "RAID 3";
			break;
		   case 5:
			lv = "RAID 4";
			break;
		   case 6:
			lv = "RAID 5";
			break;
		   default:
			break;
	   }
	   return lv;
   }

    /**
     * Builds a list of status labels, each followed by a comma, for example "Good,". It returns an
     * empty string when nothing matches.
     */
    public String getStatusString(LogicalDrive ld) {
	   String ret = "";
	   int status = ld.getStatus();
	   long state = ld.getState();
	   boolean isExpand = false;
	   boolean isInitOnline = false;
	   boolean isInitOffline = false;
	   boolean isGood = false;

	   // Status 255 together with state 255 also counts as expanding.
	   if( (status != 2)&&((state & 2L) > 0L) && (ld.getLogicalDriveSize() < ld.getSizeToBeSize()))
		   isExpand = true;
	   else if ((status == 255)&&(state == 255L))
		   isExpand = true;

	   if ((state&2L) > 0L)
		   isInitOnline = true;

	   // Only the low 3 bits are tested, so a status of 0x82 also counts as offline init.
	   if ((status&0x7) == 2)
		   isInitOffline = true;

	   // Expansion takes precedence over online initialisation; only one of the two labels is
	   // added.
	   if (isExpand)
		   ret += getProperty("LogicalDriveStatus_Expand") + ",";
	   else if (isInitOnline)
		   ret += getProperty("LogicalDriveStatus_OnLineInit") + ",";

	   if (isInitOffline)
		   ret += getProperty("LogicalDriveStatus_OffLineInit") + ",";

	   // Good means the status's low 3 bits and bit 7 are clear and state bits 0x47 are clear, or
	   // the status has bit 0x80 set.
	   if (((status&0x87) == 0) && ((state&0x047) == 0) || ((status&0x080) == 0x080))
		   isGood = true;

	   if (isGood)
		   ret += getProperty("LogicalDriveStatus_Good") + ",";

	   if (status == 1)
		   ret += getProperty("LogicalDriveStatus_Rebuild") + ",";
	   // For status 3, state bit 0 picks between DriveFail and DegradRebuild below.
	   if (status == 3 && (state&1L) == 0L)
		   ret += getProperty("LogicalDriveStatus_DriveFail") + ",";
	   if (status == 4)
		   ret += getProperty("LogicalDriveStatus_Dead") + ",";
	   if (status == 5)
		   ret += getProperty("LogicalDriveStatus_Invalid") + ",";
	   if (status == 6)
		   ret += getProperty("LogicalDriveStatus_Incomplete") + ",";
	   if (status == 7)
		   ret += getProperty("LogicalDriveStatus_DriveAbsent") + ",";
	   // Offline is taken from the full status, not from getStatus.
	   if((ld.getFullStatus() & 0x080) == 0x080)
		   ret += getProperty("LogicalDriveStatus_OffLine") + ",";
	   if (status == 3 && (state&1L) == 1L)
		   ret += getProperty("LogicalDriveStatus_DegradRebuild") + ",";
	   if (status == 0 && (state&1L) == 1L)
		   ret += getProperty("LogicalDriveStatus_Parity") + ",";
	   if((state&4L) == 4L)
		   ret += getProperty("LogicalDriveStatus_AddDrive") + ",";
	   if((state&0x40L) == 0x40L)
		   ret += getProperty("LogicalDriveStatus_AddDrivePause") + ",";
	   return ret;
   }


	
	public String getChannelTypeString(Channel ch){
		String ret="";
		// The low six bits select the bus kind. Bit 0x40 is tested separately in
		// getChannelModeString, so it must not leak into these comparisons.
		int channelType = ch.getChannelType()&0x3F;
		if(channelType==Channel.SCSI) ret="SCSI";
		else if(channelType==Channel.FIBER) ret ="Fibre";
		else if(channelType ==Channel.Network){
			if(ch.getDriveHostMode() == Channel.HOST) ret="iSCSI";
			else ret = "LAN";
		}
		else if(channelType==Channel.PATA) ret="PATA";
		else if(channelType==Channel.SATA) ret="SATA";
		else if(channelType==Channel.SAS)  ret ="SAS";
		else if(channelType==Channel.PCIE) ret="PCI-E";
		else ret="QQrz";
		return ret;
	}
	public String getChannelModeString(Channel ch){
		String ret="";
		// Only bits 0x201 of the mode are kept, so extra mode bits do not stop a match with the
		// Channel constants.
		int mode = ch.getChannelMode() & 0x201;
		// When bit 0x40 of the channel type is set, only bit 0 of the mode is used: 0 gives RCC
		// drive, 1 gives RCC.
		if((ch.getChannelType()&0x40) > 0){
			if((mode & 0x01)==0) ret=getProperty("ChannelModeRccDrive");
			else ret=getProperty("ChannelModeRcc");
		}
		else{
			if(mode ==Channel.DRIVE) ret=getProperty("ChannelModeDrive");
			else if(mode == Channel.HOST) ret=getProperty("ChannelModeHost");
			else if(mode ==Channel.DrvRCC) ret=getProperty("ChannelModeRccDrive");
			else if(mode == Channel.RCC)   ret=getProperty("ChannelModeRcc");
		}
		return ret;
		
	}
	public static String getSyncTransferClockString(boolean isCurrent,Channel chl){
		String ret="";
		int channelType = chl.getChannelType()&0x3F;
		int syncTxPeriod = chl.getCurrentXferClock();
			if(channelType==Channel.FIBER ||channelType==Channel.SATA || channelType==Channel.SAS){
				if (syncTxPeriod==0){
					// The current clock shows "" instead of "Auto". getTransferWidthString reads
					// that empty text as no link.
					if(isCurrent) ret="";
					else ret="Auto";
				}
				else{
					// Periods not in the table are shown as 32000/period in Mbps, with integer
					// division. For example, period 64 gives "500 Mbps".
					if (syncTxPeriod==96) ret="330 Mbps";
					else if(syncTxPeriod==72) ret="440 Mbps";
					else if(syncTxPeriod==48) ret="660 Mbps";
					else if (syncTxPeriod==32) ret="1 Gbps";
					else if (syncTxPeriod==24) ret="1.33 Gbps";
					else if (syncTxPeriod==21) ret="1.5 Gbps";
					else if (syncTxPeriod==16) ret="2.0 Gbps";
					else if (syncTxPeriod==10) ret="3.0 Gbps";
					else if (syncTxPeriod==8)  ret="4 Gbps";
					else if(syncTxPeriod==5)  ret="6.0 Gbps";
					else if(syncTxPeriod==4)  ret="8 Gbps";
					else ret = ""+(1000*32)/syncTxPeriod+" Mbps";
					
				}
			}
			else if(channelType==Channel.PATA){
				if (syncTxPeriod==0){
					if(isCurrent) ret="";
					else ret="Auto";
				}
				else{
					// Periods not in the table are shown as 3200/period in MHz. For example,
					// period 64 gives "50 MHz".
					if (syncTxPeriod==96) ret="33 MHz";
					else if (syncTxPeriod==72) ret="44 MHz";
					else if (syncTxPeriod==48) ret="66 MHz";
					else if(syncTxPeriod==32) ret="100 MHz";
					else if(syncTxPeriod==24) ret="133 MHz";
					else if(syncTxPeriod==21) ret="150 MHz";
					else ret = ""+3200/syncTxPeriod+" MHz";
				}
			}
			else if(channelType==Channel.Network && chl.getDriveHostMode() == Channel.HOST){
				// iSCSI host channels show a link status code, not a clock period. Unknown codes
				// give "".
				syncTxPeriod = chl.getCurrentNetXferSpeed();
				if(syncTxPeriod==0) ret="Link not detected";
				else if(syncTxPeriod==1) ret="Link detected - currently negotiating";
				else if(syncTxPeriod==2) ret="Negotiated to 10Mb/sec, Half Duplex";
				else if(syncTxPeriod==3) ret="Negotiated to 100Mb/sec, Half Duplex";
				else if(syncTxPeriod==4) ret="Negotiated to 1Gb/sec, Half Duplex";
				else if(syncTxPeriod==8) ret="Negotiated to 10Mb/sec, Full Duplex";
				else if(syncTxPeriod==9) ret="Negotiated to 100Mb/sec, Full Duplex";
				else if(syncTxPeriod==10) ret="Negotiated to 1Gb/sec, Full Duplex";
				else if(syncTxPeriod==11) ret="Negotiated to 10Gb/sec, Full Duplex";
				else if(syncTxPeriod==255) ret="Link detected but negotiation failed";
			}
			else if(channelType ==Channel.PCIE){
				if(syncTxPeriod==0){
					ret="";
				}
				else{
					ret = syncTxPeriod + " Gbps";
				}
			}
			else{
				// Every other type, including SCSI, uses the 250/period fallback. For example,
				// period 20 gives "12 MHz".
				if (syncTxPeriod==0) ret="Async";
				else if (syncTxPeriod==100) ret="2.5 MHz";
				else if (syncTxPeriod==87) ret="2.8 MHz";
				else if (syncTxPeriod==75) ret="3.3 MHz";
				else if (syncTxPeriod==62) ret="4.0 MHz";
				else if (syncTxPeriod==50) ret="5.0 MHz";
				else if (syncTxPeriod==43) ret="5.8 MHz";
				else if (syncTxPeriod==37) ret="6.7 MHz";
				else if (syncTxPeriod==31) ret="8.0 MHz";
				else if (syncTxPeriod==25) ret="10.0 MHz";
				else if (syncTxPeriod==18) ret="13.8 MHz";
				else if (syncTxPeriod==15) ret="16.6 MHz";
				else if (syncTxPeriod==12) ret="20 MHz";
				else if (syncTxPeriod==11) ret="33 MHz";
				else if (syncTxPeriod==10) ret="40 MHz";
				else if (syncTxPeriod==9) ret="80 MHz";
				else if (syncTxPeriod==8) ret="160 MHz";
				else if (syncTxPeriod==7) ret="320 MHz";
				else ret = ""+250/syncTxPeriod+" MHz";
			
			}

			return ret;
	}
	public String  getTransferWidthString(Channel ch){
		String ret="";
		int width = ch.getCurrentXferWidth();
		int channelType = ch.getChannelType()&0x3F;
		if(channelType == Channel.SCSI){
			if(width == 0) ret = "Narrow";
			else ret ="Wide";
		}
		else if(channelType==Channel.FIBER){
			// The width is blank whenever the current clock text is blank, so it follows the clock
			// rules above.
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="Serial";
		}
		else if(channelType== Channel.Network && ch.getDriveHostMode() != Channel.HOST) ret="Network I/O";
		else if(channelType==Channel.PATA){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="PATA";
		}

		else if(channelType==Channel.SATA){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="SATA";
		}
		else if(channelType==Channel.SAS){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="SAS";
		}

		else if(channelType ==Channel.Network && ch.getDriveHostMode() == Channel.HOST){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret="iSCSI";
		}
		else if(channelType==Channel.PCIE){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret="PCI-E";
		}
		return ret;
		
	}
	/**
	 * This turns clock text back into a period. It returns -1 when nothing matches. Text not in a
	 * table goes through Integer.parseInt and throws NumberFormatException if it is not numeric.
	 */
	public int getPeriodFromClockString(String strClock,int channelType){
		int rc=-1;
		if(channelType==Channel.FIBER || channelType ==Channel.SATA || channelType ==Channel.SAS){
			if(strClock.equalsIgnoreCase("Auto")) rc=0;
			else if(strClock.equals("330 Mbps")) rc=96;
			else if(strClock.equals("440 Mbps")) rc=72;
			else if(strClock.equals("660 Mbps")) rc=48;
			else if(strClock.equals("1 Gbps")) rc=32;
			else if(strClock.equals("1.33 Gbps")) rc=24;
			else if(strClock.equals("1.5 Gbps")) rc=21;
			else if(strClock.equals("2.0 Gbps")) rc=16;
			else if(strClock.equals("3.0 Gbps")) rc=10;
			else if(strClock.equals("4 Gbps"))  rc=8;
			else if(strClock.equals("6.0 Gbps")) rc=5;
			else if(strClock.equals("8 Gbps")) rc=4;
			else{
				
				// For example, "500 Mbps" gives 32000/500 = 64. "0 Mbps" gives 0, which avoids
				// division by zero.
				int clk = Integer.parseInt(strClock.replaceAll(" Mbps","") );
				if(clk ==0) rc=0;
				else rc = (1000*32)/clk;
			}
		}
		else if(channelType == Channel.PATA){
			if(strClock.equals("Auto")) rc=0;
			else if(strClock.equals("33 MB")) rc=96;
			else if(strClock.equals("44 MB")) rc=72;
			else if (strClock.equals("66 MB")) rc=48;
			else if(strClock.equals("100 MB")) rc=32;
			else if(strClock.equals("133 MB")) rc=24;
			else if(strClock.equals("150 MB")) rc=21;
			else {
				int clk = Integer.parseInt(strClock.replaceAll(" MHz","").trim() );
				if(clk ==0) rc=0;
				else rc = 3200/clk;

			}
		}
		else if(channelType == Channel.PCIE){
			// An empty string gives 0 and "10 Gbps" gives 10. Any other PCI-E text stays -1.
			if(strClock.length()==0) rc = 0;
			else{
				if(strClock.equals("10 Gbps")) rc=10;

			}
		}
		else {
			// This branch handles both the SCSI clock strings and the network link status strings,
			// so the two sets must not share any text.
			if (strClock.equals("Async")) rc=0;
			else if (strClock.equals("2.5 MHz")) rc=100;
			else if (strClock.equals("2.8 MHz")) rc=87;
			else if (strClock.equals("3.3 MHz")) rc=75;
			else if (strClock.equals("4.0 MHz")) rc=62;
			else if (strClock.equals("5.0 MHz")) rc=50;
			else if (strClock.equals("5.8 MHz")) rc=43;
			else if (strClock.equals("6.7 MHz")) rc=37;
			else if (strClock.equals("8.0 MHz")) rc=31;
			else if (strClock.equals("10.0 MHz")) rc=25;
			else if (strClock.equals("13.8 MHz")) rc=18;
			else if (strClock.equals("16.6 MHz")) rc=15;
			else if (strClock.equals("20 MHz")) rc=12;
			else if (strClock.equals("33 MHz")) rc=11;
			else if (strClock.equals("40 MHz")) rc=10;
			else if (strClock.equals("80 MHz")) rc=9;
			else if (strClock.equals("160 MHz")) rc=8;
			else if(strClock.equals("320 MHz")) rc=7;
			else if(strClock.equals("Link not detected")) rc=0;
			else if(strClock.equals("Link detected - currently negotiating")) rc=1;
			else if(strClock.equals("Negotiated to 10Mb/sec, Half Duplex")) rc=2;
			else if(strClock.equals("Negotiated to 100Mb/sec, Half Duplex")) rc=3;
			else if(strClock.equals("Negotiated to 1Gb/sec, Half Duplex")) rc=4;
			else if(strClock.equals("Negotiated to 10Mb/sec, Full Duplex")) rc=8;
			else if(strClock.equals("Negotiated to 100Mb/sec, Full Duplex")) rc=9;
			else if(strClock.equals("Negotiated to 1Gb/sec, Full Duplex")) rc=10;
			else if(strClock.equals("Negotiated to 10Gb/sec, Full Duplex")) rc=11;
			else if(strClock.equals("Link detected but negotiation failed")) rc=255;
			else{
				
				int clk = Integer.parseInt(strClock.replaceAll(" MHz",""));
				if(clk ==0) rc = 0;
				else rc = 250/clk;
			
			}
		
		}
		return rc;
	}
	public boolean isSupportRCC(Channel ch){
		
		// Each byte in the array is tested against the same channel bit, so a match in any byte
		// counts as support. A null array means no support.
		byte[] supportRcc = device.getPage52().getSupportRCC();
		if(supportRcc == null) return false;
		int chlno = ch.getPhysicalChannelNumber() ;
		int chlbit = 1 <<chlno;
		for(int i=0; i<supportRcc.length; ++i){
			if( (chlbit & supportRcc[i]) == chlbit) return true;
		}
		return false;
	}
	public boolean isDrvSpinUp(){
		boolean spinup = false;
		// Without a MainFrame, the device's drive channels are used. The full channel type is
		// compared without masking.
		if(mainFrame==null){
			Channel[] drvCh = device.getDriveChannel();
			for(int i=0; i<drvCh.length; ++i){
				Channel dch = drvCh[i];
				if(dch.getChannelType() == Channel.FIBER ||
				   dch.getChannelType()== Channel.SCSI){
					spinup = true;
					break;
				}
			}
			return spinup;
		}
		ArrayList drvCh = new ArrayList((mainFrame.getCurrentDevice().DCs).values());
		ArrayList drccCh = new ArrayList((mainFrame.getCurrentDevice().DRCs).values());
		// Through the MainFrame, spin-up can only be true when the firmware reports this feature.
		// Otherwise the method returns false whatever the channel types are.
		if(mainFrame.isFwSupport("SAS_support_DrvMotorSpinUp")){
			for(int i=0;i<drvCh.size(); ++i){
				DummyChannel dch = (DummyChannel)drvCh.get(i);
				if(dch.getChannelType() == Channel.FIBER ||
				   dch.getChannelType() == Channel.SCSI ||
				   dch.getChannelType() == Channel.SAS )
				{
					spinup = true;
					break;
				}
			}
			for(int i=0;i<drccCh.size(); ++i){
				DummyChannel rch = (DummyChannel)drccCh.get(i);
				if(rch.getChannelType() == Channel.FIBER ||
						rch.getChannelType() == Channel.SCSI ||
						rch.getChannelType() == Channel.SATA )
				{
					spinup = true;
					break;
				}
			}
		}
		
		return spinup;
	}
	private String getPowerSavingValue(int mode,int index){
		int[] rv = null;
		try{
			rv = device.getPowerSavingValueList(15,mode);
			// The entries start at offset 3 in the returned list. A missing or short list gives ""
			// instead of an index error.
			if(rv==null || rv.length <= index+3){
				return "";
			}
			if(rv[index+3] == 0) return getProperty("Disabled");
			// The largest unit that divides the seconds exactly is chosen: week, day, hour,
			// minute, then second. For example, 7200 gives "After 2 Hours", and 90 stays "After 90
			// Secs".
			if(rv[index+3] % 604800 ==0){
				if(rv[index+3] ==604800) return getProperty("After")+" 1 " +getProperty("Week");
				else return getProperty("After")+" " + (rv[index+3] / 604800) + " "+getProperty("Weeks");
			}
			else if(rv[index+3] % 86400 ==0){
				if(rv[index+3] ==86400) return getProperty("After")+" 1 " +getProperty("Day");
				else return getProperty("After")+" " + (rv[index+3] / 86400) + " "+getProperty("Days");
			}
			else if(rv[index+3] % 3600 ==0){
				if(rv[index+3] ==3600) return getProperty("After")+" 1 " +getProperty("Hour");
				else return getProperty("After")+" " + (rv[index+3] / 3600) + " "+getProperty("Hours");
			}
			else if(rv[index+3] % 60 ==0){
				if(rv[index+3] ==60) return getProperty("After")+" 1 " +getProperty("Min");
				else return getProperty("After")+" " + (rv[index+3] / 60) + " "+getProperty("Mins");
			}
			else{
				if(rv[index+3]==1) return getProperty("After")+" 1 "+getProperty("Sec");
				else return getProperty("After")+" "+rv[index+3]+" "+getProperty("Secs");
			}
		
		}
		catch(Exception e){
			// Any failure while reading or formatting gives "" after the stack trace is printed.
			e.printStackTrace();
			
			return "";
		}

	
	}


}
