/*
 * Builds Universal Image Loader display options that show one placeholder drawable while loading,
 * for an empty address and on failure, cache in memory and on disc, and decode in RGB_565. The
 * two-argument overload adds a RoundedBitmapDisplayer with the given corner radius; the other
 * keeps the default displayer.
 */
package com.bp.sdkplatform.chat;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BPImageOptions {

	/**
	 * 功能:初始化图片加载的参数配置（圆角显示）
	 * 
	 * @param defaultImageResourceId 加载中、地址为空或加载失败时显示的图片资源
	 * @param cornerRadius 圆角的大小
	 * @return
	 */
	public static DisplayImageOptions initImageOptions(
			int defaultImageResourceId, int cornerRadius) {
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImageResourceId)
				.showImageForEmptyUri(defaultImageResourceId)
				.showImageOnFail(defaultImageResourceId).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}

	// 这个方法是让ImageOptions在正常情况下是用
	public static DisplayImageOptions initImageOptions(
			int defaultImageResourceId) {
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImageResourceId)
				.showImageForEmptyUri(defaultImageResourceId)
				.showImageOnFail(defaultImageResourceId).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
