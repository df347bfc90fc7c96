/*
 * Draws the current Activity's decor view into an ARGB_8888 bitmap and writes it as a PNG under
 * TRENDS_FILE_PATH, named by the current time in milliseconds. It also keeps a soft reference to
 * the bitmap under that path.
 */
package com.bp.sdkplatform.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 截屏：把当前Activity的窗口画成图片，存为 TRENDS_FILE_PATH 下的 .png，并按路径缓存软引用
 */
public class BPShotUtil {

	private static HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();

	public static HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return mImageCache;
	}

	/**
	 * 截屏
	 * @param context 当前Activity
	 * @return 截图文件路径，失败时为null
	 */
	public static String shotScreen(Context context) {
		View view = ((Activity) context).getWindow().getDecorView();
		// Before layout the size is 0, and createBitmap throws on a zero size, so null is returned
		// instead.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;// 窗口还没有大小
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File(BPConstant.TRENDS_FILE_PATH).mkdirs();
		String path = BPConstant.TRENDS_FILE_PATH + System.currentTimeMillis() + ".png";
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.e("BPShotUtil", "save screen shot failed: " + e);
			return null;
		}
		// A soft reference lets the bitmap be reclaimed under memory pressure; when get() returns
		// null, the file at the path is still there.
		mImageCache.put(path, new SoftReference<Bitmap>(bitmap));
		return path;
	}
}
