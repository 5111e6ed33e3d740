package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAT;
import java.util.ArrayList;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads host LUN settings from XML and applies them either to device or to the Dummy model in
 * mainFrame. Element names come from getSets keys and are compared ignoring case.
 */
public class InfoTreeNodeList implements SetTextCall{
	public enum SWType {
		Unknown,
		EonstorDS;
	}

	MainFrame mainFrame = null;
	Device device = null;
	/**
	 * Selects the EonstorDS path in lunParser; any other value uses the Dummy or device paths.
	 */
	SWType currentSWType = SWType.Unknown;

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
					if(id == -1){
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
						if(id == -1){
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
}
