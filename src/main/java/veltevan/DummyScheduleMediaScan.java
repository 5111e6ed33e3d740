/*
 * Models one media-scan schedule entry as plain fields plus a localized one-line description. The
 * fields are filled either from a MediaScanScheduleDescriptor through mapping() or from an
 * explicit mode, priority, identifier type and int array through dummyMapping(). Both paths switch
 * on the identifier type to decide which target fields to set and which property keys from the
 * parent frame form the description. An identifier type outside 0, 1, 17, 18, 25 and 26 leaves the
 * description null, as does the no-argument constructor.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;

public class DummyScheduleMediaScan
{
	/**
	 * Source of localized text through getProperty; each matched identifier type calls it, so a
	 * null parent throws NullPointerException there.
	 */
	MainFrame parent;
	String description;
	/**
	 * Defaults to 0, which getIsExeConcurrently reads as concurrent because bit 0 is clear.
	 */
	int mode = 0;
	int priority = 0;
	int identifierType = 0;
	int logicalChannelNumber = 0;
	int driveId = 0;
	int lun = 0;
	int slotNumber = 0;
	int logicalDriveId = 0;
	/**
	 * Read only by mapping(), during construction.
	 */
	MediaScanScheduleDescriptor realScheduleDescriptor;

	public DummyScheduleMediaScan()
	{
	}

	public DummyScheduleMediaScan(MainFrame parent, MediaScanScheduleDescriptor realScheduleDescriptor) {
	    this.parent = parent;
	    this.realScheduleDescriptor = realScheduleDescriptor;
	    mapping();
	}

	/**
	 * How argv is laid out depends on identifierType: type 0 reads three entries (channel, drive,
	 * lun), types 1 and 17 read one, and 18, 25 and 26 read none. An array that is too short
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public DummyScheduleMediaScan(MainFrame parent, int mode, int priority, int identifierType, int[] argv) {
	    this.parent = parent;
	    this.mode = mode;
	    this.priority = priority;
	    this.identifierType = identifierType;
	    dummyMapping(argv);
	}

	private void dummyMapping(int[] argv) {
		switch( identifierType ){
			case 0: // channel / drive / lun
					logicalChannelNumber = argv[0];
					driveId			 = argv[1];
					lun				 = argv[2];
					// Lun is stored but left out of the text. For example, channel 2 and drive 5
					// give "<scan label> - <channel label>: 2, <drive label>: 5".
					description		 = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
											+ " - " + parent.getProperty("MediaScan_logicalChannelNumber") + ": " + logicalChannelNumber + ", "
											+ parent.getProperty("MediaScan_driveId") + ": " + driveId;
				break;

			case 1: // slot number
					slotNumber	= argv[0];

					description	= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
										+ " - " + parent.getProperty("MediaScan_slotNumber") + ": "
										+ slotNumber;
				break;

			case 17: // logical drive id
					logicalDriveId = argv[0];

					// As in mapping(), id 0 means all logical drives and -1 an invalid one. Id 255
					// shows as "FF".
					description		= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
											+ " - " + (logicalDriveId == 0 ? parent.getProperty("MediaScan_allLd")
											: logicalDriveId == -1 ? parent.getProperty("MediaScan_invalid")
											: parent.getProperty("MediaScan_ldId") + ": "
											+ Integer.toHexString(logicalDriveId).toUpperCase());
				break;

			case 18: // spare drives
					description		= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
											+ " - " + parent.getProperty("MediaScan_spareDrives");
				break;

			case 25: // assigned drives
					description		= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
											+ " - " + parent.getProperty("MediaScan_assignDrives");
				break;

			case 26: // eligible drives
					description		= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
											+ " - " + parent.getProperty("MediaScan_eligibleDrives");
				break;
			}//switch
	}

	private void mapping() {
	        // Only the target fields that match identifierType are read from the descriptor; the
	        // others stay 0.
	        mode                = realScheduleDescriptor.getMode();
	        priority            = realScheduleDescriptor.getPriority();
	        identifierType      = realScheduleDescriptor.getDestinationIdentifierType();

	        switch( identifierType ){
	                case 0: // channel / drive / lun
	                        	logicalChannelNumber    = realScheduleDescriptor.getLogicalChannelNumber();
	                        	driveId                 = realScheduleDescriptor.getDriveId();
	                        	lun                     = realScheduleDescriptor.getLun();
	                        	description             = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
	                                                                + " - " + parent.getProperty("MediaScan_logicalChannelNumber") + ": " + logicalChannelNumber + ", "
	                                                                + parent.getProperty("MediaScan_driveId") + ": " + driveId;
	                        break;

	                case 1: // slot number
	                        slotNumber = realScheduleDescriptor.getSlotNumber();

				description	= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
										+ " - " + parent.getProperty("MediaScan_slotNumber") + ": "
										+ slotNumber;
	                        break;

	                case 17: // logical drive id (0 = all, -1 = invalid)
	                        logicalDriveId = realScheduleDescriptor.getLogicalDriveId();

	                        if( logicalDriveId == 0 ){
	                        	description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
	                                + " - " + parent.getProperty("MediaScan_allLd");
	                        }
	                        else if( logicalDriveId == -1 ){
	                        	description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
	                                + " - " + parent.getProperty("MediaScan_invalid");
	                        }
	                        else{
	                        	// Integer.toHexString treats the value as unsigned, so id 18 shows
	                        	// as "12", and a negative id other than -1, such as -2, shows as
	                        	// "FFFFFFFE".
	                        	description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
	                                + " - " + parent.getProperty("MediaScan_ldId") + ": "
	                                + Integer.toHexString(logicalDriveId).toUpperCase();
	                        }
	                        break;

	                case 18: // spare drives
					description		= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
											+ " - " + parent.getProperty("MediaScan_spareDrives");
	                        break;

	                case 25: // assigned drives
					description		= parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
											+ " - " + parent.getProperty("MediaScan_assignDrives");
	                        break;

	                case 26: // eligible drives
	                        description     = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan")
	                                        + " - " + parent.getProperty("MediaScan_eligibleDrives");
	                        break;
	        }//switch
	}

	public String getDescription(){
		return description;
	}

	public int getMode(){
		return mode;
	}

	/**
	 * Bit 0 of mode chooses the result: mode 2 gives 2 & 1 = 0 and returns true, while mode 3
	 * gives 1 and returns false.
	 */
	public boolean getIsExeConcurrently(){
		if( (getMode() & 1) == 0 ){
			return true;
		}

		return false;
	}

	public int getIdentifierType(){
		return identifierType;
	}

	public int getPriority(){
		return priority;
	}

	/**
	 * Set only for identifier type 1; for any other type it stays 0.
	 */
	public int getSlotNum(){
		return slotNumber;
	}

	/**
	 * Set only for identifier type 17, where 0 and -1 carry the special meanings shown in the
	 * description.
	 */
	public int getLdId(){
		return logicalDriveId;
	}

	/**
	 * Set only for identifier type 0, like getDriveId.
	 */
	public int getLogicalChannelNumber(){
		return logicalChannelNumber;
	}

	public int getDriveId(){
		return driveId;
	}
}
