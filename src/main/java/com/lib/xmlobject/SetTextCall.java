package com.lib.xmlobject;

/**
 * A view that shows text it can reload on request (InfoTreePanel reloads its tree).
 */
public interface SetTextCall
{
	/**
	 * No text is passed in; each implementer fetches what it shows itself.
	 */
	public void setText();
}
