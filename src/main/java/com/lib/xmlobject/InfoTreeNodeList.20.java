package com.lib.xmlobject;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import veltevan.DummyChannel;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfoTreeNodeList implements SetTextCall {
    MainFrame mainFrame = null;
	Device device = null;
    Properties sets = null;
    Properties property = null;
    Properties fwDef = null;

	// Reads channel settings (IDs, type, mode, termination, parity, clock) from the XML nodes
	// and restores them on the matching channels.
	private int channelSettingParser(NodeList nodes) {
		int retCode = 0;
		Node child = null;
		Node fChild = null;
		Node nchild = null;
		Node root = null;

        for (int i=0; i < nodes.getLength(); i++) {
            root = nodes.item(i);

            int chPhyNo    = -1;
			int chMode     = -1;
			int chType     = -1;
			int chTermination = -1;
			int chParity   = -1;
			int txPeriod   = -1;
			int txWidth    = -1;
			int pid_count = 0;
			int sid_count = 0;

			for (nchild = root.getFirstChild(); nchild != null; nchild = nchild.getNextSibling()) {
				child = nchild;
				if (child.getNodeType() != Node.ELEMENT_NODE)
					continue;

				int[][] idList;
				idList = new int[2][];
				// Reset for each element. A PID or SID list that is absent or contains "N/A" stays
				// null.
				pid_count = 0;
				sid_count = 0;

                if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_PhyNumber"))) {

					Node fPhyNumChild = child.getAttributes().item(0); //first attribute holds the physical number
                    if (fPhyNumChild.getNodeValue() != null) {
						chPhyNo = Integer.parseInt(fPhyNumChild.getNodeValue());

					if (child.getFirstChild() != null) {
						try {
							fChild = child.getFirstChild();
							while (fChild != null && !fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_ID")))
								 fChild = fChild.getNextSibling();
							if (fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_ID"))) {
								fChild = fChild.getFirstChild();
								while (fChild != null && !fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_PID")))
									 fChild = fChild.getNextSibling();
								if (fChild != null && fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_PID")) &&
									fChild.getFirstChild() != null &&
									fChild.getFirstChild().getNodeType() == Node.TEXT_NODE &&
									fChild.getFirstChild().getNodeValue() != null &&
									fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
									// Tokens split on commas and spaces, so "0, 1,2" gives
									// {0,1,2}. The array is sized by countTokens, so it is filled
									// exactly.
									StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(), ", ");
									idList[0] = new int[token.countTokens()];
									while (token.hasMoreTokens())
										idList[0][pid_count++]=Integer.parseInt(token.nextToken());
								}

								fChild = fChild.getNextSibling();
								while (fChild != null && !fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_SID")))
									 fChild = fChild.getNextSibling();
								if (fChild != null && fChild.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_SID")) &&
									fChild.getFirstChild() != null &&
									fChild.getFirstChild().getNodeType() == Node.TEXT_NODE &&
									fChild.getFirstChild().getNodeValue() != null &&
									fChild.getFirstChild().getNodeValue().indexOf("N/A") < 0) {
									StringTokenizer token = new StringTokenizer(fChild.getFirstChild().getNodeValue(), ", ");
									idList[1] = new int[token.countTokens()];
									while (token.hasMoreTokens())
										idList[1][sid_count++]=Integer.parseInt(token.nextToken());
								}
							}
						} catch (NullPointerException npe) {
						}
					}

					// Fields are found by walking siblings forward from the last match, so in the
					// XML Type must come before Mode, then Termination and Parity, then TxClock.
					for (child = child.getFirstChild();
						 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Type")) &&
						 (child != null);
						 child = child.getNextSibling())
					{	//skip all the non type field
					}
					if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Type"))) {
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
						    fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null) {
								// An unknown type text leaves chType at -1, which also skips the
								// termination and parity parsing below.
								if (fChild.getNodeValue().equalsIgnoreCase("SCSI"))
									chType = 0;
								else if (fChild.getNodeValue().equalsIgnoreCase("FIBRE"))
									chType = 2;
								else if (fChild.getNodeValue().equalsIgnoreCase("LAN"))
									chType = 0x11;
								else if (fChild.getNodeValue().equalsIgnoreCase("PATA"))
									chType = 3;
								else if (fChild.getNodeValue().equalsIgnoreCase("SATA"))
									chType = 4;
							}
						}
					}
					for (child = child.getNextSibling();
						 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Mode")) &&
						 (child != null);
						 child = child.getNextSibling())
					{	//skip all the non mode field
					}
					if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Mode"))) {
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null) {
								// Host is 1, drive is 0, RCC is 513 (0x201) and RCC drive is 512
								// (0x200). An unmatched text leaves chMode at -1.
								if (this.getProperty("ChannelModeHost").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = 1;
								else if (this.getProperty("ChannelModeDrive").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = 0;
								else if (this.getProperty("ChannelModeRcc").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = 513;
								else if (this.getProperty("ChannelModeRccDrive").equalsIgnoreCase(fChild.getNodeValue()))
									chMode = 512;
							}
						}
					}
					// Termination and parity are read only for SCSI channels; for any other type
					// both stay -1.
					if (chType == 0) {
						for (child = child.getNextSibling();
							 (child != null) && !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Termination"));
							 child = child.getNextSibling())
						{	//skip all the non termination field
						}
						if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Termination"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									if (this.getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue()))
										chTermination = 0;
									else if (this.getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue()))
										chTermination = 1;
								}
							}
						}
						for (child = child.getNextSibling();
							 (child != null) && !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Parity"));
							 child = child.getNextSibling())
						{	//skip all the non parity field
						}
						if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_Parity"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null) {
									if (this.getProperty("Disabled").equalsIgnoreCase(fChild.getNodeValue()))
										chParity = 0;
									else if (this.getProperty("Enabled").equalsIgnoreCase(fChild.getNodeValue()))
										chParity = 1;
								}
							}
						}
					}

					// With a frame, channels are DummyChannel objects from the current device.
					// Without one, they are Channel objects from the data manager.
					if (mainFrame != null) {
						DummyChannel ch = null;

						// Searched in the order HCs, DCs, RCs, DRCs. The first channel with the
						// same physical number wins.
						for(Iterator iter=mainFrame.getCurrentDevice().HCs.values().iterator() ; iter.hasNext() && ch == null ;){
							DummyChannel tmp = (DummyChannel)iter.next();
							if(tmp.getChannelPhysicalNum() == chPhyNo){
								ch = tmp;
								break;
							}
						}

						if (ch == null) {
							for (Iterator iter = mainFrame.getCurrentDevice().DCs.values().iterator();iter.hasNext() && ch == null;) {
								DummyChannel tmp = (DummyChannel) iter.next();
								if (tmp.getChannelPhysicalNum() == chPhyNo) {
									ch = tmp;
									break;
								}
							}
						}
						if (ch == null) {
							for (Iterator iter = mainFrame.getCurrentDevice().RCs.values().iterator();iter.hasNext() && ch == null;) {
								DummyChannel tmp = (DummyChannel) iter.next();
								if (tmp.getChannelPhysicalNum() == chPhyNo) {
									ch = tmp;
									break;
								}
							}
						}
						if (ch == null) {
							for (Iterator iter = mainFrame.getCurrentDevice().DRCs.values().iterator();iter.hasNext() && ch == null;) {
								DummyChannel tmp = (DummyChannel) iter.next();
								if (tmp.getChannelPhysicalNum() == chPhyNo) {
									ch = tmp;
									break;
								}
							}
						}
						for (child = child.getNextSibling();
							 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock")) &&
							 (child != null);
							 child = child.getNextSibling())
						{	//skip all the non txClock field
						}
						if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null && ch != null)
									txPeriod = ch.getPeriodFromClockString(fChild.getNodeValue());
							}
						}

						if (ch != null && chPhyNo != -1){
							if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType())) {
								if (ch.getChannelMode() != chMode) {
									try {
										ch.setChannelMode(chMode);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
							try {
							    if (ch.canChangeId()) {
									ch.setScsiId(idList[0], idList[1]);
							    }
							} catch (Exception Ex ) {
							        Ex.printStackTrace();
							}

							if (ch.getParity() != chParity) {
								try {
									ch.setParity(chParity);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							if (ch.getChannelType() == 0) {//SCSI
								if (ch.getTermination() != chTermination) {
									try {
										ch.setTermination(chTermination);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}
					else {
						Channel ch = null;
						for (Iterator iter = device.dataManager.getEIObjects(10).iterator();
							 iter.hasNext() && (ch == null); ) {
							Channel tmp = (Channel) iter.next();
							if (tmp.getPhysicalChannelNumber() == chPhyNo) {
								ch = tmp;
								break;
							}
						}

						for (child = child.getNextSibling();
							 !child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock")) &&
							 (child != null);
							 child = child.getNextSibling())
						{	//skip all the non txClock field
						}
						if (child.getNodeName().equalsIgnoreCase(this.getSets("XML_TAG_Channel_TxClock"))) {
							if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								fChild = child.getFirstChild();
								if (fChild.getNodeValue() != null && ch != null)
									txPeriod = this.getPeriodFromClockString(fChild.getNodeValue(), ch.getChannelType() & 0x3F);
							}
						}

						if (ch != null && chPhyNo != -1){
							if (canRestoreChMode(ch.getChannelMode(), ch.getChannelType() & 0x3F)) {
								if (ch.getChannelMode() != chMode){
									try {
										// RCC-capable channels write mask 513 so both mode bits
										// take chMode; otherwise only bit 0 is written.
										if (this.isSupportRCC(ch))
											ch.setChannelParameter(1, 513, chMode);
										else
											ch.setChannelParameter(1, 1, chMode);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
							try {
								int type = (ch.getChannelType() & 0x3F);
								// The channel type's low 6 bits are the type and bit 0x40 blocks
								// ID restore. Since && binds tighter than ||, Network needs host
								// mode while FIBER and SCSI do not. Modes with both 0x200 and
								// 0x001 set (513) are also skipped.
								if ((ch.getChannelType() & 0x40) == 0x0 &&
								    (type == Channel.FIBER ||
									 type == Channel.SCSI ||
									 type == Channel.Network &&
									 ch.getDriveHostMode() == Channel.HOST) &&
									((ch.getChannelMode() & 0x201) != 513))
									 ch.setScsiId(idList[0], idList[1]);
							} catch (Exception Ex ) {
								Ex.printStackTrace();
							}

							// Parity is bit 2 and termination is bit 1 of the channel mode,
							// written through one masked call. For example, parity differing with
							// chParity 1 gives mask 4 and value 4; termination also differing with
							// chTermination 0 makes mask 6 and value still 4.
							int mask = 0; int value = 0;
							if(((ch.getChannelMode()>>2) & 0x01) != chParity){
								mask = 4;
								value = (chParity==0)?0:4;
							}
							if((ch.getChannelType() & 0x3F) == Channel.SCSI){//SCSI
								if(((ch.getChannelMode()>>1) & 0x01) != chTermination){
									mask |= 2;
									value |= ( chTermination==0)?0:2;
								}
				            }
				            if(mask>0)
								try{
									ch.setChannelParameter(1, mask, value);
								}catch(Exception ex){ex.printStackTrace();}
							}
						}
					}
				}//if
			}//for
        }
		return retCode;
	}

	private boolean canRestoreChMode(int chMode, int chType) {
		// Parsed as (bit 0 clear and type 3 or 4) or type 32. So mode 0 with type 4 gives false,
		// mode 1 with type 4 gives true, and type 32 gives false whatever the mode.
		if (((chMode & 1) == 0) &&
			(chType == 3 ||
			 chType == 4) ||
			(chType == 32))
			return false;
		else
			return true;
	}

	public void refresh(){
		this.initTreeData();
	}
	@Override
	public void setText(){
		this.initTreeData();
	}
	/**
	 * Without a frame, a missing key yields "not-defined", which then matches no real value or tag
	 * name.
	 */
	public String getProperty(String propName){
		String propValue = "";

		if(mainFrame != null)
			propValue = mainFrame.getProperty(propName);
		else if(mainFrame == null)
			propValue = property.getProperty(propName, "not-defined");
		return propValue;
	}
	public String getSets(String propName){
		String propValue = "";

		if(mainFrame != null)
			propValue = mainFrame.getSets(propName);
		else if(mainFrame == null)
			propValue = sets.getProperty(propName, "not-defined");
		return propValue;
	}
	public String getCtlrAssignItem(int idx){
		String propName = null;

		// When not assigning by controller role, slot A/B names are used; otherwise
		// primary/secondary names are used. An idx of 0 picks the first name and any other value
		// picks the second.
		int type = (!this.isAssignByCtlrRole()?1:0);

		switch(type){

			case 1:{
				propName = (idx==0?"SlotAController":"SlotBController");
				break;
			}
			case 0:
			default:{
				propName = (idx==0?"PrimaryController":"SecondaryController");
			 	break;
			}
		}

		return getProperty(propName);
	}

	/**
	 * Without a device, role-based naming is assumed.
	 */
	public boolean isAssignByCtlrRole(){
		if(device!=null)
			return device.getPage52().isAssignByCtlrRole();
		else
			return true;
	}

	/**
	 * Dummy mode always reports 1. Otherwise only the low 3 bits are kept, so 0x0D gives 5.
	 */
	public int getRedundantCfg(){
		if(mainFrame != null){
			if(mainFrame.dummyMode)
				return 1;
			else
				return mainFrame.getCurrentDevice().getRedundantCfg()&7;
		}
		else
			return device.getRedundantCfg()&7;
	}

	public boolean isSupportSMART(){
		boolean smart = false;
		if(this.mainFrame!=null){

			// With firmware support, DCs count types 2, 0, 4 and 5, and DRCs count 2, 0 and 4.
			// Without it, only types 2 and 0 on DCs count.
			ArrayList drvCh = new ArrayList(mainFrame.getCurrentDevice().DCs.values());
			ArrayList drccCh = new ArrayList(mainFrame.getCurrentDevice().DRCs.values());

			if(mainFrame.isFwSupport("SATA_support_SMART")){
				for(int i = 0; i < drvCh.size(); i++){
					DummyChannel dch = (DummyChannel)drvCh.get(i);
					if(dch.getChannelType() == 2 ||
						dch.getChannelType() == 0 ||
						dch.getChannelType() == 4 ||
						dch.getChannelType() == 5){
						smart = true;
						break;
					}
				}
				for(int i=0; i < drccCh.size(); i++){
					DummyChannel rch = (DummyChannel)drccCh.get(i);
					if(rch.getChannelType() == 2 ||
						rch.getChannelType() == 0 ||
						rch.getChannelType() == 4){
						smart = true;
						break;
					}
				}
			}
			else {
				for(int i = 0; i < drvCh.size(); i++){
					DummyChannel dch = (DummyChannel)drvCh.get(i);
					if(dch.getChannelType() == 2 ||
						dch.getChannelType() == 0){
						smart = true;
						break;
					}
				}
			}
		}
		else{
			Channel[] drvCh = device.getDriveChannel();
			 for (int i = 0; i < drvCh.length; i++) {
				Channel dch = drvCh[i];

				if (this.isFwSupport("SMART_support_SATA")) {
				   if (dch.getChannelType() == Channel.FIBER ||
					   dch.getChannelType() == Channel.SCSI ||
					   dch.getChannelType() == Channel.SATA ||
					   dch.getChannelType() == Channel.SAS) {
					   smart = true;
					   break;
				   }
			   } else {
				   if (dch.getChannelType() == Channel.FIBER ||
					   dch.getChannelType() == Channel.SCSI) {
					   smart = true;
					   break;
				   }
			   }
		    }
		}
	return smart;
	}

	/**
	 * In dummy mode the frame path checks against the fixed version "3.42H.01".
	 */
	public boolean isFwSupport(String propName){
		String curFW = null;
		String supportFW = null;
		boolean fwSupport = true;
		if(mainFrame != null){
			curFW = mainFrame.dummyMode?"3.42H.01":mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
			return mainFrame.getCurrentDevice().realDevice.isFwSupport(propName, curFW);
		}
		else {
			curFW = device.getFWVersion();
			// An entry with no definition counts as supported.
			supportFW = fwDef.getProperty(propName, "not-defined");
			if(supportFW == "not-defined")
				return true;
			// A 6-character definition matches on its first 5 characters. For example, "3.42H+"
			// accepts current "3.42H.01".
			if (supportFW.length() == 6) {
				String supportFWtmp = supportFW.substring(0,5);
				String curFWtmp = curFW.substring(0,5);
				if (supportFWtmp.equalsIgnoreCase(curFWtmp))
					return true;
		}
	   // Versions are compared as case-insensitive strings, suffix included. With "3.48A+",
	   // current "3.42H.01" sorts lower and is unsupported. With a "-" suffix, lower means
	   // supported and higher means unsupported.
	   if(supportFW.endsWith("+")){
		   if(curFW.compareToIgnoreCase(supportFW) < 0)
			fwSupport = false;
		   else if(curFW.compareToIgnoreCase(supportFW) > 0)
			fwSupport = true;
	   }
	   else if(supportFW.endsWith("-")){
		   if(curFW.compareToIgnoreCase(supportFW) < 0)
			fwSupport = true;
		   else if(curFW.compareToIgnoreCase(supportFW) > 0)
			fwSupport = false;
	   }

		   return fwSupport;
		}
	}

	/**
	 * Codes 0 to 6 are mapped; any other value yields an empty string.
	 */
	public static String getRaidLvString(int raid) {
	   String lv = "";
	   switch (raid) {
		   case 0:
			lv = "Single Drive";
			break;
		   case 1:
			lv = "NRAID";
			break;
		   case 2:
			lv = "RAID 0";
			break;
		   case 3:
			lv = "RAID 1";
			break;
		   case 4:
			lv = "RAID 3";
			break;
		   case 5:
			lv = "RAID 4";
			break;
		   case 6:
			lv = "RAID 5";
			break;
		   default:
			break;
	   }
	   return lv;
   }

    /**
     * Builds a list of status labels, each followed by a comma, for example "Good,". It returns an
     * empty string when nothing matches.
     */
    public String getStatusString(LogicalDrive ld) {
	   String ret = "";
	   int status = ld.getStatus();
	   long state = ld.getState();
	   boolean isExpand = false;
	   boolean isInitOnline = false;
	   boolean isInitOffline = false;
	   boolean isGood = false;

	   // Status 255 together with state 255 also counts as expanding.
	   if( (status != 2)&&((state & 2L) > 0L) && (ld.getLogicalDriveSize() < ld.getSizeToBeSize()))
		   isExpand = true;
	   else if ((status == 255)&&(state == 255L))
		   isExpand = true;

	   if ((state&2L) > 0L)
		   isInitOnline = true;

	   // Only the low 3 bits are tested, so a status of 0x82 also counts as offline init.
	   if ((status&0x7) == 2)
		   isInitOffline = true;

	   // Expansion takes precedence over online initialisation; only one of the two labels is
	   // added.
	   if (isExpand)
		   ret += getProperty("LogicalDriveStatus_Expand") + ",";
	   else if (isInitOnline)
		   ret += getProperty("LogicalDriveStatus_OnLineInit") + ",";

	   if (isInitOffline)
		   ret += getProperty("LogicalDriveStatus_OffLineInit") + ",";

	   // Good means the status's low 3 bits and bit 7 are clear and state bits 0x47 are clear, or
	   // the status has bit 0x80 set.
	   if (((status&0x87) == 0) && ((state&0x047) == 0) || ((status&0x080) == 0x080))
		   isGood = true;

	   if (isGood)
		   ret += getProperty("LogicalDriveStatus_Good") + ",";

	   if (status == 1)
		   ret += getProperty("LogicalDriveStatus_Rebuild") + ",";
	   // For status 3, state bit 0 picks between DriveFail and DegradRebuild below.
	   if (status == 3 && (state&1L) == 0L)
		   ret += getProperty("LogicalDriveStatus_DriveFail") + ",";
	   if (status == 4)
		   ret += getProperty("LogicalDriveStatus_Dead") + ",";
	   if (status == 5)
		   ret += getProperty("LogicalDriveStatus_Invalid") + ",";
	   if (status == 6)
		   ret += getProperty("LogicalDriveStatus_Incomplete") + ",";
	   if (status == 7)
		   ret += getProperty("LogicalDriveStatus_DriveAbsent") + ",";
	   // Offline is taken from the full status, not from getStatus.
	   if((ld.getFullStatus() & 0x080) == 0x080)
		   ret += getProperty("LogicalDriveStatus_OffLine") + ",";
	   if (status == 3 && (state&1L) == 1L)
		   ret += getProperty("LogicalDriveStatus_DegradRebuild") + ",";
	   if (status == 0 && (state&1L) == 1L)
		   ret += getProperty("LogicalDriveStatus_Parity") + ",";
	   if((state&4L) == 4L)
		   ret += getProperty("LogicalDriveStatus_AddDrive") + ",";
	   if((state&0x40L) == 0x40L)
		   ret += getProperty("LogicalDriveStatus_AddDrivePause") + ",";
	   return ret;
   }

}
