package com.lib.xmlobject;

import jalterix.Device;
import jalterix.xmlconfig.CfgInfoObject;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

public class InfoTreeNodeList implements SetTextCall {

	public enum SWType {
		Unknown,
		EonstorDS,
	};
	MainFrame mainFrame = null;
	Device device = null;
	Properties sets = null;
	Properties property = null;
	Properties fwDef = null;
	JOptionPanel msg;
	
	//xml nodes
	CfgInfoObject cfgObj;
	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode SysInfoNode;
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
	DefaultMutableTreeNode dataServiceParamNode;
	DefaultMutableTreeNode volumeCopyParamNode;
	DefaultMutableTreeNode remoteMediaExtentNode;
	DefaultMutableTreeNode licenseInfoNode;
	DefaultMutableTreeNode lunSettingNode;
	DefaultMutableTreeNode redundantSettingNode;
	DefaultMutableTreeNode wwnAliasSettingNode;
	
	boolean supportSAFTEckPeriod = true;
	boolean supportSpinDown = true;
	boolean supportPowerSaving = true;
	
	
	boolean isHasFibre = false;
	boolean isHasIscsi = false;
	boolean isHostFC4G = false;
	boolean isSATADrvCh = false;
	
	final static String v4Zero = "0.0.0.0";
	final static String v6Zero = "0:0:0:0:0:0:0:0";
	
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
	
	public void initTreeData(){
		// Reads mainFrame, so this needs the frame constructor. The device constructor leaves
		// mainFrame null.
		if (mainFrame.dummyMode){
			setDummyTreeData();
		}else{
			setNodeData(); // init info tree nodes
			setRealTreeData();
		}
	}
	
	
	private void setRealTreeData(){
		setSwVeriosnNodeData();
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
			setVolumeVopyNodeData();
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
}
