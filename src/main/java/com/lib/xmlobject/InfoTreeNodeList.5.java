package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.filterObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.channel.ChannelComparator;

import tool.Tool;

/**
 * Builds the channel setting and host LUN map subtrees. Each node wraps a CfgInfoObject made from
 * a property label, a value string and an XML_TAG_ key. Both subtrees are rebuilt from scratch on
 * each call, so repeated calls do not pile up duplicates.
 */
public class InfoTreeNodeList implements SetTextCall{

	public static enum SWType{
		Unknown, EonstorDS,
	};
	
	
	/**
	 * When this is null, channels are read from device.dataManager instead of the main frame's
	 * current device.
	 */
	MainFrame mainFrame=null;
	Device device = null;
	jalterix.xmlconfig.CfgInfoObject cfgObj;
	DefaultMutableTreeNode chSettingNode;
	DefaultMutableTreeNode lunSettingNode;
	/**
	 * When set, transfer width entries are left out in both branches.
	 */
	boolean isHasIscsi = false;
	SWType currentSWType = SWType.Unknown;
	
	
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
						 if(chl.getChannelMode() == 1)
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
							 if(chl.getChannelMode() == 1)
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
				 
				 if(chl.getChannelType()==0)
				 {
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListPanelTerminationLabel")+":", chl.getTermination()==0?getProperty("Disabled"):getProperty("Enabled"), "XML_TAG_Channel_Termination"); 
					 child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
					 
					 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("hostChannelListChannelParityCheckLabel")+":", chl.getParity()==0?getProperty("Disabled"):getProperty("Enabled"), "XML_TAG_Channel_Parity"); 
					 child = new DefaultMutableTreeNode(cfgObj);
					 node.add(child);
				 }
				 
				 
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, chl.getChannelType()==0? getProperty("hostChannelListPanelCurTxClockLabel_scsi"):getProperty("hostChannelListPanelCurTxClockLabel_fibre")+":", chl.getSyncTransferClockString(), "XML_TAG_Channel_TxClock"); 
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
				 if(chl.getChannelMode() == 1&&(chl.pscsiid.size()>0||chl.sscsiid.size()>0))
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
								 pid = pid+(i + chl.getFiberHostIDBase());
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
									 sid = sid+(i + chl.getFiberHostIDBase());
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
				 
				 if(chl.getChannelType()==Channel.SCSI)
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
				 
				 
				 cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, chl.getChannelType()==Channel.SCSI? getProperty("hostChannelListPanelCurTxClockLabel_scsi"):getProperty("hostChannelListPanelCurTxClockLabel_fibre")+":", getSyncTransferClockString(true, chl), "XML_TAG_Channel_TxClock"); 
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
	
	
	
	
}
