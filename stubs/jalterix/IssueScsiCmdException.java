/*
 * Stand-in for the array agent library (jalterix): a failed SCSI pass-through step.
 */
package jalterix;

public class IssueScsiCmdException extends Exception
{
	public int status;

	public int ioOpStatus;

	public IssueScsiCmdException(int status, String message)
	{
		super(message);
		this.status = status;
	}
}
