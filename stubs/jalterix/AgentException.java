/*
 * Stand-in for the array agent library (jalterix), which can't be had here: the agent's error
 * report, with the opcode of the request and the status the agent answered.
 */
package jalterix;

public class AgentException extends Exception
{
	public int opcode;

	public int status;

	public AgentException(int opcode, int status, String message)
	{
		super(message);
		this.opcode = opcode;
		this.status = status;
	}
}
