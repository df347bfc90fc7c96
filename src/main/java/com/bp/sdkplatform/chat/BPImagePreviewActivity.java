/*
 * Shows one image full screen, either a local file picked for sending or a chat picture, and lets
 * a long press save the loaded bitmap to the device's image gallery. onCreate sets up the loader
 * options, views and listeners, then takes the address from the intent and starts loading. The
 * loading listener keeps the decoded bitmap in resultBitmap, which saving reads later. When a
 * preViewPath extra is passed, the bottom bar appears, and confirming returns a result code to the
 * caller.
 */
package com.bp.sdkplatform.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 
 * 功能: 图片预览，长按图片可保存到本地相册
 * 
 * 
 */
@SuppressLint("SdCardPath")
public class BPImagePreviewActivity extends Activity {

	private Context context = null;
	private ImageView imageView;

	/**
	 * Made visible only when a preViewPath extra is passed.
	 */
	RelativeLayout bottonLayout;
	private TextView cancelTextView;
	private TextView okTextView;

	private Dialog saveDialog = null;
	private View saveView = null;
	private TextView saveToLocalTextView = null;
	private TextView cancelSaveTextView = null;

	/**
	 * Set only when loading succeeds; it stays null while loading or after a failure, and then
	 * saving does nothing.
	 */
	private Bitmap resultBitmap;

	protected ImageLoader imageLoader = null;
	private DisplayImageOptions imageOptions = null;

	private String imagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		context = this;
		overridePendingTransition(MResource.findAnim(context,
				"bp_push_left_in"), MResource.findAnim(context,
				"bp_no_change_animation"));
		setContentView(MResource.findLayout(context, "bp_image_preview"));

		initImageLoader();
		initViews();
		initListeners();

		Intent intent = getIntent();
		String preViewPath = intent.getStringExtra("preViewPath");
		if (preViewPath != null) {
			bottonLayout.setVisibility(View.VISIBLE);
			imagePath = "file://" + preViewPath;
		} else {
			String picName = intent.getStringExtra("picName");

			// 本地路径加上file://前缀，网络图片去掉缩略图标记th_
			if (picName.contains("/mnt") || picName.contains("/sdcard")
					|| picName.contains("/storage")) {
				imagePath = "file://" + picName;
			} else {
				// replace removes every th_, not just the first; for example, pics/th_a.jpg
				// becomes pics/a.jpg.
				if (picName.contains("th_")) {
					picName = picName.replace("th_", "").trim();
				}
				imagePath = picName;
			}
		}
		imageLoader.displayImage(imagePath, imageView, imageOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						resultBitmap = loadedImage;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						BPToast.makeText(BPImagePreviewActivity.this,
								"图片打开失败");
					}
				});

	}

	private void initViews() {
		imageView = (ImageView) findViewById(MResource.findViewId(context,
				"chat_big_pic"));
		bottonLayout = (RelativeLayout) findViewById(MResource.findViewId(context,"bottonLayout"));
		cancelTextView = (TextView) findViewById(MResource.findViewId(context,"cancelToSend"));
		okTextView = (TextView) findViewById(MResource.findViewId(context,"okToSend"));

		saveView = getLayoutInflater().inflate(
				MResource.findLayout(context, "bp_save_big_image_to_local_view"),
				null);
		saveToLocalTextView = (TextView) saveView.findViewById(MResource
				.findViewId(context, "save_to_local_textview"));
		cancelSaveTextView = (TextView) saveView.findViewById(MResource
				.findViewId(context, "cancel_save_to_local_textview"));

		// The dialog and its view are built once here and reused on every long press.
		saveDialog = new Dialog(this,
				MResource.findStyle(context, "lable_del_dialog"));
		saveDialog.setContentView(saveView);
	}

	private void initListeners() {
		cancelTextView.setOnClickListener(btnClickListener);
		okTextView.setOnClickListener(btnClickListener);
		imageView.setOnLongClickListener(longClickListener);

		saveToLocalTextView.setOnClickListener(btnClickListener);
		cancelSaveTextView.setOnClickListener(btnClickListener);
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Confirming returns BPWhats.IMAGE_PREVIEW_RESULT_CODE to the caller; cancel finishes
			// without setting a result.
			if (v == okTextView) {
				Intent intent = new Intent();
				intent.setFlags(1);
				BPImagePreviewActivity.this.setResult(BPWhats.IMAGE_PREVIEW_RESULT_CODE, intent);
				finish();
				overridePendingTransition(0, MResource.findAnim(context,
						"bp_push_right_out"));
			} else if (v == cancelTextView) {
				finish();
			} else if (v == saveToLocalTextView) {
				// Both dialog buttons dismiss it first; saving then runs on the main thread.
				saveDialog.dismiss();
				saveImageToLocalAlbum();
			} else if (v == cancelSaveTextView) {
				saveDialog.dismiss();
			}
		}
	};

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (v == imageView) {
				showSaveDialog();
			}
			// Returning false reports the long press as not consumed.
			return false;
		}
	};

	/**
	 * 弹出保存图片到本地的dialog
	 */
	private void showSaveDialog() {
		// The window is set to full width at the bottom, with the share_style animation, each time
		// before showing.
		Window window = saveDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(MResource.findStyle(context, "share_style"));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		saveDialog.show();
	}

	/** 保存方法 */
	private void saveImageToLocalAlbum() {
		if (resultBitmap != null) {
			// insertImage adds the bitmap to the gallery with a fixed title and description and
			// returns null on failure, which keeps the failure toast.
			String url = MediaStore.Images.Media.insertImage(getContentResolver(), resultBitmap, "AA", "save from phone");
			String tip = "保存失败";
			if (url != null) {
				tip = "保存成功";
			}
			BPToast.makeText(getApplicationContext(), tip);
		}
	}

	/**
	 * Back finishes with the exit animation, and every key, back included, is still passed to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, MResource.findAnim(context,
					"bp_push_right_out"));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化图片加载工具类
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Uses the overload without rounded corners, with the chat picture drawable as placeholder
		// and failure image.
		imageOptions = BPImageOptions.initImageOptions(MResource.findDrawable(context, "bp_default_chat_pic"));
	}
}
