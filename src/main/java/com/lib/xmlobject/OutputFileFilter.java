package com.lib.xmlobject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows the directories and the files with one extension, case
 * ignored, e.g. new OutputFileFilter("xml", "XML Files").
 */
public class OutputFileFilter extends FileFilter
{
	String extension;
	String description;

	public OutputFileFilter(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File f)
	{
		// Directories always pass so the chooser can still be navigated; the dot is added here, so
		// the extension is given without one.
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription()
	{
		return description;
	}
}
