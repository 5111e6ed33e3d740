package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.LunPackage;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import tool.Tool;

/**
 * Fills the configuration tree from live device data. `device` and `lunSettingNode` must be set
 * before use, and `cfgObj` is reused as scratch for every node created.
 */
public class InfoTreeNodeList implements SetTextCall {

    Device device = null;
    jalterix.xmlconfig.CfgInfoObject cfgObj;

    DefaultMutableTreeNode lunSettingNode;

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
                            new StringBuilder(String.valueOf(getProperty("hostLunMapLunNo"))).append(":").toString(),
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
                                        new StringBuilder(String.valueOf(getProperty("hostLunMapLdLvID"))).append(":").toString(),
                                        Long.toHexString(lvid).toUpperCase(),
                                        "XML_TAG_Host_Lun_LdLvID");
                                    DefaultMutableTreeNode child5 = new DefaultMutableTreeNode(cfgObj);
                                    child4.add(child5);

                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        new StringBuilder(String.valueOf(getProperty("hostLunMapPartitionIndex"))).append(":").toString(),
                                        Integer.toString(partNum),
                                        "XML_TAG_Host_Lun_Partition_Index");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);

                                    // The partition ID stays empty unless the mapping came from a
                                    // virtual volume.
                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        new StringBuilder(String.valueOf(getProperty("configList_PartID"))).append(":").toString(),
                                        vvID, "XML_TAG_Part_ID");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);

                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        new StringBuilder(String.valueOf(getProperty("hostLunMapPartitionSize"))).append(":").toString(),
                                        Long.toString(Long.valueOf(partSize).
                                            longValue()),
                                        "XML_TAG_Host_Lun_Partition_Size");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);
                                }
                                // Here the snapshot ID is shown as uppercase hex of the LUN's
                                // snapshot volume ID.
                                if (snapshotID > 0) {
                                    cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                        new StringBuilder(String.valueOf(getProperty("hostLunMapSnapshotID"))).append(":").toString(),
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
                                        new StringBuilder(String.valueOf(getProperty("hostLunMapFilterHostID"))).append(":").toString(),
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
                                            new StringBuilder(String.valueOf(getProperty("hostLunMapFilterIdMask"))).append(":").toString(),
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
                                            new StringBuilder(String.valueOf(getProperty("hostNewLunMapFilterType"))).append(":").toString(),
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
                                            new StringBuilder(String.valueOf(getProperty("hostLunMapFilterAccessMode"))).append(":").toString(),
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
                                        new StringBuilder(String.valueOf(getProperty("hostLunMapFilterGroupName"))).append(":").toString(),
                                        lun.getName(),
                                        "XML_TAG_Host_Lun_Filter_Name");
                                    child5 = new DefaultMutableTreeNode(
                                        cfgObj);
                                    child4.add(child5);

                                    if (device.isSupportNewFilter) {
                                        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                            new StringBuilder(String.valueOf(getProperty("hostLunMapFilterActualLun"))).append(":").toString(),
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
                                    new StringBuilder(String.valueOf(getProperty("hostLunMapLdLvID"))).append(":").toString(),
                                    Long.toHexString(lvid).toUpperCase(),
                                    "XML_TAG_Host_Lun_LdLvID");
                                DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);

                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    new StringBuilder(String.valueOf(getProperty("hostLunMapPartitionIndex"))).append(":").toString(),
                                    Integer.toString(partNum),
                                    "XML_TAG_Host_Lun_Partition_Index");
                                child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);

                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    new StringBuilder(String.valueOf(getProperty("configList_PartID"))).append(":").toString(),
                                    vvID, "XML_TAG_Part_ID");
                                child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);

                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    new StringBuilder(String.valueOf(getProperty("hostLunMapPartitionSize"))).append(":").toString(),
                                    Long.toString(partSize),
                                    "XML_TAG_Host_Lun_Partition_Size");
                                child3 = new DefaultMutableTreeNode(cfgObj);
                                child_child.add(child3);
                            } else {
                                cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
                                    new StringBuilder(String.valueOf(getProperty("hostLunMapSnapshotID"))).append(":").toString(),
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
}
