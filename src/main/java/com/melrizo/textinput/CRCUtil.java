package com.melrizo.textinput;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of a file, as the language pack's checksums file lists it (decimal).
 */
public class CRCUtil {

	public static long checksumBufferedInputStream(String path) throws IOException {
		CRC32 crc = new CRC32();
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				crc.update(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return crc.getValue();
	}
}
