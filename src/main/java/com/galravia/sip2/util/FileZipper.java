/*
 * Writes a set of File objects into one zip archive, copying each file through a 2048-byte buffer
 * in the set's iteration order. Errors are logged, not thrown.
 */
package com.galravia.sip2.util;

import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {
	/**
	 * Zips files into one file with specified file name
	 * 
	 * @param files - files to zip
	 * @param fileName - filename of the archive
	 */
	public static void zipFiles(Set files, String fileName) {
		try {
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(fileName);

			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[2048];

			// Every element must be a File, or the cast below throws and zipping stops.
			Iterator iterator = files.iterator();

			while (iterator.hasNext()) {
				File file = (File) iterator.next();
				Logger.debug(String.format("FileUtils Zipping file: %s into: %s", file.getAbsoluteFile(), fileName));
				FileInputStream fis = new FileInputStream(file);
				origin = new BufferedInputStream(fis, 2048);
				// The entry name is the file's absolute path, so the archive keeps the full
				// directory layout.
				ZipEntry entry = new ZipEntry(file.getAbsolutePath());

				out.putNextEntry(entry);

				int count;

				while ((count = origin.read(data, 0, 2048)) != -1) {
					out.write(data, 0, count);
				}

				origin.close();
			}

			out.close();
			Logger.debug("FileUtils Zipping finished");

		} catch (Exception e) {
			// Any failure ends the run here, and files after the failing one are not added.
			Logger.error("FileUtils exception during zipping files", e);
		}
	}
}
