/*
 * Checked exception carrying a status and an extra status with its message.
 */
package jalterix;

public class EIException extends Exception
{
	public int status;
	public int addStatus;

	public EIException(int status, int addStatus, String message) {
		super(message);
		this.status = status;
		this.addStatus = addStatus;
	}
}
