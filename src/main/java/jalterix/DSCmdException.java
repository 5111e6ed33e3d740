/*
 * Checked exception that carries only a message and no other fields.
 */
package jalterix;

public class DSCmdException extends Exception
{
	public DSCmdException(String message) {
		super(message);
	}
}
