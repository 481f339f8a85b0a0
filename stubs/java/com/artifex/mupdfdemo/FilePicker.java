package com.artifex.mupdfdemo;

/**
 * Stand-in for the PDF viewer library's file picker (the library is not available to this
 * build): only the type and the interface of the screen that hosts a reader.
 */
public abstract class FilePicker {

	public interface FilePickerSupport {
		void performPickFor(FilePicker picker);
	}
}
