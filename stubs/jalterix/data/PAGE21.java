/*
 * Stand-in for the array agent library (jalterix): page 2 object 1, the RS-232 ports. For port n,
 * block 2n+1 holds the baud-rate index (300 << index) and block 2n+2 the mode (bit 0 terminal
 * emulation, bit 4 PPP).
 */
package jalterix.data;

public class PAGE21 extends Page
{
	public PAGE21(StandInArray array)
	{
		super(array, 2, 1);
	}

	public int getRs232Count()
	{
		return array.rs232Ports;
	}

	public int getCurrentBaudRateIndex(int port)
	{
		return (int)block(2 * port + 1);
	}

	public long getMode(int port)
	{
		return block(2 * port + 2);
	}
}
