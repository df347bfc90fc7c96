// Stand-in for the UC game SDK's exception for a missing (null) listener.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException(String msg) {
		super(msg);
	}
}
