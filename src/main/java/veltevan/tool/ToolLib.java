/*
 * Static helpers for device views: two forward media-ID lookups to XmlToolLib, and two report as
 * "Yes" or "No" whether the volume behind a pair's source or destination side is mapped.
 */
package veltevan.tool;

import jalterix.Device;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.xmlconfig.XmlToolLib;

public class ToolLib
{
	public static long getLdLvIDByMediaID(Device device, long mediaID) {
		return XmlToolLib.getLdLvIDByMediaID(device, mediaID);
	}

	public static String getPartitionNameByMediaID(Device device, long mediaID) {
		return XmlToolLib.getPartitionNameByMediaID(device, mediaID);
	}

	public static String getSrcSMSMapped(SMP smp) {
		return getMapped(smp, smp.sourceSMS);
	}

	public static String getDestSMSMapped(SMP smp) {
		return getMapped(smp, smp.getDestSMS());
	}

	/**
	 * A null side, or no BAT object for the side's logical media ID, yields "No", so a pair
	 * without a destination still gets an answer.
	 */
	static String getMapped(SMP smp, SMS sms) {
		BAT volume = sms == null ? null : smp.device.getBATObject(sms.getAffLogicalMediaId());
		return volume != null && volume.isMapped() ? "Yes" : "No";
	}
}
