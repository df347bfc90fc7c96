/*
 * Adapts the UC game SDK and the BP platform SDK to the ISDK interface that SDKManager drives.
 * Each method calls UCGameSDK's default instance with SDKManager.activity and turns the SDK's
 * numeric callback codes into SDKManager.initFinish, loginFinish, orderFinish or onSessionInvalid
 * calls. Role and zone data for reporting and payment are read from SDKManager.getExtendData. The
 * floating button that showToolBar, hideToolBar and onDestroy act on is created in init's success
 * callback.
 */
package lib;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.bp.sdkplatform.entry.BPMiniSDKEntry;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPRoleInfo;
import com.valtaro.lib.ISDK;
import com.valtaro.lib.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUC extends ISDK {
	@Override
	public void init() {
		// The BP platform is set to portrait as well, matching the UC orientation set below.
		BPPlatformEntry.getInstance().BPSetScreenOrientation(BPPlatformEntry.SCREEN_ORIENTATION_PORTRAIT);
    	try {
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
	    	UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
	    	// Only logout code 0 is reported, as an invalid session; other codes are ignored.
	    	UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
	    		@Override
	    		public void callback(int code, String msg) {
	    			switch (code) {
	    			case 0:
	    				SDKManager.onSessionInvalid();
	    				break;
	    			}
	    		}
	    	});
	    	GameParamInfo gpi = new GameParamInfo();
	    	gpi.setCpId(21275);
	    	gpi.setGameId(539912);
	    	gpi.setServerId(3224);
	    	// Init outcomes: code -100 reports initFinish(0); code 0 creates the floating button
	    	// and then reports initFinish(1) even if button creation throws; any other code
	    	// reports nothing.
	    	UCGameSDK.defaultSDK().initSDK(SDKManager.activity, UCLogLevel.DEBUG, false, gpi,
	    			new UCCallbackListener<String>() {
	    		@Override
	    		public void callback(int code, String msg) {
	    			switch (code) {
	    			case -100:
	    				SDKManager.initFinish(0);
	    				break;
	    			case 0:
		    			try {
			    			UCGameSDK.defaultSDK().createFloatButton(SDKManager.activity, new UCCallbackListener<String>(){
								@Override
								public void callback(int code, String msg) {}
			    			});
		    			} catch (Exception e) {
		    				Log.e("SDKUC", e.getLocalizedMessage(), e);
		    			}
		    			SDKManager.initFinish(1);
	    				break;
	    			}
	    		}
	    	});
		} catch (Exception e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	public void login() {
		try {
			UCGameSDK.defaultSDK().login(SDKManager.activity, new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					switch (code) {
					case -600:
						// Code -600 counts as a failed login only when the SDK holds no session id
						// (length zero); if a session id is already held, nothing is reported.
						if ( UCGameSDK.defaultSDK().getSid().length() == 0 ) {
							SDKManager.loginFinish(0);
						}
						break;
					case 0:
						SDKManager.loginFinish(1);
						break;
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	public void logout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	public void showToolBar() {
		try {
			// A failure to show the UC button is only logged, so the BP pendant below is still
			// shown.
			UCGameSDK.defaultSDK().showFloatButton(SDKManager.activity, (double) 0, (double) 0, true);
		} catch (Exception e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
    	// The pendant is shown twice, first at coordinates 0, 0 and then with the call that takes
    	// no position.
    	BPPlatformEntry.getInstance().BPShowPendant(SDKManager.activity, 0, 0);
    	BPPlatformEntry.getInstance().BPShowPendant(SDKManager.activity);
	}

	@Override
	public void hideToolBar() {
		try {
			// Hiding uses the same call as showing, with the visibility flag false; the BP pendant
			// is left as it is.
			UCGameSDK.defaultSDK().showFloatButton(SDKManager.activity, (double) 0, (double) 0, false);
		} catch (Exception e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	public void showUserCenter() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(SDKManager.activity, new UCCallbackListener<String>(){
				@Override
				public void callback(int code, String data) {}
			});
		} catch (UCCallbackListenerNullException e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	public void doAction(String jsonStr) {
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			// Action 0 opens the strategy screen, 1 starts chat, and 10 initializes the mini SDK
			// with the "data" string; other values do nothing, and malformed JSON or a missing key
			// only prints a stack trace.
			switch ( jObj.getInt("action") ) {
			case 0:
				BPMiniSDKEntry.getInstance().BPAccessStrategy(SDKManager.activity);
				break;
			case 1:
				BPMiniSDKEntry.getInstance().bpStartChat(SDKManager.activity);
				break;
			case 10:
				BPMiniSDKEntry.getInstance().initMiniSDK(SDKManager.activity, jObj.getString("data"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void submitExtendData() {
		try {
	    	// zoneId is parsed to an int here while roleLevel is sent as a string; if any step
	    	// throws, for example on a non-numeric zoneId, the UC report is skipped but the BP
	    	// report below still runs.
	    	JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", SDKManager.getExtendData("roleId"));
			jsonExData.put("roleName", SDKManager.getExtendData("roleName"));
			jsonExData.put("roleLevel", SDKManager.getExtendData("roleLevel"));
			jsonExData.put("zoneId", Integer.parseInt(SDKManager.getExtendData("zoneId")));
			jsonExData.put("zoneName", SDKManager.getExtendData("zoneName"));
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
		} catch (Exception e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
		// These parses are outside any try, so a non-numeric roleLevel or zoneId throws
		// NumberFormatException out of this method; with roleLevel "12" and zoneId "5" the role
		// posts level 12 on server 5.
		BPRoleInfo roleInfo = new BPRoleInfo();
		roleInfo.setRoleId(SDKManager.getExtendData("roleId"));
		roleInfo.setRoleName(SDKManager.getExtendData("roleName"));
		roleInfo.setRole_level(Integer.parseInt(SDKManager.getExtendData("roleLevel")));
		roleInfo.setRole_money(0);
		roleInfo.setServerId(Integer.parseInt(SDKManager.getExtendData("zoneId")));
		BPPlatformEntry.getInstance().BPPostGameRoleInfo(SDKManager.activity, roleInfo, true);
	}
	
	@Override
	public String getSessionId() {
		return UCGameSDK.defaultSDK().getSid();
	}
	
	@Override
	public void exit() {
		UCGameSDK.defaultSDK().exitSDK(SDKManager.activity, new UCCallbackListener<String>() {
			@Override
			public void callback (int code, String msg) {
				switch (code) {
				// Only exit code -702 is handled, and it is reported through loginFinish(0); other
				// codes report nothing.
				case -702:
					SDKManager.loginFinish(0);
					break;
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		UCGameSDK.defaultSDK().destoryFloatButton(SDKManager.activity);
	}
	
	@Override
	public void pay(String orderNumber, String productName, double price) {
		// The order number is sent both as the game's transaction number and as the custom info,
		// the amount is narrowed from double to float, and the server id matches the one given to
		// GameParamInfo in init.
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAllowContinuousPay(false);
		pInfo.setAmount((float) price);
		pInfo.setTransactionNumCP(orderNumber);
		pInfo.setCustomInfo(orderNumber);
		pInfo.setServerId(3224);
		pInfo.setRoleId(SDKManager.getExtendData("roleId"));
		pInfo.setRoleName(SDKManager.getExtendData("roleName"));
		try {
			UCGameSDK.defaultSDK().pay(SDKManager.activity, pInfo, new UCCallbackListener<OrderInfo>() {
				// Held per pay call: once success has been reported, a later -500 on the same
				// listener reports no cancel, and no other code reports a failure.
				boolean isSuccess = false;
				@Override
				public void callback(int statudcode, OrderInfo orderInfo) {
					// Trace: code 0 with an order reports success; code 0 with a null order
					// reports nothing; -500 before any success reports cancel; any other nonzero
					// code before success reports failure.
					if (statudcode == 0 && orderInfo != null) {
						isSuccess = true;
						SDKManager.orderFinish(SDKManager.PAY_SUCCESS);
					}
					if (!isSuccess && statudcode == -500) {
						SDKManager.orderFinish(SDKManager.PAY_CANCEL);
					} else if (!isSuccess && statudcode != 0) {
						SDKManager.orderFinish(SDKManager.PAY_FAILURE);
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			Log.e("SDKUC", e.getLocalizedMessage(), e);
		}
	}
}
