/*
 * Reads and writes a settings XML file and appends buffered log text, both inside the directory
 * given to setDirectory, and checks for assets through the AssetManager given to setAssetManager.
 * Both setters must run before the matching methods, since the files and manager start as null.
 */
package com.lorlezo.crossywords.storage;

import android.content.res.AssetManager;

import com.lorlezo.crossywords.data.Settings;
import com.lorlezo.crossywords.util.LogBuffer;
import com.lorlezo.crossywords.util.XmlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileStorage {
	private final LogBuffer logger;
	private AssetManager assetManager;
	private File settingsFile;
	private File logFile;

	public FileStorage(LogBuffer logger) {
		this.logger = logger;
	}
	
	/**
	 * Returns the root element, or null when the file is empty or reading or parsing fails; line
	 * breaks are dropped when lines are joined.
	 */
	private Element parseDocument(File file) {
		if (file.length() == 0) {
			return null;
		}
		BufferedReader rdr = null;
		StringBuilder b = new StringBuilder();
		Element root = null;
		try {
			rdr = new BufferedReader(new FileReader(file));
			String line = rdr.readLine();
			while (line != null) {
				b.append(line);
				line = rdr.readLine();
			}
			rdr.close();
			Document doc = XmlUtil.parseDocument(b.toString());
			root = doc.getDocumentElement();
		} catch (final Exception ex) {
			logger.logMessage("Failed to load file");
			logger.logException(ex);
			ex.printStackTrace();
		} finally {
			try {
				if (rdr != null) {
					rdr.close();
				}
			} catch (IOException ignored) {}
		}
		return root;
	}

	/**
	 * Opening the asset is the whole test: any IOException gives false, and a stream that opens is
	 * closed again.
	 */
	public boolean assetExists(String path) {
		InputStream stream = null;
		try {
			stream = assetManager.open(path);
		} catch (IOException ignored) {
			return false;
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ignored) {}
		}
		return true;
	}
	
	public AssetManager getAssetManager() {
		return assetManager;
	}
	
	public Element loadSettings() {
		return parseDocument(settingsFile);
	}

	public void saveSettings(Settings settings) {
		String contents = settings.toXml();
		BufferedWriter wrt = null;
		try {
			//Make sure the contents parse before overwriting the file
			XmlUtil.parseDocument(contents);

			// FileWriter truncates the file on opening, which is why the parse check comes first;
			// any failure is only logged.
			wrt = new BufferedWriter(new FileWriter(settingsFile));
			wrt.write(contents);
			wrt.flush();
			wrt.close();
		} catch (Exception ex) {
			logger.logException(ex);
		} finally {
			try {
				if (wrt != null) {
					wrt.close();
				}
			} catch (final IOException ignored) {
				
			}
		}
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public void setDirectory(File directory) {
		settingsFile = new File(directory, "settings.xml");
		logFile = new File(directory, "log.txt");
	}
	
	public void appendLog() {
		// An empty buffer returns before the file is opened, so no empty log file is created.
		if (logger.getContents().length() == 0) {
			return;
		}
		BufferedWriter wrt = null;
		try {
			// true opens in append mode; the buffer is cleared only after write returns, so text
			// that failed to write stays for the next call.
			wrt = new BufferedWriter(new FileWriter(logFile, true));
			wrt.write(logger.getContents());
			logger.clear();
			wrt.close();
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (wrt != null) {
					wrt.close();
				}
			} catch (final IOException ignored) {}
		}
	}

}
