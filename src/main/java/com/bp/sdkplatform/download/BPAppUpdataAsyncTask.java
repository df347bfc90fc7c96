/*
 * Checks the server for a newer build and leads the player through the upgrade. doInBackground
 * sends the installed versionName together with the game and channel ids. onPostExecute runs on
 * the UI thread, parses the JSON reply, and either shows a non-cancelable dialog or ends at once.
 * Choosing to update opens a progress dialog and starts BPDownload, whose callbacks are posted to
 * the main looper before they touch any view. Each path that completes ends in finish(), which
 * passes 0 to the listener.
 */
package com.bp.sdkplatform.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.bp.sdkplatform.autorun.BPAppUtil;
import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.listener.BPInitDidFinishListener;
import com.bp.sdkplatform.util.BPDownload;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.MResource;
import com.bp.sdkplatform.widget.BPProgressDialog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 版本更新：向服务器查询是否有新版本，有则询问玩家，下载(BPDownload)并安装。
 * 无论有无新版本、下载成败或玩家放弃，最后都回调监听callback(0)。
 */
public class BPAppUpdataAsyncTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "BPAppUpdataAsyncTask";
	private Context mContext;
	private BPInitDidFinishListener mListener;
	private BPProgressDialog mProgress;
	/**
	 * The download callbacks post through this handler, so the dialog is dismissed and
	 * installation starts on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BPAppUpdataAsyncTask(Context context, BPInitDidFinishListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("action", "app");
			map.put("operation", "checkUpdate");
			map.put("gameId", BPUserInfo.getInstance().getGameId());
			map.put("channelId", BPUserInfo.getInstance().getChannelId());
			// versionName lets the server compare against the installed build; any exception here,
			// including a missing package, is caught below and yields null.
			map.put("version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			return BPChatHelper.sendMsgToServer(BPConstant.BP_PATH_APP, map);
		} catch (Exception e) {
			Log.e(TAG, "check update failed: " + e);
			// A null result makes JSON parsing in onPostExecute throw; that exception is caught,
			// and the flow finishes without a prompt.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// optString returns an empty string when url is absent, so endsWith is false instead
			// of throwing.
			final String url = json.optString("url");
			// BPDownload只下载.apk地址
			if (json.getInt("result") == 1 && url.endsWith(".apk")) {
				// bp_update_title is a format string that takes the new version as its argument.
				String title = mContext.getString(MResource.findString(mContext, "bp_update_title"),
						json.optString("version"));
				new AlertDialog.Builder(mContext)
						.setTitle(title)
						.setMessage(json.optString("desc"))
						.setCancelable(false)
						.setPositiveButton(MResource.findString(mContext, "bp_update_now"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								download(url);
							}
						})
						.setNegativeButton(MResource.findString(mContext, "bp_update_later"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
				// Returning here leaves finish() to the dialog buttons or the download callbacks.
				return;
			}
		} catch (Exception e) {
			// 无新版本({"result":0})或查询失败
		}
		finish();
	}

	private void download(String url) {
		mProgress = new BPProgressDialog(mContext);
		mProgress.setMessage(MResource.findString(mContext, "bp_update_downloading"));
		// Not cancelable, so the player cannot close it during the download; only onComplete or
		// onFailed dismisses it.
		mProgress.setCancelable(false);
		mProgress.show();
		BPDownload.getInstance().download(url, 0, new BPDownload.BPDownLoadListener() {
			@Override
			public void onStart(String downloadUrl) {
			}

			@Override
			public void onLoading(int contentLength, int loaderSize) {
			}

			@Override
			public void onComplete(final String filePath) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.dismiss();
						// After the file is handed to the installer, the listener gets the same 0
						// as on every other path.
						BPAppUtil.installApp(mContext, filePath);
						finish();
					}
				});
			}

			@Override
			public void onFailed() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.dismiss();
						BPToast.makeText(mContext, MResource.findString(mContext, "bp_update_download_failed"));
						finish();
					}
				});
			}
		});
	}

	/** 更新流程结束，通知游戏 */
	private void finish() {
		if (mListener != null)
			mListener.callback(0);
	}
}
