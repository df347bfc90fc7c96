package com.baidu.location;

/**
 * Stand-in for the location SDK's position-reminder listener (com.baidu.location.BDNotifyListener).
 * Callers subclass it but never register it, so the stand-in client never calls it.
 */
public abstract class BDNotifyListener {

	public abstract void onNotify(BDLocation location, float distance);
}
