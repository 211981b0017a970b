/*
 * Stand-in for jalterix.view.model.ParseDef of the array agent library, which can't be had
 * here. It keeps the members RaidCmd calls and parses the plain definition format below.
 */
package jalterix.view.model;

import java.util.HashMap;

/**
 * The layout of an enclosure's drive slots, parsed from a definition string of the form
 * <pre>
 *   rows,cols;v,v,v,...
 * </pre>
 * with rows*cols integer values that fill the map row by row, e.g. "3,4;0,1,2,3,4,5,6,7,8,9,10,11"
 * for 3 rows of 4. Spaces around the numbers are allowed. In a controller definition
 * (parseCtlrDef) a value is the SCSI id of the drive in that position; in a JBOD definition
 * (parseJBODDef) it is the index of the slot in the JBOD's slot list. A string that does not
 * have this form (e.g. "not-defined") gives 0 rows, 0 columns and an empty map.
 * <p>
 * RaidCmd passes an empty map and an empty string to the constructor; the stand-in keeps them,
 * and nothing it does depends on them.
 */
public class ParseDef
{
	protected HashMap attributes;
	protected String name;
	protected int numOfRow = 0;
	protected int numOfCol = 0;
	protected int[][] map = new int[0][0];

	public ParseDef(HashMap attributes, String name)
	{
		this.attributes = attributes;
		this.name = name;
	}

	/**
	 * Parses the definition of a controller enclosure: the values are drive SCSI ids.
	 */
	public void parseCtlrDef(String def)
	{
		parse(def);
	}

	/**
	 * Parses the definition of a JBOD: the values are indexes into its slot list.
	 */
	public void parseJBODDef(String def)
	{
		parse(def);
	}

	public int getNumOfRow()
	{
		return numOfRow;
	}

	public int getNumOfCol()
	{
		return numOfCol;
	}

	/**
	 * @return map[row][col], getNumOfRow() by getNumOfCol()
	 */
	public int[][] getMap()
	{
		return map;
	}

	private void parse(String def)
	{
		numOfRow = 0;
		numOfCol = 0;
		map = new int[0][0];
		if (def == null)
		{
			return;
		}
		int iSemi = def.indexOf(';');
		if (iSemi < 0)
		{
			return;
		}
		try
		{
			String[] size = def.substring(0, iSemi).split(",");
			String[] values = def.substring(iSemi + 1).split(",");
			if (size.length != 2)
			{
				return;
			}
			int rows = Integer.parseInt(size[0].trim());
			int cols = Integer.parseInt(size[1].trim());
			if (rows <= 0 || cols <= 0 || values.length != rows * cols)
			{
				return;
			}
			int[][] m = new int[rows][cols];
			for (int r = 0; r < rows; r++)
			{
				for (int c = 0; c < cols; c++)
				{
					m[r][c] = Integer.parseInt(values[r * cols + c].trim());
				}
			}
			numOfRow = rows;
			numOfCol = cols;
			map = m;
		}
		catch (NumberFormatException e)
		{
		}
	}
}
