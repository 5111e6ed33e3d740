package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;

/**
 * Builds the drive and volume subtrees shown in the configuration tree. ldSettingNode and
 * lvSettingNode must be non-null before either method runs.
 */
public class InfoTreeNodeList implements SetTextCall{

	MainFrame mainFrame = null;
	Device device = null;
	jalterix.xmlconfig.CfgInfoObject cfgObj;
	
	DefaultMutableTreeNode ldSettingNode, lvSettingNode;
	
	public enum SWType {
		Unknown,
		EonstorDS,
	}
	/**
	 * With Unknown, volume data comes from mainFrame if set, else from device.
	 */
	SWType currentSWType = SWType.Unknown;
	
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
				}
			}			
		}
	}
	

}
