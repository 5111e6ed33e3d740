package jalterix.data;

import jalterix.Device;

import tool.Tool;

/** The host block I/O statistics record: the tick count and the sectors read and written, 4 bytes each. */
public class HostBlockIoReqSecCountStatistics extends EIObject
{
	static final String[] FIELDS = {"HostStatsTimeWindowLengthInTicks", "TotalNumberOfSectorsRead", "TotalNumberOfSectorsWritten"};

	public HostBlockIoReqSecCountStatistics(byte[] data, Device device) {
		// Reads raw offsets 0, 4 and 8 with no count header, so data needs at least 12 bytes.
		for (int i = 0; i < FIELDS.length; i++) intValues.put(FIELDS[i], Tool.getInt(data, i * 4, 4));
	}
}
