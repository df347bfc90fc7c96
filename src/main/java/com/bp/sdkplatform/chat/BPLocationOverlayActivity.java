/*
 * Shows a map with a location overlay, used from chat either to pick the device's position and
 * send it back, or to view a position passed in through the "gps" extra. onCreate starts the
 * application-wide map manager, builds the map, and starts a location client that reports a fix
 * every 5000 ms to MyLocationListenner. paseIntent runs before the overlay is built, so a passed
 * "lat,lng" pins the marker and hides the title bar. Each fix refreshes the overlay, stores the
 * address and a "lat,lng" string, and animates the map to the point. The send button returns those
 * two values to the caller and closes the activity.
 */
package com.bp.sdkplatform.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.bp.sdkplatform.application.BPApplication;
import com.bp.sdkplatform.util.MResource;

@SuppressLint("HandlerLeak") 
public class BPLocationOverlayActivity extends Activity {

    /**
     * Its pause, resume, destroy and save/restore calls are forwarded from the activity lifecycle
     * methods below.
     */
    MapView mMapView = null;
    private Context context = null;
	private MapController mMapController = null;
    public MKMapViewListener mMapListener = null;
    FrameLayout mMapViewContainer = null;

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    public NotifyLister mNotifyer=null;
    
    private TextView titleTextView = null;
    private TextView leftTopLayout = null;
    private TextView rightTopLayout = null;
    
    private LinearLayout titleLayout = null;
    
    private MyLocationOverlay myLocationOverlay = null;
    
    private LocationData locData = null;
    
    //聊天传递的我的位置
    private Double myLatitude;
    
    /**
     * Set together with myLatitude by paseIntent, and both stay null when no usable extra was
     * passed; the code checks only myLatitude for null.
     */
    private Double myLongitude;
    
    /**
     * Address text from the latest device fix; null until the first fix arrives, so sending
     * earlier returns a null "position".
     */
    private String currentPosition = null;
    
    /**
     * Coordinates of the point last shown, as "lat,lng"; written only by the location listener, so
     * it is null before the first fix even when a position was passed in.
     */
    private String gpsData;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    context = this;
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.overridePendingTransition(MResource.findAnim(context, "bp_push_left_in"), MResource.findAnim(context, "bp_no_change_animation"));
        setContentView(MResource.findLayout(context, "bp_location"));
      
        titleLayout = (LinearLayout)findViewById(MResource.findViewId(context, "map_titile"));
        
        // The map manager lives on the application, so it is created and initialised once and only
        // started here on later launches.
        BPApplication app = (BPApplication)this.getApplication();
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(this);
            //如果使用地图SDK，请初始化地图Activity
            app.mBMapMan.init(BPApplication.mStrKey,new BPApplication.MyGeneralListener());
        }
        app.mBMapMan.start();  
        
        mMapView = (MapView)findViewById(MResource.findViewId(context, "bmapView"));
    
        //定位初始化
        mMapController = mMapView.getController();
        initMapView();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setPoiExtraInfo(true);
        mLocClient.setLocOption(option);
        mLocClient.start();    
        //设置地图默认缩放等级
        mMapView.getController().setZoom(14);
	    //显示内置的缩放控件
	    mMapView.getController().enableClick(true);
        mMapView.setBuiltInZoomControls(true);
	        
        // Needs titleLayout from the earlier lookup, because it may hide it, and must run before
        // locData is filled below so a passed position takes effect at once.
        paseIntent();
        //添加定位图层
        myLocationOverlay = new MyLocationOverlay(mMapView);
        locData = new LocationData();
        //设置我的所在地点
        if(myLatitude != null){
        	 //初始化位置
            locData.latitude = myLatitude;
            locData.longitude = myLongitude;
        }
        // The overlay keeps this same locData object, which the listener mutates on each fix
        // before calling setData again.
        myLocationOverlay.setData(locData);
        mMapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        //更新图层数据执行刷新后生效
        mMapView.refresh();
	        
        //初始化地图事件
 		mMapListener = new MKMapViewListener() {
 			@Override
 			public void onMapMoveFinish() {
 			}

 			@Override
 			public void onClickMapPoi(MapPoi mapPoiInfo) {
 				if (mapPoiInfo != null) {
 					Toast.makeText(BPLocationOverlayActivity.this, mapPoiInfo.strText, Toast.LENGTH_SHORT).show();
 				}
 			}

 			@Override
 			public void onGetCurrentMap(Bitmap b) {
 			}

 			@Override
 			public void onMapAnimationFinish() {
 			}

 			@Override
 			public void onMapLoadFinish() {
 			}
 		};
        //注册地图事件监听器         
        mMapView.regMapViewListener(BPApplication.getInstance().mBMapMan, mMapListener);
         
        //顶部导航栏
        leftTopLayout = (TextView) findViewById(MResource.findViewId(context, "common_left_textview"));
        leftTopLayout.setVisibility(View.INVISIBLE);
        
        titleTextView = (TextView) findViewById(MResource.findViewId(context, "common_title"));
        titleTextView.setText("发送位置");
        // Tapping the title asks the location client for an immediate fix instead of waiting for
        // the 5000 ms cycle.
        titleTextView.setOnClickListener(clickListener);
        
        rightTopLayout = (TextView) findViewById(MResource.findViewId(context, "common_right_textview"));
        rightTopLayout.setVisibility(View.VISIBLE);
        rightTopLayout.setBackgroundResource(MResource.findDrawable(context, "bp_public_selector_ok"));
        rightTopLayout.setOnClickListener(sendClickListener);
	}
	
	//获取地址信息位置信息
	private void paseIntent(){
		// This local shadows the field, so the field is not set here. Example: "31.2,121.5" splits
		// at index 4 into latitude "31.2" and longitude "121.5". Everything after the first comma
		// must parse as a double, otherwise Double.valueOf throws NumberFormatException, which is
		// not caught here.
		String gpsData = getIntent().getStringExtra("gps");
		if(gpsData != null && !"".equals(gpsData) && gpsData.contains(",")){
			//查看传入的位置时隐藏标题栏
			titleLayout.setVisibility(View.GONE);
			int index = gpsData.indexOf(",");
			//纬度
			myLatitude = Double.valueOf(gpsData.substring(0, index));
			//经度
			myLongitude = Double.valueOf(gpsData.substring(index + 1, gpsData.length()));
		}
	}
	
	private View.OnClickListener sendClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("gps", getGpsData());
			intent.putExtra("position", currentPosition);
			// The result must be set before finish() so the caller receives both extras with
			// BPWhats.RESULT_FOR_LOCATION.
			setResult(BPWhats.RESULT_FOR_LOCATION, intent);
			finish();
	        overridePendingTransition(0, MResource.findAnim(context, "bp_push_right_out"));
		}
		
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			requestLocationUpdate();
		}
	};
	

	 /**
     * 接收地图动画结束消息
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the periodic fixes, so no callback touches the map after it is
		// destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

    public void requestLocationUpdate() {
        // The fix arrives asynchronously through MyLocationListenner.onReceiveLocation, not as a
        // return value.
        mLocClient.requestLocation();

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is skipped and the overlay keeps its previous data.
            if (location == null) {
                return;
            }

            //构造定位数据
            locData.accuracy = location.getRadius();
            // Accuracy and direction always come from the device fix, even when the marker is
            // pinned to a passed position.
            locData.direction = location.getDerect();
            //有传入的位置时优先使用
            if(myLatitude != null){
            	 //初始化位置
                locData.latitude = myLatitude;
                locData.longitude = myLongitude;
            }else{
                //更新定位数据
            	//我的地址信息
                locData.latitude = location.getLatitude();
            	locData.longitude = location.getLongitude();
            }
            //更新图层数据执行刷新后生效
            myLocationOverlay.setData(locData);
            mMapView.refresh();
            // The address always comes from the device fix, while gpsData below uses locData's
            // coordinates, which may be the passed position.
            currentPosition = location.getAddrStr();
            // For example, latitude 31.2 and longitude 121.5 give "31.2,121.5", the same format
            // paseIntent reads.
            setGpsData(String.valueOf(locData.latitude) + "," + String.valueOf(locData.longitude));
            
            //移动地图到定位点
            GeoPoint point = new GeoPoint((int)(locData.latitude*1E6), (int)(locData.longitude*1E6));
            mMapController.animateTo(point, mHandler.obtainMessage(1));
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without calling setResult, so the caller receives Activity.RESULT_CANCELED
		// and no extras.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
	        overridePendingTransition(0, MResource.findAnim(context, "bp_push_right_out"));
		}
		return super.onKeyDown(keyCode, event);
	}
    

    private void initMapView() {
    	mMapView.setLongClickable(true);
        
    }

	public String getGpsData() {
		return gpsData;
	}

	public void setGpsData(String gpsData) {
		this.gpsData = gpsData;
	}

	public class NotifyLister extends BDNotifyListener{
        @Override
        public void onNotify(BDLocation mlocation, float distance){
        }
    }

}
