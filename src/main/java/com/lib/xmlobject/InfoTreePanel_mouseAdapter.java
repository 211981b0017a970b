package com.lib.xmlobject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hands the tree's mouse presses and releases to its InfoTreePanel (the pop-up menu).
 */
class InfoTreePanel_mouseAdapter extends MouseAdapter
{
	InfoTreePanel adaptee;

	InfoTreePanel_mouseAdapter(InfoTreePanel adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Press and release go to separately named panel methods; dropping either loses that half of
	 * the pop-up handling.
	 */
	public void mousePressed(MouseEvent e)
	{
		adaptee.evtTable_mousePressed(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		adaptee.jTable1_mouseReleased(e);
	}
}
