package com.lib.xmlobject;
import jalterix.Device;
import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;

import tool.Tool;

/**
 * Builds the host-side and drive-side parameter nodes from the device's mode pages. Each setter
 * clears its parent node first, so repeated calls rebuild the list instead of appending
 * duplicates. device and both parent nodes must be set before either setter runs.
 */
public class InfoTreeNodeList implements SetTextCall {

	MainFrame mainFrame = null;
	
	Device device = null;

	jalterix.xmlconfig.CfgInfoObject cfgObj;

	DefaultMutableTreeNode hostSideParamNode;

	DefaultMutableTreeNode drvSideParamNode;

	boolean supportSAFTEckPeriod = true ;
	
	boolean supportSpinDown = true ;
	
	boolean supportPowerSaving = true ;

	boolean isHasFibre = false;

	boolean isHasIscsi = false;
	boolean isSATADrvCh=false;

	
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
					: new StringBuilder().append(5 * device.getPage62().getCurrentTimeDelayToAccess() ).toString(),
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
		// for this object. Any exception also clears them, including a null mainFrame.
		try {
			ValidValueList valueList = device.getPageDataValueList(6, 2, 6) ;
			if(mainFrame.support347FW && valueList.getNumberOfValue() == 0) {
				supportSAFTEckPeriod = false ;
			}
		} catch (Exception e) {
			supportSAFTEckPeriod = false ;
		}
		
		try {
			ValidValueList valueList = device.getPageDataValueList(6, 2, 8) ;
			if(mainFrame.support347FW && valueList.getNumberOfValue() == 0) {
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
						: new StringBuilder().append(1 << device.getPage62().getCurrentGlobalSCSITags() - 1).toString(),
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
				floatValue = device.getPage62().getCurrentDriveSpindownIdlePeriod() * ((float) 1)/(float) 4;
				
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
			if(isFwSupport("Drv_Side_BadBlockReassignThreshold") && getSets("supportBadBlockReassign").equals("ture")) {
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
			device.isDS();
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
}
