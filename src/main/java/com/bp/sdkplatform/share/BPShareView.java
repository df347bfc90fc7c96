/*
 * Builds a share screen that posts a screenshot with a text message and an optional province and
 * city. The constructor that takes an image path inflates the layout and a list with one row. That
 * row's views are stored in fields when the row is first inflated, and each bind reloads the image
 * and reattaches click handlers. Tapping the location label turns Baidu location updates on or
 * off, and each fix fills the label. Submit packs the path, text, label and coordinates into a
 * share request whose result comes back to the handler as message 101.
 */
package com.bp.sdkplatform.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bp.sdkplatform.chat.BPImageOptions;
import com.bp.sdkplatform.util.BPPullListView;
import com.bp.sdkplatform.util.BPTradeUtils;
import com.bp.sdkplatform.util.DialogUtil;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.MResource;
import com.bp.sdkplatform.view.BPViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class BPShareView extends LinearLayout {

	private ImageView mBack;
	private ImageView mSubmitShare;
	private ImageView mImage;
	private EditText mEdit;
	private TextView mLocation;
	private BPPullListView mListView;
	private TextView mTitle;

	private Context mContext;

	private int mScreenWidth;
	private int mScreenHeight;

	private String mImagePath;

	private LocationClient mLocClient;
	private LocationClientOption mLocationOption;
	private MyLocationListenner mLocationListener = new MyLocationListenner();

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mOptions = null;

	private String mLongitude;
	private String mLatitude;
	private String mProvince;
	private String mCity;
	private Bitmap mShotBmap;
	private boolean mStop = false;

	private DialogUtil mDialogUtil;

	// Only this constructor stores the image path and runs init; the other two only keep the
	// context.
	public BPShareView(Context context, String imagePath) {
		super(context);
		this.mContext = context;
		this.mImagePath = imagePath;
		init();
	}

	public BPShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public BPShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	private void init() {
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(
				MResource.findLayout(mContext, "bp_share_view"), this);
		changeTitle();

		// The list has one row built by BPShareAdapter, and mImage, mEdit and mLocation stay null
		// until that row is first inflated.
		mListView = (BPPullListView) findViewById(MResource.findViewId(
				mContext, "bp_share_listView"));
		mImageLoader = ImageLoader.getInstance();
		mOptions = BPImageOptions.initImageOptions(MResource.findDrawable(
				mContext, "bp_head_icon_default"));

		mScreenWidth = ScreenUtil.getScreenWidth(mContext);
		mScreenHeight = ScreenUtil.getScreenHeight(mContext);
		mListView.setAdapter(new BPShareAdapter());
		mListView.setScrollbarFadingEnabled(false);// 不隐藏滚动条
		mListView.setDivider(null);// 去掉分割线

		mDialogUtil = new DialogUtil();
	}

	/**
	 * 修改标题栏
	 */
	private void changeTitle() {
		mTitle = (TextView) findViewById(MResource
				.findViewId(mContext, "tv_title"));
		mBack = (ImageView) findViewById(MResource.findViewId(mContext,
				"iv_left_btn"));
		mSubmitShare = (ImageView) findViewById(MResource.findViewId(mContext,
				"iv_right_btn"));
		mTitle.setText(mContext.getString(MResource.findString(mContext,
				"bp_share_title")));
		// The right title button is shown and used as submit, and both title buttons go through
		// the shared click listener.
		mSubmitShare.setVisibility(VISIBLE);
		mBack.setOnClickListener(mOnClickListener);
		mSubmitShare.setOnClickListener(mOnClickListener);
	}

	private void setView() {
		SoftReference<Bitmap> sr = BPShotUtil.getImageCache().get(mImagePath);
		if (sr != null) {
			mShotBmap = sr.get();
		}
		if (mShotBmap == null) {
			mImageLoader.displayImage("file://" + mImagePath, mImage, mOptions);
		} else {
			mImage.setImageBitmap(mShotBmap);
		}
		mLocation.setOnClickListener(mOnClickListener);
		mImage.setOnClickListener(mOnClickListener);
	}

	/**
	 * 初始化百度定位
	 */
	private void initBaidu() {
		// 设置定位参数
		if (mLocationOption == null) {
			// The option object is built once and then reused, but each call creates and starts a
			// new LocationClient.
			mLocationOption = new LocationClientOption();
			mLocationOption.setOpenGps(true);// 是否打开GPS
			mLocationOption.setAddrType("all");// 返回的定位结果包含地址信息
			mLocationOption.setCoorType("bd09ll");// 设置返回值的坐标类型。
			// With this span fixes keep coming, and each one rewrites the label while mStop is
			// false.
			mLocationOption.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
			mLocationOption.setPoiExtraInfo(true);// 返回位置的poi信息
		}

		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(mLocationListener); // 注册监听函数
		mLocClient.setLocOption(mLocationOption);
		mLocClient.start();
	}

	// Sends what the location label shows as the city, or "" while it still shows the "getting
	// location" placeholder. Latitude and longitude stay null until the first fix arrives. The
	// result comes back to mHanlder as message 101.
	private void submitShare() {
		BPShareInfo info = new BPShareInfo();
		ArrayList<String> pictures = new ArrayList<String>();
		pictures.add(mImagePath);
		info.setPictures(pictures);
		info.setContent(mEdit.getText().toString());
		String city = mLocation.getText().toString();
		info.setCity(city.equals(mContext.getString(MResource.findString(mContext, "bp_share_getting_location"))) ? "" : city);
		info.setLatitude(mLatitude);
		info.setLongitude(mLongitude);

		BPShareUtil.submitShare(info, mHanlder);
		mDialogUtil.showLoading(
				mContext,
				mContext.getString(MResource.findString(mContext,
						"bp_share_submiting")));
	}

	/**
	 * 显示大图
	 */
	private void showBigImage(String url) {
		PopupWindow pop = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				MResource.findLayout(mContext, "bp_public_big_image"), null);
		ImageView image = (ImageView) view.findViewById(MResource.findViewId(
				mContext, "bp_big_image"));
		// Shows the same cached bitmap as the thumbnail when there is one; otherwise it loads the
		// given URL.
		if (mShotBmap == null) {
			mImageLoader.displayImage(url, image, mOptions);
		} else {
			image.setImageBitmap(mShotBmap);
		}

		BPTradeUtils.getInstance().showPop(mContext, view, pop, null, false);
	}

	// The whole form (edit box, thumbnail and location label) is a single list item, which is why
	// getCount returns 1 and getItem has nothing to return.
	class BPShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up and stored in the outer fields only on first inflation; a
			// recycled row keeps the ones already stored.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						MResource.findLayout(mContext, "bp_share_item"), null);
				mImage = (ImageView) convertView.findViewById(MResource
						.findViewId(mContext, "bp_share_image"));
				// Sizes the thumbnail to the screen divided by 6.4 and truncated. For example, a
				// 1080x1920 screen gives 168 by 300 pixels.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						(int) (mScreenWidth / 6.4), (int) (mScreenHeight / 6.4));
				// In landscape the thumbnail is pinned to the top right with margins of 15 and 20.
				// In portrait it sits 10 below the edit area's container, aligned to its left
				// edge.
				if (ScreenUtil.isOrientationLandscape(mContext)) {
					param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					param.topMargin = 15;
					param.rightMargin = 20;
				} else {
					param.addRule(RelativeLayout.ALIGN_LEFT, MResource
							.findViewId(mContext, "bp_share_edit_lay"));
					param.addRule(RelativeLayout.BELOW, MResource.findViewId(
							mContext, "bp_share_edit_lay"));
					param.topMargin = 10;
				}
				mImage.setLayoutParams(param);
				mLocation = (TextView) convertView.findViewById(MResource
						.findViewId(mContext, "bp_share_location"));
				mEdit = (EditText) convertView.findViewById(MResource
						.findViewId(mContext, "bp_share_edit"));
			}
			// Runs on every bind, so the cache lookup and the listener setup repeat each time.
			setView();
			return convertView;
		}
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// mStop is set when the user clears the label, so fixes that arrive after that are
				// ignored.
				if (!mStop) {
					mLongitude = location.getLongitude() + "";
					mLatitude = location.getLatitude() + "";
					mProvince = location.getProvince();
					mCity = location.getCity();
					location.getStreet();
					// Drops the last character of the province and city names, e.g. "ABCD" becomes
					// "ABC". Null or empty names are skipped, and a null name is left out of the
					// label.
					if (mProvince != null && mProvince.length() > 0) {
						mProvince = mProvince.substring(0,
								mProvince.length() - 1);
					}
					if (mCity != null && mCity.length() > 0) {
						mCity = mCity.substring(0, mCity.length() - 1);

					}
					// The label shows the province and city separated by a space, and its
					// background switches to the found-location drawable.
					mLocation.setText((mProvince == null ? "" : mProvince) + " " + (mCity == null ? "" : mCity));
					mLocation
							.setBackgroundResource(MResource
									.findDrawable(mContext,
											"bp_location_exists"));
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	protected void onDetachedFromWindow() {
		// Stops location updates when the view leaves the window, but only if a client was created
		// and is running.
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The location label works as a toggle. Any text, a place or the placeholder, turns it
			// off: the label is cleared, the background reset, the client stopped and later fixes
			// ignored. Empty text turns it on: the placeholder is shown and initBaidu starts a
			// fresh client.
			if (v == mLocation) {
				String text = mLocation.getText().toString();
				Log.i("111", "onClick text=" + text + "/--");
				if (!"".equals(text)) {
					mLocation.setText("");
					mLocation.setBackgroundResource(MResource.findDrawable(
							mContext, "bp_share_location_selector"));
					mLocClient.stop();
					mStop = true;
				} else {
					String getting_location = mContext
							.getString(MResource.findString(mContext,
									"bp_share_getting_location"));
					if (!getting_location.equals(text)) {
						mLocation.setText(mContext.getString(MResource
								.findString(mContext,
										"bp_share_getting_location")));
						mStop = false;
						initBaidu();
					}
				}
			} else if (v == mImage) {
				// Tapping the thumbnail opens a popup with the full-size image.
				showBigImage("file://" + mImagePath);
			} else if (v == mBack) {
				BPViewHelper.showPrevious(mContext);
			} else if (v == mSubmitShare) {
				submitShare();
			}
		}
	};

	Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 101:
				// Hides the loading dialog that submitShare showed, before the result is checked.
				mDialogUtil.hideLoading();
				String submitResult = (String) msg.obj;
				// Only the exact string "1" counts as success; any other value, null included,
				// shows the failure toast.
				if ("1".equals(submitResult)) {
					Toast.makeText(
							mContext,
							mContext.getString(MResource.findString(mContext,
									"bp_share_success")), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							mContext,
							mContext.getString(MResource.findString(mContext,
									"bp_share_fail")), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};
}
