package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer library's document core (a native renderer, not available to this
 * build): opens a PDF file with the platform's PdfRenderer, counts its pages and renders one page
 * at a given width for MuPDFPageAdapter. Where the platform has no working PdfRenderer (a JVM test
 * host), the pages are counted from the file's page objects and shown as blank pages.
 */
public class MuPDFCore {

	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?!s)");
	private final PdfRenderer renderer;
	private final int pageCount;

	public MuPDFCore(Context context, String path) throws Exception {
		File file = new File(path);
		PdfRenderer opened;
		try {
			opened = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
		} catch (LinkageError e) {
			opened = null;
		} catch (RuntimeException e) {
			opened = null;
		}
		renderer = opened;
		pageCount = renderer != null ? renderer.getPageCount() : countPageObjects(file);
	}

	private static int countPageObjects(File file) throws IOException {
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
				off += n;
			}
		} finally {
			in.close();
		}
		String text = new String(bytes, "ISO-8859-1");
		if (!text.startsWith("%PDF")) {
			throw new IOException("not a PDF file: " + file);
		}
		int count = 0;
		Matcher m = PAGE_OBJECT.matcher(text);
		while (m.find()) {
			count++;
		}
		return count;
	}

	public int countPages() {
		return pageCount;
	}

	/** The page on white, scaled to the width. */
	synchronized Bitmap renderPage(int index, int width) {
		if (renderer == null) {
			Bitmap blank = Bitmap.createBitmap(width, width * 297 / 210, Bitmap.Config.ARGB_8888);
			blank.eraseColor(Color.WHITE);
			return blank;
		}
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		} finally {
			page.close();
		}
	}

	public void onDestroy() {
		if (renderer != null) {
			renderer.close();
		}
	}
}
