/*
 * Resolves files under a hidden .download folder on external storage and creates the folder and an
 * empty target file when they are missing. Creation failures are ignored and the File is returned
 * anyway.
 */
package com.bp.sdkplatform.util;

import android.os.Environment;

import java.io.File;

public class BPFile {

	private static final String DIRCTORY = Environment.getExternalStorageDirectory() + File.separator + ".download/";

	public static File getDownloadFile(String fileName){
		File file = new File(getDirFile(), fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		}catch (Exception e) {
			
		}
		return file;
	}
	
	public static File getDirFile() {
		File dirFile = new File(DIRCTORY);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dirFile;
	}
}
