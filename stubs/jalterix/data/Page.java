/*
 * Stand-in for the array agent library (jalterix): a settings page of the stand-in controller.
 * Each page reads its blocks from the array's page store, where SetPageData writes them, so it
 * is always current and reading it again (refreshData) has nothing to fetch.
 */
package jalterix.data;

public class Page
{
	StandInArray array;
	int page;
	int object;

	Page(StandInArray array, int page, int object)
	{
		this.array = array;
		this.page = page;
		this.object = object;
	}

	long block(int block)
	{
		return array.pageValue(page, object, block);
	}

	/** the value a block's stored index stands for in its list of valid values */
	int listed(int block)
	{
		return array.validValues(page, object, block).valueOf(block(block));
	}
}
