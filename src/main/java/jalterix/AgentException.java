/*
 * Checked exception that carries a message plus the opcode and status of a failed agent call.
 */
package jalterix;

public class AgentException extends Exception
{
	public int opcode;
	public int status;

	public AgentException(int opcode, int status, String message) {
		super(message);
		this.opcode = opcode;
		this.status = status;
	}
}
