package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;
import java.util.Vector;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.Tool;

@SuppressWarnings("unchecked")
public class InfoTreeNodeList implements SetTextCall{

	MainFrame mainFrame = null;
	Device device =null;

	private int findNearestValue(int time, int[] timeCompare) {
		int nearest = 0;
		int val = 999999;
		for (int i = 3; i < timeCompare.length; i++) {
			if (Math.abs(timeCompare[i] - time) <= val) {
				nearest = i;
				val = Math.abs(timeCompare[i] - time);
			}
		}
		// Index 0 means timeCompare[3]; entries 0 to 2 are never compared. Ties go to the later
		// entry because of <=. An array of three or fewer entries returns -3.
		return nearest-3;
	}

	private int timeStringToInt(String time) {
		int index = -1;
		int ret = 0;
		try {
			if ((index = time.indexOf("Week")) > 0) {
				// The number must start at character 6 and end one character before the unit word.
				// For "Every 5 Min", "Min" is at 8, so substring(6, 7) is "5", giving 300 seconds.
				String trunc = time.substring(6, index - 1);
				// Units are tried from Week down to Sec, and the first one found wins. Above 3550
				// weeks the int product overflows. An unknown unit or a parse failure returns 0.
				ret = 7 * 24 * 3600 * Integer.valueOf(trunc).intValue();
			} else if ((index = time.indexOf("Day")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = 24 * 3600 * Integer.valueOf(trunc).intValue();
			} else if ((index = time.indexOf("Hour")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = 3600 * Integer.valueOf(trunc).intValue();
			} else if ((index = time.indexOf("Min")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = 60 * Integer.valueOf(trunc).intValue();
			} else if ((index = time.indexOf("Sec")) > 0) {
				String trunc = time.substring(6, index - 1);
				ret = Integer.valueOf(trunc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return ret;
	}

	private int cacheParamParser(NodeList nodes) {
		int retCode=0;
		boolean isChanged=false;
		Device  device = null;
		SetPageData pageData = null;

		// With a main frame the settings go to its current device. Without one, the device field
		// is used with a fresh page buffer.
		if(mainFrame != null ) {
			device =
				mainFrame.getCurrentDevice().realDevice;
			pageData=mainFrame.getCurrentDevice().ctlrParameter.setPageData;
		}
		else {
			device=this.device;
			pageData = new SetPageData();
		}

		for(int j=0;j<nodes.getLength();j++){
			Node node2=nodes.item(j);
			Node child = node2.getFirstChild();
			while (child != null) {
					//Check for Element nodes.
					if (child.getNodeType() == Node.ELEMENT_NODE){
						if( child.getNodeName().equalsIgnoreCase( getSets("XML_TAG_CacheParam_WritePolicy") )) {
							// Each recognised element clears the page and sends its own
							// single-block write to page 3/1. With a main frame this page is the
							// current device's shared setPageData, so its old contents are lost.
							pageData.clearPageData();
							pageData.setPageNumber(3,1);
							isChanged = false;
							if( child.getFirstChild() == null ) {
								// An element with no child falls back to Disabled. Text that
								// matches neither property sends nothing.
								pageData.addDataBlock(1,1,0);
								isChanged = true;
							}
							else if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
								Node fChild = child.getFirstChild();
								String wBack = (String) fChild.getNodeValue() == null ? getProperty("Disabled") : fChild.getNodeValue();

								 if( getProperty("Disabled").equalsIgnoreCase(wBack)){
										pageData.addDataBlock(1,1,0);  //Disabled
										isChanged = true;
								}
								 else if( getProperty("Enabled").equalsIgnoreCase(wBack)) {
										pageData.addDataBlock(1,1,1);  //Enabled
										isChanged = true;
									}
							}
							try {
								if( isChanged == true )
								device.setPageData( pageData );
							} catch (EIException eiEx) {
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								agEx.printStackTrace();
							}
						}
						if( child.getNodeName().equalsIgnoreCase( getSets("XML_TAG_CacheParam_OptimizeOption") )) {
							pageData.clearPageData();
							pageData.setPageNumber(3,1);
							isChanged = false;
							if( child.getFirstChild() == null ) {
								// Bit 0x100 selects the optimisation: 0 is random IO, 0x100 is
								// sequential IO.
								pageData.addDataBlock(1,0x100,0);
								isChanged = true;
							}
							else if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
								Node fChild = child.getFirstChild();
								String random = (String) fChild.getNodeValue() == null ? getProperty("CtlrParaPaneRandomIo") : fChild.getNodeValue();
								if( getProperty("CtlrParaPaneRandomIo").equalsIgnoreCase(random)){
									pageData.addDataBlock(1,0x100,0);  //Random IO
									isChanged = true;
								}
								else if( getProperty("CtlrParaPaneSeqIo").equalsIgnoreCase(random)) {
									pageData.addDataBlock(1,0x100,0x100); //Sequential IO
									isChanged = true;
								}
							}
							try {
								if( isChanged == true )
								device.setPageData( pageData );
							} catch (EIException eiEx) {
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								agEx.printStackTrace();
							}
						}
						if( child.getNodeName().equalsIgnoreCase( getSets("XML_TAG_CacheParam_CacheSyncPeriod") )) {
							ValidValueList valueList = null;
							pageData.clearPageData();
							pageData.setPageNumber(3,1);
							isChanged = false;
							try {
									valueList = device.getPageDataValueList(3, 1, 0x10000001);
								}catch(Exception e) {}
							if( child.getFirstChild() == null ) {
								pageData.addDataBlock(1,0x70000,valueList.getDefaultIndex()<<16);
								isChanged = true;
							}
							else if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
								Node fChild = child.getFirstChild();
								String sync = (String) fChild.getNodeValue() == null ? getProperty("Disabled") : fChild.getNodeValue();
								int[] value = valueList.getValueList();
								if( getProperty("Disabled").equalsIgnoreCase(sync)){
									pageData.addDataBlock(1,0x70000,valueList.getDefaultIndex());  //Disable
									isChanged = true;
								}
								else if( getProperty("CtlrParaPaneContinuous").equalsIgnoreCase(sync)) {
									for(int i = 0; i < value.length; i++) {
										if( value[i] == 0 ) {
											// Continuous is the list entry whose value is 0. The
											// field sits at bits 16 to 18 (mask 0x70000), so with
											// base index 1 and i = 2 the data is 3 << 16 =
											// 0x30000.
											pageData.addDataBlock(1,0x70000, (valueList.getBaseIndex()+i)<<16 ); //Continuous
											isChanged = true;
											break;
										}
									}
								} else {
								for(int i = 0; i < value.length; i++) {
									// Any other text must equal a list value exactly as a decimal
									// string. No match leaves isChanged false, and nothing is
									// sent.
									if	( Integer.toString(value[i]).equalsIgnoreCase(sync.toString()) ) {
										pageData.addDataBlock(1,0x70000, (valueList.getBaseIndex()+i)<<16 );
										isChanged = true;
										break;
									}
								}
								}
							}
							try {
								if( isChanged == true )
								device.setPageData( pageData );
							} catch (EIException eiEx) {
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								agEx.printStackTrace();
							}
						}
					}
				   child = child.getNextSibling();
				}
		}
		// Always 0; device errors are only printed.
		return retCode;
	}

	private int netSettingParser(NodeList nodes){
		int retCode=0;
		Device  device = null;
		int lanCnt=0;
		Channel[] lanChs = null;
		Vector v = null;
		// lanCnt comes from the frame's network parameter vector, or from the device's channels
		// when there is no frame.
		if(mainFrame != null ){
			device =
				mainFrame.getCurrentDevice().realDevice;
			v =mainFrame.getCurrentDevice().ctlrParameter.getNetworkParameter();
			lanCnt = v == null ? 0 : v.size();
		}
		else{
			device=this.device;
			lanChs= device.getNetworkChannel();
			lanCnt= lanChs.length;
		}

		for(int j=0;j<nodes.getLength();j++){
			String ip= null;
			String sm= null;
			String gw= null;
			String ipR= null;
			String smR= null;
			String gwR= null;
			String v6ip= null;
			String v6ipR= null;
			String v6sm= null;
			String v6smR= null;
			String v6gw= null;
			String v6gwR= null;
			int phyNum = -1;
			// The defaults apply when the node omits them: DHCP for IPv4 (1) and Disabled for IPv6
			// (2).
			int method = 1;
			int v6Method = 2;
			String mac = "";


            Node node2=nodes.item(j);
            Node child = node2.getFirstChild();
            while (child != null) {
                //Check for Element nodes.
                if (child.getNodeType() == Node.ELEMENT_NODE){
                	String nodeName = child.getNodeName();
                	if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_MacAddr"))) {
                		// The break stops reading the rest of this node's children. A channel
                		// already matched by MAC is still written below.
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() == null ) break;
                    		mac = fChild.getNodeValue();
                    		// Map the MAC address to its physical channel number
                    		if(mainFrame != null ){
                    			for( int k = 0; k < lanCnt; k++ ) {
                    				String[] value = null;
                    				// Each vector entry is a String[] with the MAC address at [4]
                    				// and the physical channel number at [5]. The stand-alone
                    				// branch builds the same layout from Channel.
                    				value = (String[])v.elementAt(k);
                        			if( mac.equalsIgnoreCase(value[4]) ) {
                        				phyNum = Integer.parseInt(value[5]);
                        				break;
                        			}
                    			}
                    		}
                    		else{
                    			for( int k = 0; k < lanCnt; k++ ) {
                    				String[] value = null;
                    				value = new String[6];
                    				value[4] = lanChs[k].getMacHexString();
                    				value[5] = String.valueOf(lanChs[k].getPhysicalChannelNumber());
                    				if( mac.equalsIgnoreCase(value[4]) ) {
                    					phyNum = Integer.parseInt(value[5]);
                    					break;
                    				}
                    			}
                    		}
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Mode"))) {
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		String typeStr = (String) fChild.getNodeValue();
                    		// Text matching none of the modes keeps the previous method.
                    		if( getProperty("None").equalsIgnoreCase(typeStr))
                        		method = 4;
                    		else if( getProperty("Static").equalsIgnoreCase(typeStr))
                        		method = 0;
                    		else if( getProperty("DHCP").equalsIgnoreCase(typeStr))
                        		method = 1;
                    		else if( getProperty("BOOTP").equalsIgnoreCase(typeStr))
                        		method = 2;
                    		else if( getProperty("RARP").equalsIgnoreCase(typeStr) )
                    			method = 3;
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_IpAddr"))){
                		if( child.getFirstChild() == null || child.getFirstChild().getNodeType() != Node.TEXT_NODE ){
            				// An empty address forces DHCP even after Static was read. Because
            				// children are read in document order, the address element must follow
            				// the mode element to have this effect.
            				method = 1;
            			}
            			else {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			ip = fChild.getNodeValue();
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_SubMask"))){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			sm = fChild.getNodeValue();
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Gateway"))){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			gw = fChild.getNodeValue();
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6Mode")) ) {
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		String typeStr = (String) fChild.getNodeValue();
                    		if( getProperty("Disabled").equalsIgnoreCase(typeStr))
                        		v6Method = 2;
                    		else if( getProperty("Static").equalsIgnoreCase(typeStr))
                    			v6Method = 0;
                    		else if( getProperty("DHCP").equalsIgnoreCase(typeStr))
                    			v6Method = 1;
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6IpAddr")) ){
                		if( child.getFirstChild() == null || child.getFirstChild().getNodeType() != Node.TEXT_NODE ) {
                			v6Method = 2;
                		}
                		else {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			v6ip = fChild.getNodeValue();
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6SubMask")) ){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6sm = fChild.getNodeValue();
                    	}
                	}
                	else if( nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6Gateway")) ){
                		if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6gw = fChild.getNodeValue();
                    	}
                	}
                	else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_RedundantIpAddr"))){
                		if( child.getFirstChild() == null || child.getFirstChild().getNodeType() != Node.TEXT_NODE ){
            				method = 1;
            			}
            			else {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			ipR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_RedundantSubMask"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			smR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_RedundantGateway"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			gwR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6RedundantIpAddr"))){
						if( child.getFirstChild() == null || child.getFirstChild().getNodeType() != Node.TEXT_NODE ) {
                			v6Method = 2;
                		}
						else {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() != null )
                    			v6ipR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6RedundantSubMask"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6smR = fChild.getNodeValue();
                    	}
                	}
					else if(nodeName.equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_V6RedundantGateway"))){
						if( child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if(fChild.getNodeValue() != null)
                    			v6gwR = fChild.getNodeValue();
                    	}
                	}
                }
               child = child.getNextSibling();
	            }
			try {
				// Settings are applied only when the MAC matched a known channel. Otherwise the
				// whole node is skipped silently.
				if( phyNum != -1 && method != -1 ) {
					device.setNetworkChannel(ip, sm, gw, v6ip, v6sm,
							v6gw, ipR, smR, gwR, v6ipR, v6smR, v6gwR,
							phyNum, method, v6Method);
				}
			} catch (Exception e) {
				Tool
						.printDebugMsg("InfoTreeNodeList.netSettingParser(): setNetworkChannel");
				e.printStackTrace();
			}

		}
		return retCode;
	}

	private int comportSettingParser(NodeList nodes){
		int retCode=0;

	Device  device = null;
	Vector v = null;

	if(mainFrame != null ){
		device =
			mainFrame.getCurrentDevice().realDevice;
		v =mainFrame.getCurrentDevice().ctlrParameter.getRs232Parameter();
	}
	else{
		device=this.device;
	}

        for(int j=0;j<nodes.getLength();j++){
        	String baudRate ="";
        	String emu="";

            Node node2=nodes.item(j);
            Node child = node2.getFirstChild();
            while (child != null) {
                // Both indexes reset for every child, so each element triggers at most one device
                // call, right after it is read.
                int baudIdx=-1;
                int emuIdx=-1;
                //Check for Element nodes.
                if (child.getNodeType() == Node.ELEMENT_NODE){
                	if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Rs232_Baudrate"))){
                		// An empty element stops reading this port's remaining children.
                		if( child.getFirstChild() == null ) break;
                    	if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                    		Node fChild = child.getFirstChild();
                    		if( fChild.getNodeValue() == null ) break;
                    		baudRate = fChild.getNodeValue();
                    		// Baud index is floor(log2(baud / 300)), using integer division first:
                    		// 9600 / 300 = 32 gives 5, 115200 / 300 = 384 gives 8. A rate below
                    		// 300 gives log(0), so the index becomes Integer.MIN_VALUE. A
                    		// non-numeric rate throws out of the method.
                    		baudIdx = myLog(2d, Integer.parseInt(baudRate)/300);
                    	}
                	}
               		else if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Rs232_Emulation"))){
               			if( child.getFirstChild() == null ) break;
                        if( child.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
                        	Node fChild = child.getFirstChild();
                        	if( fChild.getNodeValue() == null ) break;
                        	emu = fChild.getNodeValue();
                        	emuIdx=myEmuIdx(emu);
                        }
               		}
                }

    			try {
					//若有更改 baudrate 才呼叫
					if( baudIdx!= -1) device.setRs232Baudrate(j , baudIdx);
					//若有更改emulicate 才呼叫
					if( emuIdx!= -1) device.setRs232Termination(j, emuIdx);
				} catch (Exception e) {
					}

               child = child.getNextSibling();
            }
        }
		return retCode;
	}

	/**
	 * Only "enabled", in any case, maps to 1. Every other value maps to 0.
	 */
	int myEmuIdx(String emu){
		int emuIdx=-1;
		if (emu.equalsIgnoreCase("enabled"))emuIdx=1;
		else emuIdx=0;
		return emuIdx;
	}

	/**
	 * The result is truncated toward zero, not rounded.
	 */
	public int myLog(double base, double d1) {
		   double outputLog = Math.log(base);
		   double inputLog= Math.log(d1);
		   return (int)  (inputLog / outputLog);
		 }

}
