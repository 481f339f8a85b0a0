package com.artifex.mupdfdemo;

/**
 * Stand-in for the PDF viewer library's table-of-contents state: the current document's outline
 * data (this stand-in makes none; the app clears it when it opens a file).
 */
public class OutlineActivityData {

	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData data) {
		singleton = data;
	}
}
