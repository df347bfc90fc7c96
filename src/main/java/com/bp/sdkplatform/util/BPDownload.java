/*
 * Downloads an .apk URL into BPFile's download folder on a pooled task and reports progress to a
 * listener. download checks the URL, wraps the arguments in a DownRunnable and hands it to
 * BPThreadPoolFactory. The runnable calls down, which streams the body in 5 KB chunks and calls
 * onStart, then onLoading after every chunk, then onComplete with the file path or onFailed.
 * getInstance returns one shared instance, which keeps no per-download state; each download's data
 * travels in its runnable's fields.
 */
package com.bp.sdkplatform.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class BPDownload {
	
	private static BPDownload bpDownload = null;
	
	public static BPDownload getInstance(){
		if(bpDownload == null){
			bpDownload = new BPDownload();
		}
		return bpDownload;
	}

	/**
	 * A URL that fails checkAPKUrl is dropped without any listener call, so the caller hears
	 * nothing.
	 */
	public void download(String url, long contentLength, BPDownLoadListener downLoadListener) {
		if(checkAPKUrl(url)){
			BPThreadPoolFactory.getInstance().execute(new DownRunnable(url, contentLength, downLoadListener));
		}
	}
	
	/**
	 * Carries the three arguments to the pool task; run only forwards them to down, so the
	 * listener is called from inside that task.
	 */
	class DownRunnable implements Runnable{
		
		public String url = null;
		public long contentLength = 0;
		public BPDownLoadListener downLoadListener = null;
		
		public DownRunnable(String url, long contentLength, BPDownLoadListener downLoadListener){
			this.url = url;
			this.contentLength = contentLength;
			this.downLoadListener = downLoadListener;
		}

		@Override
		public void run() {
			BPDownload.this.down(url, contentLength, downLoadListener);
		}
	}
	
	
	/**
	 * Any exception, including one thrown by the listener itself, ends in onFailed. A partly
	 * written file is left on disk.
	 */
	private void down(String downUrl, long contentLength, BPDownLoadListener downLoadListener) {
		InputStream is = null;
		OutputStream os = null;
		try {
			int loadedSize = 0;
			/* 取得URL */
			URL url = new URL(downUrl);
			downLoadListener.onStart(downUrl);
			/* 取得联机 */
			URLConnection connection = url.openConnection();
			/* 取得输入串流 */
			is = connection.getInputStream();
			byte[] buffer = new byte[5 * 1024]; // 缓冲数据
			String fileName = getFileName(downUrl);
			File downFile = BPFile.getDownloadFile(fileName);
			// FileOutputStream without append truncates an existing file of the same name, so
			// downloading the same URL again overwrites it.
			os = new FileOutputStream(downFile);
			// 开始读取
			while (true) {
				int length = is.read(buffer);
				if (length == -1) {
					break;
				}
				os.write(buffer, 0, length);// 写入到文件中
				loadedSize += length;
				// contentLength is passed on exactly as the caller gave it and is not read from
				// the connection. loadedSize is the running total; after two full reads it is
				// 10240.
				downLoadListener.onLoading((int) contentLength, loadedSize);
			}
			// 完毕，关闭所有链接
			os.close();
			is.close();
			downLoadListener.onComplete(downFile.getAbsolutePath());
		} catch (Exception e) {
			downLoadListener.onFailed();
		} finally {
			// 中途出错时也关闭连接和文件
			try {
				// On success both streams are already closed, and closing them again has no
				// effect. After a failure this is the only close, and any error it raises is
				// ignored.
				if (os != null) os.close();
				if (is != null) is.close();
			} catch (Exception e) {}
		}
	}
	
	private String getFileName(String url) {
		String fileName = "unkown.apk";
		if (url.contains("/")) {
			int lastIndex = url.lastIndexOf("/");
			fileName = url.substring(lastIndex + 1);
		}
		return fileName;
	}

	private boolean checkAPKUrl(String url) {
		boolean result = false;
		if (url != null && !"".equals(url) && url.endsWith(".apk")) {
			result = true;
		}
		return result;
	}

	public interface BPDownLoadListener {

		public void onStart(String downloadUrl);

		public void onLoading(int contentLength, int loaderSize);

		public void onComplete(String filePath);

		public void onFailed();
	}
}
