/*
 * Callback for device notifications, either with four update values or with codes alone.
 */
package jalterix;

public interface NotifyHandler
{
	void notifyCall(int notifyCode, int notifyType, int deviceUID, int dataUpdate1, int dataUpdate2,
			long dataUpdate3, int dataUpdate4, int cmdCode);

	void notifyCall(int notifyCode, int notifyType, int deviceUID, int cmdCode);
}
