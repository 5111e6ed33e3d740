package jalterix.data;

public class LogicalDrive
{
	protected int logicalDriveID;

	public int getLogicalDriveID() {
		return logicalDriveID;
	}
}
