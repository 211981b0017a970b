/*
 * Stand-in for the array agent library (jalterix): a write to one settings page of the
 * controller: the page and object numbers, then blocks of (block number, mask, value). A block
 * with a mask changes only the masked bits; one without takes the whole value.
 */
package jalterix.message;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.StandInArray;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import tool.Tool;

public class SetPageData
{
	int page;
	int object;
	ArrayList blocks = new ArrayList();

	public void clearPageData()
	{
		blocks.clear();
	}

	public void setPageNumber(int page, int object)
	{
		this.page = page;
		this.object = object;
	}

	public void addDataBlock(long block, long mask, long value)
	{
		blocks.add(new Object[] { new Long(block), new Long(mask), new Long(value) });
	}

	/** a block of the given byte length */
	public void addDataBlock(long block, long mask, long length, int value)
	{
		addDataBlock(block, mask, value & (length >= 8 ? -1L : (1L << (8 * length)) - 1));
	}

	/** a text block, such as the controller name */
	public void addDataBlock(int block, int mask, String value)
	{
		blocks.add(new Object[] { new Long(block), new Long(mask), value });
	}

	/** the blocks as the controller receives them: number, mask and value of each */
	public byte[] getDataBlock() throws AgentException, EIException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < blocks.size(); i++)
		{
			Object[] b = (Object[])blocks.get(i);
			byte[] head = new byte[8];
			Tool.setValue(head, ((Long)b[0]).longValue(), 0, 4);
			Tool.setValue(head, ((Long)b[1]).longValue(), 4, 4);
			out.write(head, 0, 8);
			byte[] value = b[2] instanceof String ? ((String)b[2]).getBytes() : new byte[4];
			if (b[2] instanceof Long)
				Tool.setValue(value, ((Long)b[2]).longValue(), 0, 4);
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	/** Writes the blocks into the array's settings pages. */
	public void writeTo(StandInArray array)
	{
		for (int i = 0; i < blocks.size(); i++)
		{
			Object[] b = (Object[])blocks.get(i);
			array.writePage(page, object, ((Long)b[0]).intValue(), ((Long)b[1]).longValue(), b[2]);
		}
		array.changed("Settings page " + page + "/" + object + " changed");
	}
}
