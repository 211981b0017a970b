/*
 * Stand-in for the array agent library (jalterix): the list of devices of one enclosure unit.
 */
package jalterix.concurrent;

import java.util.Iterator;

public class CopyOnWriteArrayList implements java.io.Serializable
{
	private java.util.concurrent.CopyOnWriteArrayList list = new java.util.concurrent.CopyOnWriteArrayList();

	public void add(Object o)
	{
		list.add(o);
	}

	public void addAll(CopyOnWriteArrayList other)
	{
		list.addAll(other.list);
	}

	public Object get(int i)
	{
		return list.get(i);
	}

	public int size()
	{
		return list.size();
	}

	public Iterator iterator()
	{
		return list.iterator();
	}
}
