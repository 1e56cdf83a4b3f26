/*
 * Inflates a whole zlib stream held in memory, looping until the inflater reports the end of the
 * stream.
 */
package com.aliyun.android.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Unpacks object content stored zip-compressed (a zlib deflate stream).
 */
public class ZipUtil {

	public static byte[] unzip(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buffer = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// Zero output while the inflater wants input or a dictionary means the data ended
				// early; without this check the loop would spin forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("truncated zip data");
				}
				out.write(buffer, 0, n);
			}
		} finally {
			// Frees the inflater's native memory even when inflating fails.
			inflater.end();
		}
		return out.toByteArray();
	}
}
