/*
 * Reads eight text slots of an iSCSI record by position: host IQN, alias, user name and password,
 * target name and password, IP and netmask. The constructor keeps the caller's array, so each
 * getter reflects that array's current bytes.
 */
package jalterix.data;

public class IscsiIQN
{
	private byte[] data;

	public IscsiIQN(byte[] data) {
		this.data = data;
	}

	public String getHostIQN() {
		return DataManager.getText(data, 0);
	}

	public String getAliasName() {
		return DataManager.getText(data, 1);
	}

	public String getUserName() {
		return DataManager.getText(data, 2);
	}

	public String getUserPassword() {
		return DataManager.getText(data, 3);
	}

	public String getTargetName() {
		return DataManager.getText(data, 4);
	}

	public String getTargetPassword() {
		return DataManager.getText(data, 5);
	}

	public String getIp() {
		return DataManager.getText(data, 6);
	}

	public String getNetMask() {
		return DataManager.getText(data, 7);
	}
}
