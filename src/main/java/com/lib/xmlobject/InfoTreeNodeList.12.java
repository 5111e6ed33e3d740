package com.lib.xmlobject;
import jalterix.Device;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.xmlconfig.CfgInfoObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.tool.ToolLib;

import tool.Tool;

/**
 * Builds configuration info trees of CfgInfoObject nodes. Each node pairs a localized label with a
 * value and an XML tag name.
 */
public class InfoTreeNodeList implements SetTextCall{

	/**
	 * Chooses which tree layout setVolumeVopyNodeData builds. Unknown uses the SMS-based layout.
	 */
	public enum SWType {
		Unknown,
		EonstorDS
	}

	Device device = null;

	CfgInfoObject cfgObj;

	DefaultMutableTreeNode volumeCopyParamNode;
	
	SWType currentSWType = SWType.Unknown;
	
	// Builds the tree nodes for the volume copy and split mirror parameters.
	public void setVolumeVopyNodeData() {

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
						volume.getOwnSAS();
						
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
}
