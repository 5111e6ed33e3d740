package com.lib.xmlobject;
import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.MainFrame;

/**
 * Builds a Swing tree that describes a device's data-service objects: containers (SAS), their
 * media extents, their sets (BAS) and the images (BAT) in each set. Every node wraps a
 * CfgInfoObject built from a label looked up with getProperty, a value string and an XML_TAG_
 * name.
 */
public class InfoTreeNodeList implements SetTextCall {
	
	/**
	 * Only EonstorDS changes the layout. Every other value, including Unknown, gets the full
	 * container/extent/set/image tree.
	 */
	static public enum SWType { Unknown, EonstorDS };
	
	/**
	 * When mainFrame is non-null, data is read from its current device's wrapper objects. When it
	 * is null, device must be set, because its dataManager is dereferenced without a check.
	 */
	MainFrame mainFrame = null;
	Device device = null;
	/**
	 * Reassigned for every header node that is created, so after a rebuild it holds the header of
	 * the last node added.
	 */
	jalterix.xmlconfig.CfgInfoObject cfgObj;
	
	/**
	 * Must be assigned before setDataServiceNodeData is called; its children are cleared and
	 * rebuilt there without a null check.
	 */
	DefaultMutableTreeNode dataServiceParamNode;
	/**
	 * Starts as Unknown, which selects the full tree layout until it is set to EonstorDS.
	 */
	SWType currentSWType = SWType.Unknown;
	
	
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
					
						DefaultMutableTreeNode Set = new DefaultMutableTreeNode(cfgObj);
					
						Container.add(Set);
      
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Status") + ":", 
																set.getStatusString(), "XML_TAG_Snapshot_BAS_Status")));
																
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID") + ":", 
																set.getRealBAS().getLdLvIdString(), "XML_TAG_Snapshot_BAS_LdLvID")));
					
						// A partition index of -1 is shown as "N/A". Any other value, including
						// other negatives, is printed as a number.
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_PartTag") + ":", 
																set.getRealBAS().getPartitionIndex() != -1 ? new Integer(set.getRealBAS().getPartitionIndex()).toString() : new String("N/A"), "XML_TAG_Snapshot_BAS_PartTag")));
											
						// The maximum here comes from the DummyBAS wrapper. The current count
						// comes from the underlying BAS.
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_BATCount") + ":", 
																set.getRealBAS().getCurrentActivatedAndValidBATCnt() + " / " + set.getGlobalMaxActBATCount(), "XML_TAG_Snapshot_BAS_BATCount")));
					
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Active") + ":", 
																set.getRealBAS().isActive() ? "Yes" : "No", "XML_TAG_Snapshot_BAS_Active")));
						
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_MountStatus") + ":", 
																set.getMountStateString(), "XML_TAG_Snapshot_BAS_MountStatus")));
						
						// Picks one of two localized texts from the set's own inconsistency flag.
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_UnrecoveredInconsistency") + ":", 
																set.getRealBAS().isInconsistencies() 
																? getProperty("configSnapshot_viewBATHasUncorrectedInconsistency") : getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"), 
																"XML_TAG_Snapshot_BAS_UnrecoveredInconsistency")));
						
						// Uses a different "has" text from the row above, but shares the same "no
						// inconsistency" text.
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_SASUnrecoveredInconsistency") + ":", 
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
												
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_DataBlockSize") + ":", 
																dataBlkSize + unit, "XML_TAG_Snapshot_BAS_DataBlockSize")));
						
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfDataBlockAllocated") + ":", 
																String.valueOf(set.getRealBAS().getTotalNumOfDataBlocksAllocated()), "XML_TAG_Snapshot_BAS_NumOfDataBlockAllocated")));
						
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfBATAllocated") + ":", 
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
					 							
							Set.add(batNode);
						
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
			
						DefaultMutableTreeNode Set = new DefaultMutableTreeNode(cfgObj);
			
						// Added to the root rather than to a container, so the root gets one child
						// per qualifying set across all containers.
						dataServiceParamNode.add(Set);
						 
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_SASName") + ":", 
								set.getRealBAS().getOwnSAS().getName(), "XML_TAG_Snapshot_BAS_LvName")));
						
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_VVNAME") + ":", 
								vv.getName(), "XML_TAG_Snapshot_BAS_PartName")));
					
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID") + ":", 
								set.getRealBAS().getOwnSAS().getSASIdString(), "XML_TAG_Snapshot_BAS_LdLvID")));

						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDSSAS_TableHeader_VVID") + ":", 
								vv.getBATIdString(), "XML_TAG_Snapshot_BAS_PartID")));

						// The partition number is asked of the owning container for this virtual
						// volume, not of the set.
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_PartTag") + ":", 
								String.valueOf(set.getRealBAS().getOwnSAS().getVirtualPartitionNumber(vv)), "XML_TAG_Snapshot_BAS_Partition")));											
					
						// Here both the current count and the maximum come from the underlying
						// BAS. The full layout takes the maximum from the wrapper.
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_BATCount") + ":", 
								set.getRealBAS().getCurrentActivatedAndValidBATCnt() + " / " + set.getRealBAS().getGlobalMaxActBATCount(), "XML_TAG_Snapshot_BAS_BATCountOverMax")));
					
						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Active") + ":", 
								set.getRealBAS().isActive() ? "Yes" : "No", "XML_TAG_Snapshot_BAS_Active")));						

						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_Comment") + ":", 
								set.getRealBAS().getComment(), "XML_TAG_Snapshot_BAS_Description")));						

						Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_MountStatus") + ":", 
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
						 							
								Set.add(batNode);
							
								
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
			
				DefaultMutableTreeNode Set = new DefaultMutableTreeNode(cfgObj);
			
				Container.add(Set);
			
				// As with the container, optional set attributes are looked up by their localized
				// label text, and only non-null values produce rows, ahead of the fixed rows.
				HashMap<String, String> allAttrBAS = set.getAllAttributesToString();
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Name")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Name") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Name"))), "XML_TAG_Snapshot_BAS_Attr_Name")));
						
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Comment")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Comment") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Comment"))), "XML_TAG_Snapshot_BAS_Attr_Comment")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Initialization")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Initialization") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_Initialization"))), "XML_TAG_Snapshot_BAS_Attr_Initialization")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVV")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVV") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVV"))), "XML_TAG_Snapshot_BAS_Attr_ForVV")));

				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForContainer")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForContainer") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForContainer"))), "XML_TAG_Snapshot_BAS_Attr_ForContainer")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVirtualSnapshot")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVirtualSnapshot") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVirtualSnapshot"))), "XML_TAG_Snapshot_BAS_Attr_ForVirtualSnapshot")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePair")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePair") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePair"))), "XML_TAG_Snapshot_BAS_Attr_ForAsynchronizePair")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePairSI")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePairSI") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForAsynchronizePairSI"))), "XML_TAG_Snapshot_BAS_Attr_ForAsynchronizePairSI")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MiniumReservedSize")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MiniumReservedSize") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MiniumReservedSize"))), "XML_TAG_Snapshot_BAS_Attr_MiniumReservedSize")));

				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVVCreateContainer")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVVCreateContainer") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_ForVVCreateContainer"))), "XML_TAG_Snapshot_BAS_Attr_ForVVCreateContainer")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_SpaceAllocThres")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_SpaceAllocThres") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_SpaceAllocThres"))), "XML_TAG_Snapshot_BAS_Attr_SpaceAllocThres")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MaxSpaceOccupiedOnTier")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MaxSpaceOccupiedOnTier") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_MaxSpaceOccupiedOnTier"))), "XML_TAG_Snapshot_BAS_Attr_MaxSpaceOccupiedOnTier")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTier")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTier") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTier"))), "XML_TAG_Snapshot_BAS_Attr_OptimalDataDistriOnTier")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTierForMig")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTierForMig") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_OptimalDataDistriOnTierForMig"))), "XML_TAG_Snapshot_BAS_Attr_OptimalDataDistriOnTierForMig")));
				
				if (allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_TierPriority")) != null)
					Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Attr_TierPriority") + ":", 
							String.valueOf(allAttrBAS.get(getProperty("configDS_SnapShot_TableHeader_BAS_Attr_TierPriority"))), "XML_TAG_Snapshot_BAS_Attr_TierPriority")));
				
				// Fixed set rows follow the optional attribute rows and mirror the full layout's
				// set rows.
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Status") + ":", 
														set.getStatusString(), "XML_TAG_Snapshot_BAS_Status")));
														
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID") + ":", 
														set.getLdLvIdString(), "XML_TAG_Snapshot_BAS_LdLvID")));
				
				// -1 is shown as "N/A". Any other value is printed as a number.
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_PartTag") + ":", 
														set.getPartitionIndex() != -1 ? new Integer(set.getPartitionIndex()).toString() : new String("N/A"), "XML_TAG_Snapshot_BAS_PartTag")));
									
				// Both the current count and the maximum come from the same BAS object in this
				// branch.
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_BATCount") + ":", 
														set.getCurrentActivatedAndValidBATCnt() + " / " + set.getGlobalMaxActBATCount(), "XML_TAG_Snapshot_BAS_BATCount")));
			
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_Active") + ":", 
														set.isActive() ? "Yes" : "No", "XML_TAG_Snapshot_BAS_Active")));
				
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_MountStatus") + ":", 
														set.getMountStateString(), "XML_TAG_Snapshot_BAS_MountStatus")));
				
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_UnrecoveredInconsistency") + ":", 
														set.isInconsistencies() 
														? getProperty("configSnapshot_viewBATHasUncorrectedInconsistency") : getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"), 
														"XML_TAG_Snapshot_BAS_UnrecoveredInconsistency")));
				
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_SASUnrecoveredInconsistency") + ":", 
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
										
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_DataBlockSize") + ":", 
														dataBlkSize + unit, "XML_TAG_Snapshot_BAS_DataBlockSize")));
				
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfDataBlockAllocated") + ":", 
														String.valueOf(set.getTotalNumOfDataBlocksAllocated()), "XML_TAG_Snapshot_BAS_NumOfDataBlockAllocated")));
				
				Set.add(new DefaultMutableTreeNode(new jalterix.xmlconfig.CfgInfoObject(null, getProperty("configDS_SnapShot_TableHeader_BAS_NumOfBATAllocated") + ":", 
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
			 							
					Set.add(batNode);
			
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
}
