package com.lib.xmlobject;
import jalterix.Device;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.NetworkProtocal;
import jalterix.data.ValidValueList;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;

/**
 * Fills three preset tree branches with CfgInfoObject rows read from the device pages. device and
 * the branch node fields must be set before any set method runs, and each method clears its branch
 * first so a repeated call replaces the rows rather than appending them.
 */
public class InfoTreeNodeList implements SetTextCall {

    MainFrame mainFrame = null;
    Device device = null;
    jalterix.xmlconfig.CfgInfoObject cfgObj;

    DefaultMutableTreeNode diskArrayParamNode;
    DefaultMutableTreeNode cacheParamNode;
    DefaultMutableTreeNode communicationSettingNode;

    public void setDiskArrayTreeNodeData() {
        diskArrayParamNode.removeAllChildren();

        // These page reads are outside the try block, so a failure here propagates to the caller
        // after the branch has already been cleared.
        int priority = device.getPage41().getCurrentRebuildPriIndex();
        int wvMode = device.getPage41().getWriteVeriMode();
        int netWorkTimeOut = device.getPage41().getMaximumDriveResponseTimeout();

        String priorityString = "", netWorkTimeOutString = "";
        ValidValueList lst = null;
        int baseIdx = 0;
        try{
            lst = device.getPageDataValueList(4, 1, 4);
            baseIdx = lst.getBaseIndex();
            int[] n = lst.getValueList();

            // -1 and 0 are special values; a positive value is an index into the device's value
            // list, so index 0 is never shown as a number. An out-of-range value or any exception
            // while reading the list leaves the text empty, but the row is still added if firmware
            // supports it.
            if (netWorkTimeOut == -1)
                netWorkTimeOutString = getProperty("ResponseTimeoutDefault");
            else if (netWorkTimeOut == 0)
                netWorkTimeOutString = getProperty("ResponseTimeoutDisable");
            else if (netWorkTimeOut > 0 && netWorkTimeOut < n.length)
                netWorkTimeOutString = String.valueOf(n[netWorkTimeOut]);
        }catch(Exception e){
        }

        // A priority outside -1 to 3 leaves the text empty, but the row is still added.
        if (priority == -1)
            priorityString = getProperty("PriorityDefault");
        else if (priority == 0)
            priorityString = getProperty("PriorityLow");
        else if (priority == 1)
            priorityString = getProperty("PriorityNormal");
        else if (priority == 2)
            priorityString = getProperty("PriorityImproved");
        else if (priority == 3)
            priorityString = getProperty("PriorityHigh");

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneRebuildPri") + ":", priorityString , "XML_TAG_DiskArray_Priority" );
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);

        // Bit 0x02 is initial write-verify, 0x04 is rebuild and 0x01 is normal. The rows are added
        // in that order, not in bit order.
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneWriteVerifyInit") + ":", (wvMode & 0x02) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_DiskArray_InitialWrite" );
        node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneWriteVerifyRebuild") + ":", (wvMode & 0x04) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_DiskArray_RebuildWrite" );
        node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);
        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneWriteVerifyNormal") + ":", (wvMode & 0x01) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_DiskArray_NormalWrite" );
        node = new DefaultMutableTreeNode(cfgObj);
        diskArrayParamNode.add(node);
        
        if(isFwSupport("Maximum_Drive_Response_Timeout")){
        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneMaxResponseTimeout") + ":", netWorkTimeOutString , "XML_TAG_DiskArray_ResponseTimeout" );
        	node = new DefaultMutableTreeNode(cfgObj);
        	diskArrayParamNode.add(node);
        }
        
        
        if(isFwSupport("AV_Optimization_Setting")){
        	String str = "";
        	AvOptimizationDescriptor lst2 = null;
        	int mode = device.getPage41().getAVOptimizationValidOptionDescList();
        	try{
        		lst2 = device.getAvOptDescriptor(4, 1, 5);
        		HashMap avOptMap = lst2.getAvOpMap();
        		Iterator iterator = avOptMap.keySet().iterator();
        		Integer key = null;
        		while (iterator.hasNext()) {
        			key = (Integer) iterator.next();
        			// key is unboxed for this comparison, so values are compared, not Integer
        			// identity. If no key matches, or the descriptor cannot be read, the row is
        			// still added with empty text.
        			if( key == mode ){
        				str = (String)avOptMap.get(key);
        				break;
        			}
        		}
        	}catch(Exception e){
        	}


        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("DiskArrayPaneAvOptimization") + ":", str , "XML_TAG_DiskArray_AVOptimization" );
        	node = new DefaultMutableTreeNode(cfgObj);
        	diskArrayParamNode.add(node);
        }
    }

    public void setCacheParameterNodeData() {
        cacheParamNode.removeAllChildren();

        long wpMode = device.getPage31().getMode();

        String continuousString = "";

        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneCacheWb") + ":", (wpMode & 0x0001) == 0 ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_CacheParam_WritePolicy" );
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        cacheParamNode.add(node);
        // The optimization row appears only when the device does not report 361 firmware support.
        if(!device.support361FW ){
        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneOptimize") + ":", (wpMode & 0x0100) == 0 ? getProperty("CtlrParaPaneRandomIo") : getProperty("CtlrParaPaneSeqIo"), "XML_TAG_CacheParam_OptimizeOption" );
        	node = new DefaultMutableTreeNode(cfgObj);
        	cacheParamNode.add(node);
        }

        // The sync period is held in bits 16 to 18, for example a mode of 0x30001 gives 3, shown
        // as "60". A field value of 7 leaves the text empty. wpMode is overwritten here, so the
        // write-policy bits read above are no longer available after this line.
        wpMode = (wpMode & 0x70000) >> 16;
        if (wpMode == 0x00) {
            continuousString = getProperty("Disabled");
        }
        else if(wpMode == 0x01){
            continuousString = getProperty("CtlrParaPaneContinuous");
        }
        else if(wpMode == 0x02){
            continuousString = Integer.toString(30);
        }
        else if(wpMode == 0x03){
            continuousString = Integer.toString(60);
        }
        else if(wpMode == 0x04){
            continuousString = Integer.toString(120);
        }
        else if(wpMode == 0x05){
            continuousString = Integer.toString(300);
        }
        else if(wpMode == 0x06){
            continuousString = Integer.toString(600);
        }


        cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("CtlrParaPaneSyncPeriod") + ":", continuousString, "XML_TAG_CacheParam_CacheSyncPeriod");
        node = new DefaultMutableTreeNode(cfgObj);
        cacheParamNode.add(node);
    }

    public void setCommunicationNodeData() {
        communicationSettingNode.removeAllChildren();

        int rs232Count = 0;
        Vector v = null;

        // With a main frame the RS232 settings come from the current device's parameter vector of
        // int[] pairs. Without one, the pairs are built from page 21: bit 0 of the mode holds
        // terminal emulation, and the second value is the baud index.
        if (mainFrame != null) {
            v = mainFrame.getCurrentDevice().ctlrParameter.getRs232Parameter();
            rs232Count = v.size();
        } else
            rs232Count = device.getPage21().getRs232Count();

        for (int i = 0; i < rs232Count; i++) {

            int[] rs232 = null;
            if (mainFrame != null)
                rs232 = (int[]) v.elementAt(i);
            else {
                rs232 = new int [2];
                rs232[0] = (int) (device.getPage21().getMode(i) & 0x01);
                rs232[1] = device.getPage21().getCurrentBaudRateIndex(i);
            }

            // COM ports are numbered from 1, while the loop index starts at 0.
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("COM"), Integer.toString( i + 1), "XML_TAG_Communication_Rs232");
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
            communicationSettingNode.add(node);
            // The baud rate is derived from the index as 300 * 2^index, so index 5 gives 9600.
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneBaudRate") + ":", Integer.toString( (int)(300 * Math.pow(2, rs232[1]))), "XML_TAG_Communication_Rs232_Baudrate");
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneTermEmu") + ":", (rs232[0] == 0) ? getProperty("Disabled") : getProperty("Enabled"), "XML_TAG_Communication_Rs232_Emulation");
            child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);
        }

        v = getNetworkParameter();
        int ethCnt = 0, fcCnt=0;
        for (int i = 0; i < v.size(); i++) {
            String[] value = (String[])v.elementAt(i);
            // An empty LAN port field marks a host channel instead of a LAN port
            String chStr = ((value[3].equals("")) ? Integer.toString(fcCnt++) : Integer.toString(ethCnt++));
            // A host channel is labelled with field 2. A LAN port is labelled with its own running
            // count, starting at 0.
            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((value[3].equals("")) ? getProperty("CH") : getProperty("LAN")) + ":", ( (value[3].equals("") ? value[2] : chStr) ), "XML_TAG_Communication_Lan");
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
            communicationSettingNode.add(node);

            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneMacAddr") + ":", value[1], "XML_TAG_Communication_Lan_MacAddr");
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);

            // Fields 0 and 5 must be decimal integers. Nothing here catches a
            // NumberFormatException, so a bad value ends the method with the branch partly filled.
            int mode = Integer.parseInt(value[0]), v6mode = Integer.parseInt(value[5]);
            String modeString = "",V6modeString="";
            if(value[11].equals("0.0.0.0")){
            	mode = -1;
            	modeString = getProperty("None");
            }else if (mode == 0)
                modeString = getProperty("Static");
            else if (mode == 1)
                modeString = getProperty("DHCP");
            else if (mode == 2)
                modeString = getProperty("BOOTP");
            else if (mode == 3)
                modeString = getProperty("RARP");

            // An IPv6 mode of 0 counts as Static when any IPv6 address, prefix or gateway field is
            // non-empty, otherwise as Disabled. Mode values other than 0 and 1 leave the text
            // empty.
            if(v6mode==0){
            	// Every entry must have at least 17 fields, because indexes 14 to 16 are read here
            	// whatever the IP structure is. With redundant IP on a host channel, indexes 17 to
            	// 22 are read too.
            	if(!value[14].equals("") || !value[15].equals("") || !value[16].equals("") ){
            		V6modeString = getProperty("Static");
            	}else{
            		V6modeString = getProperty("Disabled");
            	}            	
            }else if(v6mode==1)
            	V6modeString = getProperty("DHCP");

            cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpMode") + ":", modeString, "XML_TAG_Communication_Lan_Mode" );
            child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);

            if(mode != -1 ){
            	if(device.supportNewIPStruc()){


					// The "SlotA " prefix is added only for a host channel (empty field 3) on a
					// device with redundant IP, matching the SlotB rows added below.
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpAddr") + ":",
							value[11].equals("0.0.0.0") ? getProperty("N/A") : value[11], "XML_TAG_Communication_Lan_IpAddr");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpSubMask") + ":",
							value[12].equals("0.0.0.0") ? getProperty("N/A") : value[12], "XML_TAG_Communication_Lan_SubMask");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpGeteway") + ":",
							value[13].equals("0.0.0.0") ? getProperty("N/A") : value[13], "XML_TAG_Communication_Lan_Gateway");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);

					if(device.supportRedundantIP() && value[3].equals("")){
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpAddr") + ":",
								value[17].equals("0.0.0.0") ? getProperty("N/A") : value[17], "XML_TAG_Communication_Lan_RedundantIpAddr");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPanePrefixLen") + ":",
								value[18].equals("0.0.0.0") ? getProperty("N/A") : value[18], "XML_TAG_Communication_Lan_RedundantSubMask");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpGeteway") + ":",
								value[19].equals("0.0.0.0") ? getProperty("N/A") : value[19], "XML_TAG_Communication_Lan_RedundantGateway");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
					}

					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpV6Mode") + ":", V6modeString, "XML_TAG_Communication_Lan_V6Mode");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);


					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "")+getProperty("cfgParaPaneIpv6Addr") + ":", 
							value[14], "XML_TAG_Communication_Lan_V6IpAddr");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPanePrefixLen") + ":",
							value[15], "XML_TAG_Communication_Lan_V6SubMask");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, ((device.supportRedundantIP() && value[3].equals("")) ? "SlotA " : "") + getProperty("cfgParaPaneIpGeteway")+ ":",
							value[16], "XML_TAG_Communication_Lan_V6Gateway" );
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);

					if(device.supportRedundantIP() && value[3].equals("")){
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpv6Addr") + ":", 
								value[20], "XML_TAG_Communication_Lan_V6RedundantIpAddr");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPanePrefixLen") + ":",
								value[21], "XML_TAG_Communication_Lan_V6RedundantSubMask");
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, "SlotB " + getProperty("cfgParaPaneIpGeteway")+ ":",
								value[22], "XML_TAG_Communication_Lan_V6RedundantGateway" );
						child = new DefaultMutableTreeNode(cfgObj);
						node.add(child);
					}
            	}else{
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpAddr") + ":", value[11], "XML_TAG_Communication_Lan_IpAddr");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpSubMask") + ":", value[12], "XML_TAG_Communication_Lan_SubMask");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneIpGeteway") + ":", value[13], "XML_TAG_Communication_Lan_Gateway");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
                }
            }
        }

        int protocalCnt = device.getPage24().getProtocals().size();
        // The protocol parent node is added only when the list is non-empty. Each child appears
        // only for a protocol the device marks as supported.
        if(protocalCnt > 0){
        	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneProtocal"), "", "XML_TAG_Communication_NetProtocal");
        	DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        	communicationSettingNode.add(node);

        	for (int i = 0; i <= protocalCnt; i++) {
        		NetworkProtocal np = null;
        		try{
        			// An index that throws is skipped silently, leaving np null.
        			np = device.getPage24().getProtocal(i);
        		}catch(Exception e){
        		}
        		if(np!=null && np.isSupport()){
        			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("NetProtocal_" + np.getId()) + ": ", ( (np.isEnable() ? getProperty("Enabled") : getProperty("Disabled")) ), "XML_TAG_Communication_NetProtocalEntry");
        			DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
        			node.add(child);
        		}
        	}
        }

		try {
			ArrayList<String> ips = device.getPage69().getIPs(true);
			// The node is always built but is attached only when at least one address exists. When
			// the list is empty, the loop adds nothing.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneISNS_ServerList"), "", "XML_TAG_Communication_ISNSServers");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			if (ips.size() > 0)
				communicationSettingNode.add(node);
			for (int i = 0; i < ips.size(); i++) {
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, getProperty("cfgParaPaneISNS_IPAddress") + ":", ips.get(i), "XML_TAG_Communication_ISNSServerIP");
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
			}
		} catch (UnknownHostException e) {
			// On UnknownHostException no iSNS node is added, and the rest of the branch is kept.
			e.printStackTrace();
		}
    }
}
