package com.lib.xmlobject;

import jalterix.Device;
import jalterix.data.Channel;
import java.util.ArrayList;
import veltevan.DummyChannel;
import veltevan.MainFrame;

public class InfoTreeNodeList implements SetTextCall {
	
	MainFrame mainFrame = null;
	Device device = null;
	
	public String getChannelTypeString(Channel ch){
		String ret="";
		// The low six bits select the bus kind. Bit 0x40 is tested separately in
		// getChannelModeString, so it must not leak into these comparisons.
		int channelType = ch.getChannelType()&0x3F;
		if(channelType==Channel.SCSI) ret="SCSI";
		else if(channelType==Channel.FIBER) ret ="Fibre";
		else if(channelType ==Channel.Network){
			if(ch.getDriveHostMode() == Channel.HOST) ret="iSCSI";
			else ret = "LAN";
		}
		else if(channelType==Channel.PATA) ret="PATA";
		else if(channelType==Channel.SATA) ret="SATA";
		else if(channelType==Channel.SAS)  ret ="SAS";
		else if(channelType==Channel.PCIE) ret="PCI-E";
		else ret="QQrz";
		return ret;
	}
	public String getChannelModeString(Channel ch){
		String ret="";
		// Only bits 0x201 of the mode are kept, so extra mode bits do not stop a match with the
		// Channel constants.
		int mode = ch.getChannelMode() & 0x201;
		// When bit 0x40 of the channel type is set, only bit 0 of the mode is used: 0 gives RCC
		// drive, 1 gives RCC.
		if((ch.getChannelType()&0x40) > 0){
			if((mode & 0x01)==0) ret=getProperty("ChannelModeRccDrive");
			else ret=getProperty("ChannelModeRcc");
		}
		else{
			if(mode ==Channel.DRIVE) ret=getProperty("ChannelModeDrive");
			else if(mode == Channel.HOST) ret=getProperty("ChannelModeHost");
			else if(mode ==Channel.DrvRCC) ret=getProperty("ChannelModeRccDrive");
			else if(mode == Channel.RCC)   ret=getProperty("ChannelModeRcc");
		}
		return ret;
		
	}
	public static String getSyncTransferClockString(boolean isCurrent,Channel chl){
		String ret="";
		int channelType = chl.getChannelType()&0x3F;
		int syncTxPeriod = chl.getCurrentXferClock();
			if(channelType==Channel.FIBER ||channelType==Channel.SATA || channelType==Channel.SAS){
				if (syncTxPeriod==0){
					// The current clock shows "" instead of "Auto". getTransferWidthString reads
					// that empty text as no link.
					if(isCurrent) ret="";
					else ret="Auto";
				}
				else{
					// Periods not in the table are shown as 32000/period in Mbps, with integer
					// division. For example, period 64 gives "500 Mbps".
					if (syncTxPeriod==96) ret="330 Mbps";
					else if(syncTxPeriod==72) ret="440 Mbps";
					else if(syncTxPeriod==48) ret="660 Mbps";
					else if (syncTxPeriod==32) ret="1 Gbps";
					else if (syncTxPeriod==24) ret="1.33 Gbps";
					else if (syncTxPeriod==21) ret="1.5 Gbps";
					else if (syncTxPeriod==16) ret="2.0 Gbps";
					else if (syncTxPeriod==10) ret="3.0 Gbps";
					else if (syncTxPeriod==8)  ret="4 Gbps";
					else if(syncTxPeriod==5)  ret="6.0 Gbps";
					else if(syncTxPeriod==4)  ret="8 Gbps";
					else ret = ""+(1000*32)/syncTxPeriod+" Mbps";
					
				}
			}
			else if(channelType==Channel.PATA){
				if (syncTxPeriod==0){
					if(isCurrent) ret="";
					else ret="Auto";
				}
				else{
					// Periods not in the table are shown as 3200/period in MHz. For example,
					// period 64 gives "50 MHz".
					if (syncTxPeriod==96) ret="33 MHz";
					else if (syncTxPeriod==72) ret="44 MHz";
					else if (syncTxPeriod==48) ret="66 MHz";
					else if(syncTxPeriod==32) ret="100 MHz";
					else if(syncTxPeriod==24) ret="133 MHz";
					else if(syncTxPeriod==21) ret="150 MHz";
					else ret = ""+3200/syncTxPeriod+" MHz";
				}
			}
			else if(channelType==Channel.Network && chl.getDriveHostMode() == Channel.HOST){
				// iSCSI host channels show a link status code, not a clock period. Unknown codes
				// give "".
				syncTxPeriod = chl.getCurrentNetXferSpeed();
				if(syncTxPeriod==0) ret="Link not detected";
				else if(syncTxPeriod==1) ret="Link detected - currently negotiating";
				else if(syncTxPeriod==2) ret="Negotiated to 10Mb/sec, Half Duplex";
				else if(syncTxPeriod==3) ret="Negotiated to 100Mb/sec, Half Duplex";
				else if(syncTxPeriod==4) ret="Negotiated to 1Gb/sec, Half Duplex";
				else if(syncTxPeriod==8) ret="Negotiated to 10Mb/sec, Full Duplex";
				else if(syncTxPeriod==9) ret="Negotiated to 100Mb/sec, Full Duplex";
				else if(syncTxPeriod==10) ret="Negotiated to 1Gb/sec, Full Duplex";
				else if(syncTxPeriod==11) ret="Negotiated to 10Gb/sec, Full Duplex";
				else if(syncTxPeriod==255) ret="Link detected but negotiation failed";
			}
			else if(channelType ==Channel.PCIE){
				if(syncTxPeriod==0){
					ret="";
				}
				else{
					ret = syncTxPeriod + " Gbps";
				}
			}
			else{
				// Every other type, including SCSI, uses the 250/period fallback. For example,
				// period 20 gives "12 MHz".
				if (syncTxPeriod==0) ret="Async";
				else if (syncTxPeriod==100) ret="2.5 MHz";
				else if (syncTxPeriod==87) ret="2.8 MHz";
				else if (syncTxPeriod==75) ret="3.3 MHz";
				else if (syncTxPeriod==62) ret="4.0 MHz";
				else if (syncTxPeriod==50) ret="5.0 MHz";
				else if (syncTxPeriod==43) ret="5.8 MHz";
				else if (syncTxPeriod==37) ret="6.7 MHz";
				else if (syncTxPeriod==31) ret="8.0 MHz";
				else if (syncTxPeriod==25) ret="10.0 MHz";
				else if (syncTxPeriod==18) ret="13.8 MHz";
				else if (syncTxPeriod==15) ret="16.6 MHz";
				else if (syncTxPeriod==12) ret="20 MHz";
				else if (syncTxPeriod==11) ret="33 MHz";
				else if (syncTxPeriod==10) ret="40 MHz";
				else if (syncTxPeriod==9) ret="80 MHz";
				else if (syncTxPeriod==8) ret="160 MHz";
				else if (syncTxPeriod==7) ret="320 MHz";
				else ret = ""+250/syncTxPeriod+" MHz";
			
			}

			return ret;
	}
	public String  getTransferWidthString(Channel ch){
		String ret="";
		int width = ch.getCurrentXferWidth();
		int channelType = ch.getChannelType()&0x3F;
		if(channelType == Channel.SCSI){
			if(width == 0) ret = "Narrow";
			else ret ="Wide";
		}
		else if(channelType==Channel.FIBER){
			// The width is blank whenever the current clock text is blank, so it follows the clock
			// rules above.
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="Serial";
		}
		else if(channelType== Channel.Network) ret="Network I/O";
		else if(channelType==Channel.PATA){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="PATA";
		}

		else if(channelType==Channel.SATA){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="SATA";
		}
		else if(channelType==Channel.SAS){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret ="SAS";
		}

		else if(channelType ==Channel.Network && ch.getDriveHostMode() == Channel.HOST){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret="iSCSI";
		}
		else if(channelType==Channel.PCIE){
			if(getSyncTransferClockString(true,ch).equals("")) ret="";
			else ret="PCI-E";
		}
		return ret;
		
	}
	/**
	 * This turns clock text back into a period. It returns -1 when nothing matches. Text not in a
	 * table goes through Integer.parseInt and throws NumberFormatException if it is not numeric.
	 */
	public int getPeriodFromClockString(String strClock,int channelType){
		int rc=-1;
		if(channelType==Channel.FIBER || channelType ==Channel.SATA || channelType ==Channel.SAS){
			if(strClock.equalsIgnoreCase("Auto")) rc=0;
			else if(strClock.equals("330 Mbps")) rc=96;
			else if(strClock.equals("440 Mbps")) rc=72;
			else if(strClock.equals("660 Mbps")) rc=48;
			else if(strClock.equals("1 Gbps")) rc=32;
			else if(strClock.equals("1.33 Gbps")) rc=24;
			else if(strClock.equals("1.5 Gbps")) rc=21;
			else if(strClock.equals("2.0 Gbps")) rc=16;
			else if(strClock.equals("3.0 Gbps")) rc=10;
			else if(strClock.equals("4 Gbps"))  rc=8;
			else if(strClock.equals("6.0 Gbps")) rc=5;
			else if(strClock.equals("8 Gbps")) rc=4;
			else{
				
				// For example, "500 Mbps" gives 32000/500 = 64. "0 Mbps" gives 0, which avoids
				// division by zero.
				int clk = Integer.parseInt(strClock.replaceAll(" Mbps","") );
				if(clk ==0) rc=0;
				else rc = (1000*32)/clk;
			}
		}
		else if(channelType == Channel.PATA){
			if(strClock.equals("Auto")) rc=0;
			else if(strClock.equals("33 MB")) rc=96;
			else if(strClock.equals("44 MB")) rc=72;
			else if (strClock.equals("66 MB")) rc=48;
			else if(strClock.equals("100 MB")) rc=32;
			else if(strClock.equals("133 MB")) rc=24;
			else if(strClock.equals("150 MB")) rc=21;
			else {
				int clk = Integer.parseInt(strClock.replaceAll(" MHz","").trim() );
				if(clk ==0) rc=0;
				else rc = 3200/clk;

			}
		}
		else if(channelType == Channel.PCIE){
			// An empty string gives 0 and "10 Gbps" gives 10. Any other PCI-E text stays -1.
			if(strClock.length()==0) rc = 0;
			else{
				if(strClock.equals("10 Gbps")) rc=10;

			}
		}
		else {
			// This branch handles both the SCSI clock strings and the network link status strings,
			// so the two sets must not share any text.
			if (strClock.equals("Async")) rc=0;
			else if (strClock.equals("2.5 MHz")) rc=100;
			else if (strClock.equals("2.8 MHz")) rc=87;
			else if (strClock.equals("3.3 MHz")) rc=75;
			else if (strClock.equals("4.0 MHz")) rc=61;
			else if (strClock.equals("5.0 MHz")) rc=50;
			else if (strClock.equals("5.8 MHz")) rc=43;
			else if (strClock.equals("6.7 MHz")) rc=37;
			else if (strClock.equals("8.0 MHz")) rc=31;
			else if (strClock.equals("10.0 MHz")) rc=25;
			else if (strClock.equals("13.8 MHz")) rc=18;
			else if (strClock.equals("16.6 MHz")) rc=15;
			else if (strClock.equals("20 MHz")) rc=12;
			else if (strClock.equals("33 MHz")) rc=11;
			else if (strClock.equals("40 MHz")) rc=10;
			else if (strClock.equals("80 MHz")) rc=9;
			else if (strClock.equals("160 MHz")) rc=8;
			else if(strClock.equals("320 MHz")) rc=7;
			else if(strClock.equals("Link not detected")) rc=0;
			else if(strClock.equals("Link detected - currently negotiating")) rc=1;
			else if(strClock.equals("Negotiated to 10Mb/sec, Half Duplex")) rc=2;
			else if(strClock.equals("Negotiated to 100Mb/sec, Half Duplex")) rc=3;
			else if(strClock.equals("Negotiated to 1Gb/sec, Half Duplex")) rc=4;
			else if(strClock.equals("Negotiated to 10Mb/sec, Full Duplex")) rc=8;
			else if(strClock.equals("Negotiated to 100Mb/sec, Full Duplex")) rc=9;
			else if(strClock.equals("Negotiated to 1Gb/sec, Full Duplex")) rc=10;
			else if(strClock.equals("Negotiated to 10Gb/sec, Full Duplex")) rc=11;
			else if(strClock.equals("Link detected but negotiation failed")) rc=255;
			else{
				
				int clk = Integer.parseInt(strClock.replaceAll(" MHz",""));
				if(clk ==0) rc = 0;
				else rc = 250/clk;
			
			}
		
		}
		return rc;
	}
	public boolean isSupportRCC(Channel ch){
		
		// Each byte in the array is tested against the same channel bit, so a match in any byte
		// counts as support. A null array means no support.
		byte[] supportRcc = device.getPage52().getSupportRCC();
		if(supportRcc == null) return false;
		int chlno = ch.getPhysicalChannelNumber() ;
		int chlbit = 1 <<chlno;
		for(int i=0; i<supportRcc.length; ++i){
			if( (chlbit & supportRcc[i]) == chlbit) return true;
		}
		return false;
	}
	public boolean isDrvSpinUp(){
		boolean spinup = false;
		// Without a MainFrame, the device's drive channels are used. The full channel type is
		// compared without masking.
		if(mainFrame==null){
			Channel[] drvCh = device.getDriveChannel();
			for(int i=0; i<drvCh.length; ++i){
				Channel dch = drvCh[i];
				if(dch.getChannelType() == Channel.FIBER ||
				   dch.getChannelType()== Channel.SCSI){
					spinup = true;
					break;
				}
			}
			return spinup;
		}
		ArrayList drvCh = new ArrayList((mainFrame.getCurrentDevice().DCs).values());
		ArrayList drccCh = new ArrayList((mainFrame.getCurrentDevice().DRCs).values());
		// Through the MainFrame, spin-up can only be true when the firmware reports this feature.
		// Otherwise the method returns false whatever the channel types are.
		if(mainFrame.isFwSupport("SAS_support_DrvMotorSpinUp")){
			for(int i=0;i<drvCh.size(); ++i){
				DummyChannel dch = (DummyChannel)drvCh.get(i);
				if(dch.getChannelType() == 2 ||
				   dch.getChannelType() == 0 ||
				   dch.getChannelType() == 5 )
				{
					spinup = true;
					break;
				}
			}
			for(int i=0;i<drccCh.size(); ++i){
				DummyChannel rch = (DummyChannel)drccCh.get(i);
				if(rch.getChannelType() == 2 ||
						rch.getChannelType() == 0 ||
						rch.getChannelType() == 4 )
				{
					spinup = true;
					break;
				}
			}
		}
		
		return spinup;
	}
	private String getPowerSavingValue(int mode,int index){
		int[] rv = null;
		try{
			rv = device.getPowerSavingValueList(15,mode);
			// The entries start at offset 3 in the returned list. A missing or short list gives ""
			// instead of an index error.
			if(rv==null || rv.length <= index+3){
				return "";
			}
			if(rv[index+3] == 0) return getProperty("Disabled");
			// The largest unit that divides the seconds exactly is chosen: week, day, hour,
			// minute, then second. For example, 7200 gives "After 2 Hours", and 90 stays "After 90
			// Secs".
			if(rv[index+3] % 604800 ==0){
				if(rv[index+3] ==604800) return getProperty("After")+" 1 " +getProperty("Week");
				else return getProperty("After")+" " + (rv[index+3] / 604800) + " "+getProperty("Weeks");
			}
			else if(rv[index+3] % 86400 ==0){
				if(rv[index+3] ==86400) return getProperty("After")+" 1 " +getProperty("Day");
				else return getProperty("After")+" " + (rv[index+3] / 86400) + " "+getProperty("Days");
			}
			else if(rv[index+3] % 3600 ==0){
				if(rv[index+3] ==3600) return getProperty("After")+" 1 " +getProperty("Hour");
				else return getProperty("After")+" " + (rv[index+3] / 3600) + " "+getProperty("Hours");
			}
			else if(rv[index+3] % 60 ==0){
				if(rv[index+3] ==60) return getProperty("After")+" 1 " +getProperty("Min");
				else return getProperty("After")+" " + (rv[index+3] / 60) + " "+getProperty("Mins");
			}
			else{
				if(rv[index+3]==1) return getProperty("After")+" 1 "+getProperty("Sec");
				else return getProperty("After")+" "+rv[index+3]+" "+getProperty("Secs");
			}
		
		}
		catch(Exception e){
			// Any failure while reading or formatting gives "" after the stack trace is printed.
			e.printStackTrace();
			
			return "";
		}

	
	}

}
