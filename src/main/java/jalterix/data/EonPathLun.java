/*
 * Parses one row of seven string columns describing a path to a LUN. The columns are, in order:
 * index, unique id, path name, LUN uid, logical drive id, state and size. isSamePathGroup treats
 * two paths as one group when both the LUN uid and the logical drive id match.
 */
package jalterix.data;

public class EonPathLun
{
	public long index;
	long uniqueId;
	String devPathName;
	int lunUid;
	long lunLDId;
	int state;
	long devSize;

	/**
	 * A row with fewer than seven columns throws ArrayIndexOutOfBoundsException, and a non-numeric
	 * column throws NumberFormatException.
	 */
	public EonPathLun(String[] row) {
		index = Long.parseLong(row[0]);
		uniqueId = Long.parseLong(row[1]);
		devPathName = row[2];
		lunUid = Integer.parseInt(row[3]);
		lunLDId = Long.parseLong(row[4]);
		state = Integer.parseInt(row[5]);
		devSize = Long.parseLong(row[6]);
	}

	public long getUniqueId() {
		return uniqueId;
	}

	public String getDevPathName() {
		return devPathName;
	}

	public int getLunUid() {
		return lunUid;
	}

	public long getLunLDId() {
		return lunLDId;
	}

	public int getState() {
		return state;
	}

	public long getDevSize() {
		return devSize;
	}

	public boolean isSamePathGroup(EonPathLun other) {
		return lunUid == other.lunUid && lunLDId == other.lunLDId;
	}
}
