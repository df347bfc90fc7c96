/*
 * Shows a short, centred toast with a custom layout whose TextView holds either a literal message
 * or a string resource id. One static Toast is reused across calls, and each call inflates a fresh
 * view and installs it on that toast before showing it.
 */
package com.bp.sdkplatform.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class BPToast {
	
	/**
	 * Created with the first caller's context and then reused by every later call in both
	 * overloads.
	 */
	static Toast toast = null;
	
	
	public static void makeText(Context context,String msg){
		View view = LayoutInflater.from(context).inflate(MResource.findLayout(context, "bp_iwu_toast_view"), null);
		TextView toast_tv = (TextView) view.findViewById(MResource.findViewId(context, "toast_tv"));
		toast_tv.setText(msg);
		if(toast == null){
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void makeText(Context context,int msgId){
		View view = LayoutInflater.from(context).inflate(MResource.findLayout(context, "bp_iwu_toast_view"), null);
		TextView toast_tv = (TextView) view.findViewById(MResource.findViewId(context, "toast_tv"));
		// setText(int) resolves a string resource id, the form returned by MResource.findString
		// that BPLoginUtil passes in.
		toast_tv.setText(msgId);
		if(toast == null){
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
