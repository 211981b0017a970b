/*
 * Forwards only ancestorAdded to the panel's this_ancestorAdded with the event unchanged; moves
 * and removals of an ancestor are ignored, so those two methods stay empty.
 */
package com.lib.xmlobject;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Reloads the InfoTreePanel's tree each time the panel is shown.
 */
class InfoTreePanel_this_ancestorAdapter implements AncestorListener
{
	InfoTreePanel adaptee;

	InfoTreePanel_this_ancestorAdapter(InfoTreePanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void ancestorAdded(AncestorEvent e)
	{
		adaptee.this_ancestorAdded(e);
	}

	public void ancestorMoved(AncestorEvent e)
	{
	}

	public void ancestorRemoved(AncestorEvent e)
	{
	}
}
