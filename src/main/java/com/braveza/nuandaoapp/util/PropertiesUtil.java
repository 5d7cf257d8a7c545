/*
 * Finds, reads and writes a properties file. getConfigFilePath gives
 * BraveZa/Config/config.properties under external storage, or null when storage is not mounted.
 * loadProperties returns null on any read failure. saveProperties creates the file if needed,
 * overwrites it and returns true only on success.
 */
package com.braveza.nuandaoapp.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 功能描述：操作属性文件
 */
public final class PropertiesUtil {

	public static String getConfigFilePath() {
		String sdPath = null;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory().getPath();
			sdPath += File.separator + "BraveZa" + File.separator + "Config"
					+ File.separator + "config.properties";
		}
		return sdPath;
	}

	/**
	 * 读文件properties
	 */
	public static Properties loadProperties(String propertiesPath) {
		Properties prop = new Properties();
		// The stream closes whether or not load fails, and a null path throws into the catch,
		// which gives null.
		try (FileInputStream fis = new FileInputStream(propertiesPath)) {
			prop.load(fis);
		} catch (Exception e) {
			e.printStackTrace();
			prop = null;
		}
		return prop;
	}

	/**
	 * 写到文件properties
	 */
	public static boolean saveProperties(String fileName,
			Properties mProperties) {
		boolean isSaveSuccess = false;
		try {
			File file = new File(fileName);
			// Parent directories are not created here, so a missing Config directory makes
			// createNewFile throw and the method return false.
			if (!file.exists()) {
				file.createNewFile();
			}
			try (FileOutputStream fos = new FileOutputStream(file)) {
				mProperties.store(fos, "");
			}
			isSaveSuccess = true;
		} catch (Exception e) {
			isSaveSuccess = false;
			e.printStackTrace();
		}
		return isSaveSuccess;
	}

}
