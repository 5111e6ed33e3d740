/*
 * Parses a unit descriptor from raw bytes when the unit is built, then answers questions about the
 * unit and the drives behind it. parseFields reads capabilities, attributes and a type code. It
 * then follows 2-byte offsets stored at fixed header positions to length-prefixed vendor, ID,
 * revision and serial fields. The type code drives toString, isRAID and isJBOD. Most other methods
 * look up this unit's entry in the owning device's SAFTEDevices map and keep entries with type
 * code 17 as slots. They then resolve those slots through the device into disks, logical drives or
 * pool media extents.
 */
package jalterix.SAFTE;

import jalterix.Device;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class SAFTEUnit extends Target 
{
	public int typeCode;
	public String vendor;
	public String logicalUnitIDString;
	public String logicalUnitIDStringType = "";
	public String HWRev;
	public String SWRev;
	public String SN;
	public int capabilities;
	public int attributes;
	public int I2CIndex = 0;
	public int SESIndex = 0;
	public int channelNum;
	public int deviceID;
	public int enclosureID = -1;
	public int minor = -1;
	public int JBODPresentState = -1;
	public boolean isEnclosure = false;
	public boolean isJBOD = false;
	
	public int controllerState;
	private boolean isJbod;
	
	private Vector dataVec = new Vector ();
	/**
	 * parseFields runs right after super, so every parsed field is set before the new unit is
	 * returned.
	 */
	public SAFTEUnit(Device device, byte[] data, int descriptor) 
	{
		super (device, data, descriptor);
		parseFields ();
	}
	public void parseFields ()
	{
		capabilities = Tool.getInt (rawData, 24, 2);
		attributes = Tool.getInt (rawData, 26, 2);
		
		// Each field block is reached through an offset word in the header: the word at offset+8
		// is the field's length and its content starts at offset+10. For example, if the word at
		// 0x2C holds 0x60, the vendor length is read at 0x68 and its bytes start at 0x6A.
		int offset = Tool.getInt (rawData, 42, 2);
		int len = Tool.getInt (rawData, offset + 8, 2);
		typeCode = Tool.getInt (rawData, offset + 0x2+8+2, 2);
		if (typeCode==5)
		{
			int UPSACCount = Tool.getInt (rawData, offset + 0x2+8+6, 2);
		}
		
		// Only type codes 1, 3 and 4 carry minor, channel, device ID, enclosure and JBOD state;
		// every other type leaves those fields at their defaults, such as enclosureID -1.
		if(typeCode == 1 || typeCode== 4 || typeCode== 3 )
		{
			minor = Tool.getInt (rawData, offset + 0x2+8+1, 1);
			// I2C units store channel and device id in one byte, the others in two
			channelNum = Tool.getInt (rawData, offset + 0x2+8+4, typeCode==3?1:2);
			deviceID = Tool.getInt (rawData, offset + 0x2+8+6, typeCode==3?1:2);
			// Only the low four bits are kept, so a byte of 0x23 gives enclosure 3.
			enclosureID = Tool.getInt (rawData, offset + 0x2+8+8, 1) & 0x0F;
			JBODPresentState = Tool.getInt (rawData, offset + 0x2+9+8, 1);
		}
		else if(typeCode==2)
		{
			// toString reads bit 1 of this byte to mark a redundant controller.
			controllerState = Tool.getInt (rawData, offset + 0x2+8+4, 1);
		}
		offset = Tool.getInt (rawData, 0x2C, 2);
		len = Tool.getInt (rawData, offset + 8, 2);
		// String(byte[], int, int) decodes with the platform default charset.
		vendor = new String (rawData,  offset + 0x2+8, len);
		offset = Tool.getInt (rawData, 0x2E, 2);
		len = Tool.getInt (rawData, offset + 8, 2);
		String tmpLogiUnitIDStr = new String (rawData,  offset + 0x2+8, len);
		tmpLogiUnitIDStr = Tool.stripInvalidCharacters(tmpLogiUnitIDStr);

		// The ID descriptor may hold a type word before the ID; the last space-separated token is
		// the ID and the one before it, when present, is its type.
		// Trimmed first: a field of only space padding then splits into one empty ID, not into
		// an empty array.
		String[] tmpStrArray = tmpLogiUnitIDStr.trim().split(" ");
		// For "TYPE ABC123" the ID is "ABC123" and the type is "TYPE". Splitting is on single
		// spaces, so "A  B" yields an empty type string.
		logicalUnitIDString = tmpStrArray[tmpStrArray.length - 1];

		if (tmpStrArray.length >= 2) logicalUnitIDStringType = tmpStrArray[tmpStrArray.length - 2];
		
		offset = Tool.getInt (rawData, 0x30, 2);
		len = Tool.getInt (rawData, offset + 8, 2);
		HWRev = new String (rawData,  offset + 0x2+8, len);
		offset = Tool.getInt (rawData, 0x32, 2);
		len = Tool.getInt (rawData, offset + 8, 2);
		SWRev = new String (rawData,  offset + 0x2+8, len);
		offset = Tool.getInt (rawData, 0x34, 2);
		len = Tool.getInt (rawData, offset + 8, 2);
		
		// The serial number is rendered as hex digits by Tool rather than decoded as text like the
		// other fields.
		SN = Tool.getHexBytesStringInLittle (rawData, offset + 0x2+8, len);
	}

	public void parseStatus (byte[] data)
	{
	}


	public String toString()
	{
		String rc = null;
		switch (typeCode)
		{
			case 1: rc = "SAFTE_MANAGEMENT_DEVICE";
				 break;
			case 2: rc = "CONTROLLER_PERIPHERAL_DEVICE";
				 				// For example, a controllerState of 0x02 appends "(Redundant)",
				 				// while 0x01 does not.
				 				if(((controllerState>>1)&1)==1)//bit1
				 					rc+="(Redundant)";
				 				break;
			case 3: rc = "CUSTOMABLE_I2C_PERIPHERAL_DEVICE";
				  break;
			case 4: rc = "SES_MANAGEMENT_DEVICE";
				 break;
			case 5: rc = "UPS_AC_DEVICE";
				 break;
			// Any unlisted type code, including 0 and negatives, falls here.
			default: rc = "VENDOR_DEVICE";
		}
		return rc;
	}

	public boolean isRAID() {	
		// True for a type 3 unit at I2CIndex 0. It is also true when the device reports no I2C
		// count and this is a type 4 unit with a non-empty ID at SESIndex 0.
		if ( (typeCode == 3 && I2CIndex == 0) ||
				(device.getI2CCount() == 0 && typeCode == 4 && logicalUnitIDString != null &&
						logicalUnitIDString.length () > 0 && SESIndex == 0) )
			return true;
		else
			return false;
	}

	public boolean isJBOD()	{
		// The first test excludes exactly the isRAID cases, so isRAID and isJBOD never both return
		// true for the same state.
		if ( (typeCode == 3 && I2CIndex == 0) ||
			 (device.getI2CCount() == 0 && typeCode == 4 && logicalUnitIDString != null &&
		      logicalUnitIDString.length () > 0 && SESIndex == 0) )
			return false;
		
		if ( (typeCode == 4 && logicalUnitIDString != null && logicalUnitIDString.length () > 0) ||
			 (typeCode == 3 && I2CIndex > 0) )
			return true;
			
		return false;
	}
	
	public boolean hasLd (){
		ArrayList<Disk> disks = device.getDrivesBySafteUnit(this);
		
		// The collected IDs serve only as a membership set for the disk check below.
		ArrayList<LogicalDrive> lds = (ArrayList<LogicalDrive>) device.dataManager.getEIObjects(12);
		ArrayList<Integer> ldIds = new ArrayList<Integer>();
		for (int i=0;i<lds.size();i++){
			LogicalDrive ld = lds.get(i);
			ldIds.add(ld.getLogicalDriveID());
		}
		
		for (int d = 0; d < disks.size (); d++)
		{
			Disk disk = disks.get (d);
			// Only disks with status below 0x3F count. One such disk whose logical drive ID is
			// listed is enough to return true.
			if (disk.getDriveStatus () < 0x3F && ldIds.contains(disk.getLogicalDriveID())) return true;
		}
		
		return false;
	}
	
	/**
	 * in each backplane's disk,all are the same type,or -1  
	 */
	public int getDiskType()	{
		ArrayList disks = device.getDrivesBySafteUnit(this);
		int ret = -1;
		int type = -1;
		// Only disks with status below 0x3F are compared, and SAS-mixed-SATA disks count as
		// Channel.SATA. For example, two SATA disks give SATA, a differing second disk gives -1,
		// and no qualifying disk also gives -1.
		for (int i = 0; i < disks.size(); i++)
		{
			
			Disk disk = (Disk)disks.get(i);
			if(disk.getDriveStatus() < 0x3F )
			{
				if(disk.isSASMixedSATA2()){
					ret = Channel.SATA;
				}else{
					ret = disk.getChannelType();
				}
				if(type==-1){
					type = ret;
				}else{
					if(type!=ret){
						return -1;
					}
				}
			}
		}
		return ret;
	}
	public ArrayList<Disk> getDrives()	{
		ArrayList<Disk> disks = new ArrayList<Disk>();
		// The map is copied before the lookup. devs is used without a null check, so this unit
		// needs an entry; getSlots is the variant that returns an empty list instead.
		HashMap<SAFTEUnit, CopyOnWriteArrayList> vals = new HashMap<SAFTEUnit, CopyOnWriteArrayList>(device.SAFTEDevices);
		

		CopyOnWriteArrayList devs = vals.get(this);
		for (int d = 0; d < devs.size (); d++)
		{
			SAFTEDevice dev = (SAFTEDevice) devs.get (d);
			// Type 17 entries are cast to Slot, and slots without a resolved disk are skipped.
			if (dev.typeCode == 17)
			{
				Disk disk = device.getDriveBySlotInfo ((Slot) dev);
				if (disk != null)
					disks.add (disk);
			}
		}
			
		return disks;
	}
	
	public HashMap<Disk,Long> getDrivesCapacity(){
		ArrayList<Disk> disks = getDrives();
		HashMap<Disk,Long> dicDiskToCapacity = new HashMap<Disk,Long>();
		for(Disk disk : disks){
			// Keyed by Disk, so a disk returned twice by getDrives keeps one entry.
			dicDiskToCapacity.put(disk, disk.getDiskSize());
		}
		return dicDiskToCapacity;
	}
	
	public ArrayList<Disk> getDrivesForCreateLd()	{
		ArrayList<Disk> disks = new ArrayList<Disk> ();
		HashMap<SAFTEUnit, CopyOnWriteArrayList> vals = new HashMap<SAFTEUnit, CopyOnWriteArrayList>(device.SAFTEDevices);
		

		CopyOnWriteArrayList devs = vals.get(this);
		for (int d = 0; d < devs.size (); d++)
		{
			SAFTEDevice dev = (SAFTEDevice) devs.get (d);
			if (dev.typeCode == 17)
			{
				Disk disk = device.getDriveBySlotInfo ((Slot) dev);
				// Same as getDrives but keeps only disks that allow logical-drive creation.
				// getDisksForCreateExpand reaches the same filter through getDrives.
				if (disk != null && disk.canCreateLd())
					disks.add (disk);
			}
		}
			
		return disks;
	}
	
	public ArrayList<Disk> getDisksForCreateExpand() {
		ArrayList<Disk> disks = getDrives();
		ArrayList<Disk> disks2 = new ArrayList<Disk>();
		for (int d = 0; d < disks.size (); d++)	{
			Disk disk = disks.get(d);
			if(disk.canCreateLd())
				disks2.add(disk);
		}
		return disks2;
	}
	
	public ArrayList<SASMediaExtent> getPoolElement(SAS pool){
		ArrayList<SASMediaExtent> rc = new ArrayList<SASMediaExtent>();
		ArrayList lds = null;
			// This overload takes logical drives from device.getLogicalDrivesBySafteUnit. The
			// list-taking overload uses the slot-based getLogicalDrives instead.
			lds = device.getLogicalDrivesBySafteUnit(this);
			SASMediaExtent me = null;
			for (Iterator k = lds.iterator (); k.hasNext ();){
				LogicalDrive ld = (LogicalDrive) k.next ();
				if (ld != null){
					me = pool.device.getSASMeObjectByLDID(ld.getLogicalDriveID());
					if (me != null && me.getSASUid() == pool.getSASUid())
						rc.add(me);
				}
			}
		
		// Subtracting indexes gives ascending order; for indexes 2 and 5 the result is -3, so
		// index 2 comes first. Any pair that is not two extents compares equal.
		Collections.sort(rc, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 instanceof SASMediaExtent && o2 instanceof SASMediaExtent)
					return ((SASMediaExtent) o1).getMediaExtentIndexInSAS() - ((SASMediaExtent) o2).getMediaExtentIndexInSAS();
				else
					return 0;
			}
		});
		
		return rc;
	}

	public ArrayList<SAFTEDevice> getSlots()
	{
		ArrayList<SAFTEDevice> slots = new ArrayList<SAFTEDevice> ();
		if (this.device == null)
			return slots;

		HashMap<SAFTEUnit, CopyOnWriteArrayList> vals = new HashMap<SAFTEUnit, CopyOnWriteArrayList>(device.SAFTEDevices);
		
		CopyOnWriteArrayList devs = vals.get(this);

		if (devs != null)
		{
			for (int d = 0; d < devs.size (); d++)
			{
				SAFTEDevice dev = (SAFTEDevice) devs.get (d);
				if (dev.typeCode == 17)
					slots.add (dev);
			}
		}

		return slots;
	}
	
	public ArrayList<Disk> getEnclosureSpareDrives()	{
		ArrayList<Disk> disks = new ArrayList<Disk> ();

		// Returns an empty list unless the device reports the "support_Enclosure_Spare" feature.
		// Enclosure spares are disks in spare pool 1.
		if (!device.isEISupport("support_Enclosure_Spare", ""))
			return disks;

		HashMap<SAFTEUnit, CopyOnWriteArrayList> vals = new HashMap<SAFTEUnit, CopyOnWriteArrayList>(device.SAFTEDevices);
		

		CopyOnWriteArrayList devs = vals.get(this);
		for (int d = 0; d < devs.size (); d++)
		{
			SAFTEDevice dev = (SAFTEDevice) devs.get (d);
			if (dev.typeCode == 17)
			{
				Disk disk = device.getDriveBySlotInfo ((Slot) dev);
				if (disk != null && disk.getSparePoolId() == 1)
					disks.add (disk);
			}
		}
			
		return disks;
	}
	
	/**
	 * Counts spare pool 1 over getDrives without the feature check, so the count can be nonzero
	 * while getEnclosureSpareDrives is empty.
	 */
	public int getEncSpareCount(){
		int count = 0;
		ArrayList<Disk> disks = getDrives();
		for (int i = 0; i < disks.size(); i++){
			Disk dsk = disks.get(i);
			if (dsk.getSparePoolId() == 1){
				count++;
			}
		}
		return count;
	}
	public int getEnclosureID ()
	{
	    return this.enclosureID;
	}
	
	public int getJBODPresentState() {
		// State is reported only for minor 1; otherwise the result is -1, the same as the field's
		// initial value.
		if (minor == 1)
			return JBODPresentState;
		else
			return -1;
	}

	public ArrayList<LogicalDrive> getLogicalDrives()	{
		ArrayList<LogicalDrive> lds = new ArrayList<LogicalDrive> ();

		HashMap<SAFTEUnit, CopyOnWriteArrayList> vals = new HashMap<SAFTEUnit, CopyOnWriteArrayList>(device.SAFTEDevices);
		

		CopyOnWriteArrayList devs = vals.get(this);
		for (int d = 0; d < devs.size (); d++)
		{
			SAFTEDevice dev = (SAFTEDevice) devs.get (d);
			if (dev.typeCode == 17)
			{
				LogicalDrive ld = device.getLogicalDriveBySlotInfo ((Slot) dev);
				// The contains check keeps one entry per logical drive in first-seen order, so a
				// drive spanning several slots appears once.
				if (ld != null && !lds.contains (ld))
				{
					lds.add (ld);
				}
			}

		}
			
		return lds;
	}
	
	public ArrayList<SASMediaExtent> getPoolElement(ArrayList<Device> devList, SAS pool){
		ArrayList<SASMediaExtent> rc = new ArrayList<SASMediaExtent>();
		ArrayList lds = null;
		for (Iterator i = devList.iterator (); i.hasNext ();){
			Device dev = (Device) i.next ();
			// The work runs once per list entry whose uid matches this unit's device. A list
			// holding that uid twice therefore adds each extent twice.
			if(dev.uid == device.uid){
				lds = getLogicalDrives ();
				SASMediaExtent me = null;
				for (Iterator k = lds.iterator (); k.hasNext ();){
					LogicalDrive ld = (LogicalDrive) k.next ();
					if (ld != null){
						me = pool.device.getSASMeObjectByLDID(ld.getLogicalDriveID());
						if (me != null && me.getSASUid() == pool.getSASUid())
							rc.add(me);
					}
				}
			}
		}
		
		Collections.sort(rc, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 instanceof SASMediaExtent && o2 instanceof SASMediaExtent)
					return ((SASMediaExtent) o1).getMediaExtentIndexInSAS() - ((SASMediaExtent) o2).getMediaExtentIndexInSAS();
				else
					return 0;
			}
		});
		
		return rc;
	}
}
