package com.lib.xmlobject;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Hands the tree's collapse events to its InfoTreePanel; an expansion needs nothing.
 */
class InfoTreePanel_jTree1_treeExpansionAdapter implements TreeExpansionListener
{
	InfoTreePanel adaptee;

	InfoTreePanel_jTree1_treeExpansionAdapter(InfoTreePanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void treeCollapsed(TreeExpansionEvent e)
	{
		adaptee.jTree1_treeCollapsed(e);
	}

	/**
	 * Expansions are not forwarded; only a collapse reaches the panel, so expanding a node changes
	 * nothing there.
	 */
	public void treeExpanded(TreeExpansionEvent e)
	{
	}
}
