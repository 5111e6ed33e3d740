package com.lib.xmlobject;
import jalterix.Device;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;

import tool.Tool;
import tool.UnicodeProperties;

/**
 * Fills the system, controller, physical drive and software version tree nodes from the device.
 * Each refresh method first clears its own node, so calling one again rebuilds that node rather
 * than adding duplicates. The node fields and device must be set before any refresh is called.
 */
public class InfoTreeNodeList implements SetTextCall
{
	
	MainFrame mainFrame=null;
	Device device=null;
	jalterix.xmlconfig.CfgInfoObject cfgObj;
	
	DefaultMutableTreeNode SysInfoNode;
	DefaultMutableTreeNode phyDrvInforNode;
	DefaultMutableTreeNode ctlrSettingNode;

	DefaultMutableTreeNode swVersionNode;
	
	/**
	 * Adds the portal version, read from config.ini, followed by either the storage manager
	 * version or the virtual manager version.
	 */
	public void setSwVeriosnNodeData()
	{
		swVersionNode.removeAllChildren();
		String swVersion = new String ();
		
		//Sanwatch, XML_TAG_SanWatch_Version
		UnicodeProperties portal = new UnicodeProperties();
		String gf="config.ini";
	    try
	    {
	      FileInputStream fn2 = new FileInputStream(new File(gf));
	      // The portal entry is added only when the file has content. A missing file or any other
	      // failure skips it without a message.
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
	      fn2.close();
	    }
	    catch (FileNotFoundException e)	{	}
	    catch (Exception e)	{	}
		
		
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
   		SysInfoNode.removeAllChildren();
		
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
		SysInfoNode.add(node);
		
		//XML_TAG_Controller_FwVersion
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_FwVersion")+":",device.getFWVersion(),"XML_TAG_Controller_FwVersion");
		 node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);
		
		//XML_TAG_Controller_BrVersion
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_BrVersion")+":",device.getBRVersion(),"XML_TAG_Controller_BrVersion");
		node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);

		//XML_TAG_Controller_SerialNo
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,getProperty("ControllerSetting_SerialNo")+":",Integer.toString(device.getSerialNum()),"XML_TAG_Controller_SerialNo");
		node = new DefaultMutableTreeNode(cfgObj);
		SysInfoNode.add(node);
		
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
				SysInfoNode.add(node);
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
				SysInfoNode.add(node);
				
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
				
				for(Iterator<SAFTEDevice> devices = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator(); devices.hasNext();)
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
						SysInfoNode.add(node);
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
			for (Iterator<SAFTEDevice> devices = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator(); devices.hasNext();) {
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
		    SysInfoNode.add(node);
		}
		if (battery2!=null)
		{
                    try{
                        device.getDeviceStatus(battery2);
                        }catch (Exception e) { e.printStackTrace();}

                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,battery2.toString()+" (Redundant)"+":",battery2.getStatusString(),bbutagr);
		    node = new DefaultMutableTreeNode(cfgObj);
		    SysInfoNode.add(node);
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

}
