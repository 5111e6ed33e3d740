/*
 * Rebuilds a generic SAFTEDevice as a UPS entry by passing the source's device, raw data,
 * descriptor and unit to the superclass. It then parses the IP list from DDCIO and sets data
 * format revision 0.1. getStatusString decodes the status bits into text, and getDeviceValueString
 * shows byte 1 of the status bytes as a percentage.
 */
package jalterix.SAFTE;

import java.net.UnknownHostException;

import tool.Tool;

public class UPS extends SAFTEDevice
{
	public int MaxNumberIP = 0;
	public int CurrNumberIP = 0;
	public int IPListEntry_major = 0;
	public int IPListEntry_minor = 0;
	public String UPSAC_IP = "";	
	public UPS (SAFTEDevice source)
	{
		super (source.device, source.rawData, source.descriptor, source.safteUnit);
		parseFields ();
		dataFormatRevMaj = 0;
		dataFormatRevMin = 1;
	}
	
	public void parseFields ()
	{
		super.parseFields ();


		IPListEntry_major = Tool.getInt (DDCIO, 4, 1);
		IPListEntry_minor = Tool.getInt (DDCIO, 5, 1);

		MaxNumberIP = Tool.getInt (DDCIO, 8, 1);
		CurrNumberIP = Tool.getInt (DDCIO, 9, 1);

		int ipListOffset = Tool.getInt (DDCIO, 10, 2);

		byte[] ipdata = new byte[16];
		// only the first IP list entry is kept
		System.arraycopy (DDCIO, ipListOffset, ipdata, 0, Math.min (CurrNumberIP * 16, ipdata.length));
		// Major 0 is formatted as IPv4 from byte 0. Any other value uses the v6-compatible form,
		// and on UnknownHostException UPSAC_IP keeps its earlier value.
		if(IPListEntry_major == 0)
		{
			UPSAC_IP = Tool.getIPString (ipdata, 0);
		}
		else//v6
		{
			try
			{
				UPSAC_IP = Tool.getIPStringV6Compatible (ipdata);
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getDeviceValueString ()
	{
		String rc = "--";
		// A value of 85 gives "85%"; anything outside 0 to 100 shows "--".
		if (Tool.getInt (statusByte, 1, 1) >= 0 && Tool.getInt (statusByte, 1, 1) <= 100)
			rc = "" + (Tool.getInt (statusByte, 1, 1)) + "%";
		else
			rc = "--";
		
		return rc;
	}
	public String getStatusString ()
	{
		String rc = null;
		// Precedence is not present (0x80), then off (0x40), then malfunction (0x01). Otherwise
		// status 0x06 gives "AC Power is Not present(battery not fully charged)", since bit 1 is
		// set and bits 2 and 3 hold 1.
		if ( (status & 0x80) == 0x80)
			rc = "UPS is NOT Present";
		else if ( (status & 0x40) == 0x40)
			rc = "UPS is OFF";
		else if ( (status & 0x01) == 0x01)
			rc = "UPS malfunctioning";
		else
		{
			if ( (status & 0x02) == 0x02)
			{
				rc = "AC Power is Not present";
			}
			else
			{
				rc = "AC Power present";
			}
			int s = (status >> 2) & 0x03;
			switch (s)
			{
				case 0: rc += "(battery fully charged)";
				break;
				case 1: rc += "(battery not fully charged)";
				break;
				case 2: rc += "(battery charge critically low)";
				break;
				case 3: rc += "(battery completely drained)";
				break;
			}

		}

		return rc;
	}
	
	public String getUPSACIPstring(){
	    // The field itself is cleared, so later reads of UPSAC_IP also see "".
	    if(UPSAC_IP.equals("0.0.0.0"))
	    	UPSAC_IP ="";
		return UPSAC_IP;
	}
}
