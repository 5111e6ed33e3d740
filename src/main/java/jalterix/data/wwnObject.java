/*
 * Pairs a host id with its alias. Both are set at construction and only read afterwards.
 */
package jalterix.data;

public class wwnObject
{
	private String hostId;
	private String aliasName;

	public wwnObject(String hostId, String aliasName) {
		this.hostId = hostId;
		this.aliasName = aliasName;
	}

	public String getHostId() {
		return hostId;
	}

	public String getAliasName() {
		return aliasName;
	}
}
