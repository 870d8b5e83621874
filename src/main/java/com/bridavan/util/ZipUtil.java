package com.bridavan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip file (the screenshots sent with a feedback mail).
 */
public class ZipUtil {

	/**
	 * Writes every file under srcFolder into zipFile, with paths relative to the folder.
	 */
	public static void zipFolder(String srcFolder, String zipFile) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			File src = new File(srcFolder);
			File[] files = src.listFiles();
			if (files != null) {
				for (File file : files) {
					// Top-level entries start with an empty parent, so entry names are relative to
					// srcFolder. A missing or unreadable folder makes listFiles return null, which
					// leaves an empty zip.
					zipFile(out, file, "");
				}
			}
		} finally {
			out.close();
		}
	}

	private static void zipFile(ZipOutputStream out, File file, String parent) throws IOException {
		String name = parent + file.getName();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					// Zip entry paths always use "/" as the separator. Directories get no entry of
					// their own, so empty folders are left out of the zip.
					zipFile(out, child, name + "/");
				}
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int count;
		// read returns -1 at the end of the file, which ends the copy.
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		out.closeEntry();
	}
}
