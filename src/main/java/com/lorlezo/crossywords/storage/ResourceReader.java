/*
 * Reads asset text through the AssetManager held by FileStorage, either a whole file or one entry
 * of a zip asset, and wraps any IOException in a ReportException.
 */
package com.lorlezo.crossywords.storage;

import com.lorlezo.crossywords.errors.ReportException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceReader {
	private final FileStorage storage;
	
	public ResourceReader(FileStorage storage) {
		this.storage = storage;
	}
	
	public String readText(String path) throws ReportException {
		BufferedReader rdr = null;
		try {
			rdr = new BufferedReader(new InputStreamReader(storage.getAssetManager().open(path)));
			String line = rdr.readLine();
			StringBuilder b = new StringBuilder();
			while (line != null) {
				// Every line, the last included, gets a newline, so line endings come out uniform
				// and non-empty text always ends with one.
				b.append(line + "\n");
				line = rdr.readLine();
			}
			return b.toString();
		} catch (IOException ex) {
			throw new ReportException(ex);
		} finally {
			if (rdr != null) {
				try {
					rdr.close();
				} catch (final IOException ignored) {}
			}
		}
	}

	/**
	 * Scans entries in order and returns the first whose full name equals name, or null when none
	 * does.
	 */
	public String readZipEntry(String path, String name) throws ReportException {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(storage.getAssetManager().open(path));
			ZipEntry ze = zis.getNextEntry();
			while (ze != null) {
				if (ze.getName().equals(name)) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
				    byte[] bytes = new byte[1024];
				    int read;
				    while ((read = zis.read(bytes, 0, bytes.length)) != -1) {
				    	bos.write(bytes, 0, read);
				    }
					bos.flush();
					byte[] data = bos.toByteArray();
				    // Bytes are decoded with the platform default charset.
				    return new String(data);
				}
				ze = zis.getNextEntry();
			}
		} catch (IOException ex) {
			throw new ReportException(ex);
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (final IOException ignored) {}
			}
		}
		return null;
	}
}
