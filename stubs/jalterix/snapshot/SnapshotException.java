/*
 * Stand-in for the array agent library (jalterix): a failed snapshot (data service) request.
 */
package jalterix.snapshot;

public class SnapshotException extends Exception
{
	public SnapshotException(String message)
	{
		super(message);
	}
}
