/*
 * Keeps at most one floating pendant view per context class, inside a lazily created singleton,
 * with the class name string as the key. Views are held by SoftReference, so the garbage collector
 * may reclaim them under memory pressure. BPInitPendant recreates a reclaimed view, while the
 * show, hide and remove calls do nothing when the view is gone. BPInitPendant must run first for a
 * class to have an entry. The new-message calls first store a per-user flag in preferences and
 * then update every live pendant, whatever context it belongs to.
 */
package com.bp.sdkplatform.entry;

import android.content.Context;

import com.bp.sdkplatform.share.BPFloatingPendantView;
import com.bp.sdkplatform.share.BPPendantPrefUtil;
import com.bp.sdkplatform.util.BPUserInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按上下文类管理游戏中的悬浮框
 */
public class BPPendantUtil {
	private static BPPendantUtil mPendantUtil;
	/**
	 * Keyed by context.getClass().toString(), so two instances of the same Activity class share
	 * one entry and one view.
	 */
	private Map<String, SoftReference<BPFloatingPendantView> >mPendants = new HashMap<String, SoftReference<BPFloatingPendantView>>();
	
	public static BPPendantUtil getInstance(){
		if(mPendantUtil == null){
			mPendantUtil = new BPPendantUtil();
		}
		return mPendantUtil;
	}
	
	/**
	 * A live view is kept as it is. x and y are used only when a view is created, so calling again
	 * with new coordinates does not move an existing pendant.
	 */
	public void BPInitPendant(Context context,int x , int y){
		SoftReference<BPFloatingPendantView> pendantWindow = mPendants.get(context.getClass().toString());
		if(pendantWindow == null || pendantWindow.get() == null){// 软引用被回收时重新创建
			//新建游戏的上下文悬浮框
			BPFloatingPendantView pendant = new BPFloatingPendantView(context,x,y);
			mPendants.put(context.getClass().toString(), new SoftReference<BPFloatingPendantView>(pendant));
		}
	}

	public void BPShowPendantWindow(Context context){
		SoftReference<BPFloatingPendantView> pendantWindow=mPendants.get(context.getClass().toString());
		if(pendantWindow!=null){
			BPFloatingPendantView pendant=pendantWindow.get();
			if(pendant!= null){
				pendant.showWindow();
			}
		}
	}

	public void BPHidePendantWindow(Context context){
		SoftReference<BPFloatingPendantView> pendantWindow=mPendants.get(context.getClass().toString());
		if(pendantWindow!=null){
			BPFloatingPendantView pendant=pendantWindow.get();
			if(pendant!= null){
				pendant.hideWindow();
			}
		}
	}

	public void BPRemovePendant(Context context){
		SoftReference<BPFloatingPendantView> pendantWindow = mPendants.get(context.getClass().toString());
		if(pendantWindow!=null){
			BPFloatingPendantView pendant=pendantWindow.get();
			if(pendant!=null){
				pendant.removeWindow();
			}
			// The entry is dropped even when its view was already reclaimed, so the next
			// BPInitPendant creates a new one.
			mPendants.remove(context.getClass().toString());
		}
	}
	
	public void BPPendantShowNew(Context context){
		// The key is "new_msg" plus the current uid, so each user has a separate flag. It is
		// written before the loop, so it is stored even when no pendant is alive.
		BPPendantPrefUtil.getInstance(context).setStringPref("new_msg"+BPUserInfo.getInstance().getUid(), "new");
		for(Map.Entry<String, SoftReference<BPFloatingPendantView>>  entry : mPendants.entrySet()){
			BPFloatingPendantView pendant = entry.getValue().get();
			if(pendant != null){
				pendant.setHasNewMsg(true);
				pendant.showNewMsg();
			}
		}
	}
	
	public void BPPendantDestroyNew(Context context){
		// Writes "no_msg" under the same per-uid key that BPPendantShowNew sets to "new".
		BPPendantPrefUtil.getInstance(context).setStringPref("new_msg"+BPUserInfo.getInstance().getUid(), "no_msg");
		for(Map.Entry<String, SoftReference<BPFloatingPendantView>>  entry : mPendants.entrySet()){
			BPFloatingPendantView pendant = entry.getValue().get();
			if(pendant != null){
				pendant.destroyNewMsg();
			}
		}
	}
	
}
