package com.lib.xmlobject;
import jalterix.Device;
import jalterix.data.Channel;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.DummyChannel;
import veltevan.MainFrame;

/**
 * Fills the configuration information tree from the current device or its host
 * channels, and adds the dummy controller data.
 */
public class InfoTreeNodeList implements SetTextCall {

    MainFrame mainFrame = null;
    Device device = null;

    jalterix.xmlconfig.CfgInfoObject cfgObj;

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

    // EI Extra Node
    DefaultMutableTreeNode dataServiceParamNode;
    DefaultMutableTreeNode volumeCopyParamNode;
    DefaultMutableTreeNode remoteMediaExtentNode;
    DefaultMutableTreeNode lunSettingNode;
    DefaultMutableTreeNode redundantSettingNode;
    DefaultMutableTreeNode wwnAliasSettingNode;

    /**
     * These flags are only ever set to true in this class, never back to false, so a rebuild
     * cannot clear a capability found earlier.
     */
    boolean isHasFibre = false;
    boolean isHasIscsi = false;
    boolean isHostFC4G = false;
    boolean isSATADrvCh = false;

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

            if (chl != null && chl.getChannelType() == 2) {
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
                if ((chl[i].getChannelType() == 2 || chl[i].getChannelType() - 64 == 2) && chl[i].getMinXferClock() == 8) {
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
        SysInfoNode = new DefaultMutableTreeNode(cfgObj);
        rootNode.add(SysInfoNode);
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

        if (isHasFibre && getSets("supportLunFilter").equals("true")) {
            //wwn alias node
            setWWNnameTreeNodeData();
        }

        // Channel and host LUN map nodes are filled last, after all fixed demo entries are in
        // place.
        setChannelTreeNodeDataWithHostLunMap();
    }
}
