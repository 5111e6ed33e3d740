package com.lib.xmlobject;
import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.ValidValueList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the device information tree. Each set...NodeData method clears its node and rebuilds the
 * children from the current device state, so calling it again replaces the rows rather than adding
 * to them.
 */
public class InfoTreeNodeList implements SetTextCall {
	
	/**
	 * Must be set before any method runs; every method dereferences it.
	 */
	Device device = null;
	/**
	 * Scratch holder that each row-building step overwrites; it holds only the last row built.
	 */
	jalterix.xmlconfig.CfgInfoObject cfgObj; 
	DefaultMutableTreeNode triggerNode, thresholdNode, shutdownNode, redundantSettingNode;
	
	
	/**
	 * Returns one String[23] per network channel, in channel order. Column 0 is the IPv4 type, 5
	 * the IPv6 type, 1 the MAC, 2 the physical channel, 3 the port label, and 11 to 16 the IPv4
	 * then IPv6 address, mask and gateway.
	 */
	public Vector getNetworkParameter(){
		
		Vector v = new Vector();
		
		Channel[] lans = device.getNetworkChannel();
		int lanPortCnt = lans.length;
		String[][] lanPortParam = new String[lanPortCnt][23];
		
		// Every cell starts as "", so columns a port never fills (4, 6 to 10, and 17 to 22 without
		// redundant IP) come out empty rather than null.
		for(int i=0;i<lanPortParam.length;i++){
			for(int j=0;j<lanPortParam[i].length;j++){
				lanPortParam[i][j] = "";
			}
								
		}
		
		for(int i=0;i<lanPortCnt;i++){
			
			//record the ip entries
			ArrayList mechList = new ArrayList();
			byte[] IPEntry = null;
			byte[] dynamicIPEntry = null;
			byte[] staticIPEntry = null;
			int iptype = 0;
			int v6iptype = 0;
			
			if (device.supportNewIPStruc()) {
				iptype = lans[i].getV6ChannelType()[0];
				v6iptype = lans[i].getV6ChannelType()[1];
				
				dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
				staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
			} else {
				IPEntry = lans[i].getIPEntry(mechList);

				// Old structure: several mechanisms, none, or an unknown code all give type 0;
				// exactly one mechanism coded 1, 2 or 3 gives that value.
				if (mechList.size() > 1) 
					iptype = 0;
				else if (mechList.size() == 1) {
					int type = ((Integer) mechList.get(0)).intValue();
					if (type == 1)
						iptype = 1;
					else if (type == 2)
						iptype = 2; 
					else if (type == 3)
						iptype = 3;
				}
			}
			
			lanPortParam[i][0] = Integer.toString(iptype);
			lanPortParam[i][5] = Integer.toString(v6iptype);
			
			if (device.supportNewIPStruc()) { // new IP structure
				try{
					String[] IPs = new String[device.supportRedundantIP() ? 4 : 2];
					String[] Masks = new String[device.supportRedundantIP() ? 4 : 2];
					String[] Gates = new String[device.supportRedundantIP() ? 4 : 2];
					
					String[] V6IPs = new String[device.supportRedundantIP() ? 4 : 2];
					String[] V6Masks = new String[device.supportRedundantIP() ? 4 : 2];
					String[] V6Gates = new String[device.supportRedundantIP() ? 4 : 2];
					
					// Dynamic addresses are used only when the IPv4 type is non-zero and a dynamic
					// entry exists; otherwise the static entry supplies address, mask and gateway.
					IPs = lans[i].getIPStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Masks = lans[i].getIPMaskStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Gates = lans[i].getIPGateStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					
					V6IPs = lans[i].getIPStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Masks = lans[i].getIPMaskStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Gates = lans[i].getIPGateStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					
					// Within each returned array, even positions fill the IPv4 columns and odd
					// positions fill the IPv6 columns: 0 and 1 for the first set, 2 and 3 for the
					// redundant set in columns 17 to 22.
					lanPortParam[i][11] = IPs[0];
					lanPortParam[i][12] = Masks[0];
					lanPortParam[i][13] = Gates[0];
					lanPortParam[i][14] = V6IPs[1];
					lanPortParam[i][15] = V6Masks[1];
					lanPortParam[i][16] = V6Gates[1];
					
					if(device.supportRedundantIP()){
						lanPortParam[i][17] = IPs[2];
						lanPortParam[i][18] = Masks[2];
						lanPortParam[i][19] = Gates[2];
						lanPortParam[i][20] = V6IPs[3];
						lanPortParam[i][21] = V6Masks[3];
						lanPortParam[i][22] = V6Gates[3];
					}
				}catch(Exception ex){
					
				}
			} else {
				try{
					lanPortParam[i][11] = lans[i].getIPString(IPEntry);
					lanPortParam[i][12] = lans[i].getIPMaskString(IPEntry);
					lanPortParam[i][13] = lans[i].getIPGateString(IPEntry);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			lanPortParam[i][1] = lans[i].getMacHexString();
			
			lanPortParam[i][2] = Integer.toString(lans[i].getPhysicalChannelNumber());
				
			//check if the channel is the management lan port
			if( (int)lans[i].getLogicalChannelNumber() == 0xFF ){
				//the channel is the management lan port
				lanPortParam[i][3] = "Management port";
			}
			else{
				lanPortParam[i][3] = "";
			}
				
		}
			
		
		for(int i=0;i<lanPortCnt;i++){
			v.addElement(lanPortParam[i]);
		}
		
		return v;
	}
	
	public void setThresholdNodeData(){
		thresholdNode.removeAllChildren();
		
		// Maps a sensor's device string to its XML tag; thToKey maps the same names to label keys.
		HashMap<String, String> thToXmlTag = new HashMap<String, String>();
		thToXmlTag.put("CPU Temperature",
				"XML_TAG_CPU_TEMP");
		thToXmlTag.put("CPU Temp Sensor",
				"XML_TAG_CPU_TEMP");

		thToXmlTag.put("Controller Temperature(1)",
				"XML_TAG_Controller_TEMP1");
		thToXmlTag.put("Controller Temperature(2)",
				"XML_TAG_Controller_TEMP2");
		thToXmlTag.put("Controller Temperature(3)",
				"XML_TAG_Controller_TEMP3");
		
		thToXmlTag.put("Board1 Temp Sensor",
				"XML_TAG_Controller_TEMP1");
		thToXmlTag.put("Board2 Temp Sensor",
				"XML_TAG_Controller_TEMP2");
		thToXmlTag.put("Board3 Temp Sensor",
				"XML_TAG_Controller_TEMP3");
		
		thToXmlTag.put("+3.3V Value",
				"XML_TAG_Volt_3.3");
		thToXmlTag.put("+5V Value",
				"XML_TAG_Volt_5");
		thToXmlTag.put("+12V Value",
				"XML_TAG_Volt_12");
		
		HashMap<String, String> thToKey = new HashMap<String, String>();
		thToKey.put("CPU Temperature",
				"InfoTreeNodeList_CPUTemp");
		thToKey.put("CPU Temp Sensor",
				"InfoTreeNodeList_CPUTempSensor");

		thToKey.put("Controller Temperature",
				"InfoTreeNodeList_ControllerTemp");
		thToKey.put("Controller Temperature(2)",
				"InfoTreeNodeList_ControllerTemp2");
		thToKey.put("Controller Temperature(3)",
				"InfoTreeNodeList_ControllerTemp3");
		
		thToKey.put("Board1 Temp Sensor",
				"InfoTreeNodeList_Board1TempSensor");
		thToKey.put("Board2 Temp Sensor",
				"InfoTreeNodeList_Board2TempSensor");
		thToKey.put("Board3 Temp Sensor",
				"InfoTreeNodeList_Board3TempSensor");
		
		thToKey.put("+3.3V Value",
				"InfoTreeNodeList_Volt33");

		thToKey.put("+5V Value",
				"InfoTreeNodeList_Volt5");
		thToKey.put("+12V Value",
				"InfoTreeNodeList_Volt12");		
	
		Iterator units = device.SAFTEDevices.keySet().iterator();
		
		while(units.hasNext()){
			SAFTEUnit unit = (SAFTEUnit)units.next();
			
			// only units of type 2 whose controller state has bit 1 clear
			if( unit.typeCode == 0x02 && ((unit.controllerState >> 1 & 0x01) != 0x01)) {
				// copy the unit's devices into an array before walking them
				CopyOnWriteArrayList tmp = (CopyOnWriteArrayList)device.SAFTEDevices.get(unit);
				int tmpDevCount = 0;
				for(Iterator sd=tmp.iterator();sd.hasNext();)
				{
					SAFTEDevice s = (SAFTEDevice)sd.next();
					tmpDevCount++;		
				}
				SAFTEDevice[] tmpDevices = new SAFTEDevice[tmpDevCount];
				Iterator sd=((CopyOnWriteArrayList)device.SAFTEDevices.get(unit)).iterator();
				for(int i=0;sd.hasNext();i++)
				{
					// Stops at the counted size so a list that grew since the count cannot index
					// past the array.
					if(i==tmpDevices.length)
						break;
					SAFTEDevice s = (SAFTEDevice)sd.next();
					tmpDevices[i] = s;
				}
				
				for(int i=0;i<tmpDevices.length;i++){
					SAFTEDevice devices = tmpDevices[i];
									
					// Only temperature (type 3) and voltage (type 5) devices with specific names
					// are listed; generic "Temperature Sensor" and "Voltage Sensor" entries are
					// skipped.
					if((devices.typeCode == 0x03 && !devices.deviceString.startsWith("Temperature Sensor")) || (devices.typeCode == 0x05 && !devices.deviceString.startsWith("Voltage Sensor"))){
						String deviceString=devices.deviceString;
						// Sensors with no value are skipped, as is "Board2 Temp Sensor".
						if(devices.getDeviceValueString().equals("") || devices.toString().equals("Board2 Temp Sensor"))
							continue;
						if(devices.toString().startsWith("Controller Temperature")){
							if(devices.toString().indexOf("1") < 0){
								continue;
							}else{
								// Only the "(1)" controller sensor gets here. Its label key is
								// looked up under the plain "Controller Temperature" name, while
								// its XML tag still uses the full "(1)" name.
								deviceString = "Controller Temperature";
							}
						}
						
						cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty(thToKey.get(deviceString))+ ":",
								devices.getDeviceValueString(), thToXmlTag.get(devices.deviceString));
						DefaultMutableTreeNode node = new DefaultMutableTreeNode(
								cfgObj);

						// The cast depends on the type check: type 5 is read as a VoltageSensor,
						// anything else that passed the filter as a TemperatureSensor.
						if (devices.typeCode == 0x05) {
							float minValue = ((VoltageSensor) devices)
									.getCurLowVoltageThreshold();
							float maxValue = ((VoltageSensor) devices)
									.getCurHighVoltageThreshold();
							jalterix.xmlconfig.CfgInfoObject cfgObj2;

							// A threshold of -1 means the bound is switched off and is shown as
							// "Disabled" instead of a value.
							if (minValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Lower");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":", String
												.valueOf(minValue) + " V ", "XML_TAG_Lower");
							}

							DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(
									cfgObj2);
							node.add(node2);

							if (maxValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Upper");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":", String
												.valueOf(maxValue) + " V ", "XML_TAG_Upper");
							}

							node2 = new DefaultMutableTreeNode(cfgObj2);
							node.add(node2);
						}
						else {
							float minValue = ((TemperatureSensor) devices)
									.getCurLowTemperatureThreshold();
							float maxValue = ((TemperatureSensor) devices)
									.getCurHighTemperatureThreshold();
							jalterix.xmlconfig.CfgInfoObject cfgObj2;

							if (minValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Lower");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_LowerBound") + ":", String
												.valueOf(minValue) + " C ", "XML_TAG_Lower");
							}

							DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(
									cfgObj2);
							node.add(node2);

							if (maxValue == -1) {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":",
										this.getProperty("Disabled"), "XML_TAG_Upper");
							} else {
								cfgObj2 = new jalterix.xmlconfig.CfgInfoObject(null,
										this.getProperty("InfoTreeNodeList_UpperBound") + ":", String
												.valueOf(maxValue) + " C ", "XML_TAG_Upper");
							}

							node2 = new DefaultMutableTreeNode(cfgObj2);
							node.add(node2);							
						}
						
						thresholdNode.add(node);
					}
				}
			}
		}	
	}
	
	public void setTriggerNodeData(){
		triggerNode.removeAllChildren();
		
		boolean bbuEnable = false;
		int powCount = 0;
		boolean isCBM=false;
		
		Iterator units = device.SAFTEDevices.keySet().iterator();
		
		while(units.hasNext()){
			SAFTEUnit unit = (SAFTEUnit)units.next();
			
			// Only units of type 2, or type 3 on I2C index 0, contribute battery and power
			// devices.
			if(unit.typeCode == 0x02 || (unit.typeCode == 0x03 && unit.I2CIndex == 0)){
				
				// The unit's devices are copied into a fresh list before they are walked.
				CopyOnWriteArrayList list=new CopyOnWriteArrayList();
				list.addAll((CopyOnWriteArrayList)device.SAFTEDevices.get(unit));
				for(Iterator devices = list.iterator();devices.hasNext();){
					SAFTEDevice dev = (SAFTEDevice)devices.next();
					// CBM trigger
					if(dev.typeCode == 0x0D && ((dev.status & 0x40) != 0x40)){
						isCBM = true;
						bbuEnable =true;
					}
					if(dev.typeCode == 0x0B && ((dev.status & 0x40) != 0x40)){
						bbuEnable = true;
						if(dev.toString().indexOf("Cache Backup Module")!=-1){// a cache backup module is shown as CBM
							isCBM=true;
						}
					}
					if(dev.typeCode == 0x01){
						powCount++;
					}
				}
			}
		}
		
		// Trigger Controller Event
		if(device.isRedundantEnabled()){
			// Event trigger indexes are fixed per row: 0 controller, 1 BBU/CBM, 2 UPS, 3 power, 4
			// fan, 5 temperature.
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerController")+ ":",
					device.getPage51().getEventTrigger(0) ? this.getProperty("Enable"): this.getProperty("Disable"),
					"XML_TAG_Trigger_triggerController");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger BBU Event
		if(bbuEnable){
			String triggerBBUString = isCBM? "triggerCBM" : "triggerBBU";
			String tagTriggerBBUString = isCBM? "XML_TAG_Trigger_triggerCBM" : "XML_TAG_Trigger_triggerBBU";
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty(triggerBBUString)+ ":",
					device.getPage51().getEventTrigger(1) ? this.getProperty("Enable"): this.getProperty("Disable"),
					tagTriggerBBUString);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger UPS Event
		if ( device.getPage21().getRs232Count() != 1 ) {
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerUPS")+ ":",
					device.getPage51().getEventTrigger(2) ? this.getProperty("Enable"): this.getProperty("Disable"),
					"XML_TAG_Trigger_triggerUPS");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger Power Event
		if ( powCount != 1 ) {
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerPower")+ ":",
					device.getPage51().getEventTrigger(3) ? this.getProperty("Enable"): this.getProperty("Disable"),
					"XML_TAG_Trigger_triggerPower");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			triggerNode.add(node);
		}
		
		// Trigger for Fan
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("triggerFan")+ ":", device.getPage51().getEventTrigger(4) ? this.getProperty("Enable"): this.getProperty("Disable"),
				"XML_TAG_Trigger_triggerFan");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		triggerNode.add(node);
		
		// Trigger for Temperature		
		if((device.getPage51().getEventTrigger(5))){
			String tvalue="Enable";
			// If this lookup fails, the row shows the literal "Enable" set above.
			try{											
				ValidValueList temperatureValueList=device.getPageDataValueList(5, 1, 12);
				int[] tList = temperatureValueList.getValueList();
				ArrayList<String> timeList = new ArrayList<String>();
				timeList.add("Enable");
				for ( int i=0; i<temperatureValueList.getNumberOfValue(); i++) {																	
					// Whole hours are checked first, so 7200 reads "2 Hours" rather than "120
					// Mins".
					if (tList[i]%3600 ==0) {
						if (tList[i] ==60*60)
							timeList.add("1 " + this.getProperty("Hour"));
						else
							timeList.add((tList[i]/(60*60)) + " " + this.getProperty("Hours"));
					}
					else if (tList[i]%60==0) {
						if (tList[i]==60)
							timeList.add("1 " + this.getProperty("Min"));
						else
							timeList.add((tList[i]/60) + " " + this.getProperty("Mins"));
					}								
				}
				// The low four bits pick an entry from timeList, where 0 is "Enable" and later
				// entries follow the value list. For example, values {3600, 7200, 300} give "1
				// Hour", "2 Hours" and "5 Mins" at indexes 1 to 3.
				int tIndex = ((int)device.getPage51().getIntValue("ForceControllerShutdownConditions")&0x0f);
				tvalue = timeList.get(tIndex);
			}
			catch (Exception e){e.printStackTrace();}
			
			cfgObj=new jalterix.xmlconfig.CfgInfoObject(null,this.getProperty("triggerTemperature")+":",tvalue,"XML_TAG_Trigger_triggerTemperature");
		}
		else
			cfgObj=new jalterix.xmlconfig.CfgInfoObject(null,this.getProperty("triggerTemperature")+":",this.getProperty("Disable"),"XML_TAG_Trigger_triggerTemperature");
		node=new DefaultMutableTreeNode(cfgObj);
		triggerNode.add(node);
	}
	
	
	public void setRedundantNodeData(){
		redundantSettingNode.removeAllChildren();
		
		String redundantcfg= new String();
		// A zero configuration, or one with all three low bits set, counts as disabled.
		if(device.getRedundantCfg() == 0 || (device.getRedundantCfg() & 0x07) == 0x07){
			redundantcfg = new String(this.getProperty("Disabled"));
		}else{
			// Statuses other than 0x00, 0x01, 0x11, 0x12 and 0x3f leave the value as an empty
			// string.
			if((device.getRedundantStatus() == 0x11) || (device.getRedundantStatus() == 0x12))
				redundantcfg = new String(device.getRedundantStatusString());			
			else if ((device.getRedundantStatus() == 0x00) || (device.getRedundantStatus() == 0x01))
				redundantcfg = new String(device.getRedundantStatusString());
			else if (device.getRedundantStatus() == 0x3f)
				redundantcfg = new String("Degraded");							
		}		
		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("RedundantParam_Configuration")+ ":",
								redundantcfg, "XML_TAG_Redundant_Configuration");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		redundantSettingNode.add(node);
		
	}
	
	public void setShutdownNodeData(){
		shutdownNode.removeAllChildren();		
		String shutdown= new String();
		int status = 0;		
		try{
			// Argument 4 queries the shutdown state; a result outside 0 to 3 leaves the text
			// empty.
			status = device.miscResetShutdownController(4);
			if(status == 0)
				shutdown = new String("No pending or previously issued shutdown command");
			else if(status == 1)
				shutdown = new String("Busy with another shutdown command");
			else if(status == 2)
				shutdown = new String("Shutdown in progress");
			else if(status == 3)
				shutdown = new String("Controller shutdown complete");
			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null, this.getProperty("Shutdown_Status")+ ":",
					shutdown, "XML_TAG_Shutdown_Status");
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			shutdownNode.add(node);
		}catch(Exception e){}
		
	}
	
	
	
}
