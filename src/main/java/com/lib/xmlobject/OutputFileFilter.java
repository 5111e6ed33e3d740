/*
 * Swing file-chooser filter that shows directories and files ending in '.' plus the extension,
 * ignoring case, so "xml" accepts "Data.XML".
 */
package com.lib.xmlobject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class OutputFileFilter extends FileFilter
{
	String extension;
	String description;

	public OutputFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description + " (*." + extension.toLowerCase() + ")";
	}
}
