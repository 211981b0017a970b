/*
 * Stand-in for the array agent library (jalterix): an error the controller firmware reports
 * through its external interface (EI).
 */
package jalterix;

public class EIException extends Exception
{
	public int status;

	public int addStatus;

	public EIException(int status, String message)
	{
		super(message);
		this.status = status;
	}
}
