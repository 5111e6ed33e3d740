/*
 * Checked exception carrying one status code with its message.
 */
package jalterix.EonPath;

public class EonPathException extends Exception
{
	public int status;

	public EonPathException(int status, String message) {
		super(message);
		this.status = status;
	}
}
