/*
 * Shows a merchant's position on a Baidu map and plans a driving, transit or walking route to it
 * from the user's saved location. onCreate runs initView, setEvent and fillData in that order:
 * fillData turns the "long_lat" intent extra into a marker and endNode, starts a reverse geocode
 * that fills city, and reads the saved user location into startNode. Tapping a mode button clears
 * the map, shows the progress dialog and starts a search on mSearch. The matching
 * onGet*RouteResult callback dismisses the dialog and draws the first returned route line through
 * one of the overlay subclasses. Transit planning also needs city, so it works only after the
 * reverse geocode has succeeded.
 */
package com.renrorio.snly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.renrorio.snly.R;
import com.renrorio.snly.application.StsApplication;
import com.renrorio.snly.beans.City;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.view.CustomProgressDialog;

/**
 * Handles taps on the back button and the three mode buttons, and receives the route-plan
 * callbacks for all three modes from mSearch.
 */
public class MerchantNavigaionActivity extends Activity implements
		View.OnClickListener, OnGetRoutePlanResultListener {
	private RelativeLayout map_driving, map_bus, map_walk;
	TextView page_title;
	private ImageView back_img_id;
	ImageView map_driving_img, map_walk_img, map_bus_img;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private RoutePlanSearch mSearch = null;    // 搜索模块
	private RouteLine route = null;
	/**
	 * Latest overlay drawn by a route callback; each successful result replaces it.
	 */
	private OverlayManager routeOverlay = null;
	/**
	 * Nothing in this class sets this to true, so the overlay subclasses below return null for
	 * their start and end markers.
	 */
	private boolean useDefaultIcon = false; 
	/**
	 * startNode comes from the saved user location and endNode from the intent coordinates. While
	 * endNode is null, onClick refuses every button except back.
	 */
	private PlanNode startNode, endNode;
	private GeoCoder mGeoCoder = null;
	private CustomProgressDialog progressDialog;
	/**
	 * Holds the address string from the reverse geocode callback; it stays null until that
	 * succeeds, and the transit button checks it.
	 */
	private String city;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog.
	 */
	public CustomProgressDialog dialog;
	private City myLocation, targetLocation;
	/*marker设置*/
	private BitmapDescriptor mer_p = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_pitch1);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigationmerchant);
		initView();
		setEvent();
		fillData();
	}

	private void setEvent() {
		page_title.setText(getResources().getString(R.string.location_title));
		back_img_id.setOnClickListener(this);
		map_bus.setOnClickListener(this);
		map_driving.setOnClickListener(this);
		map_walk.setOnClickListener(this);
		// Route results for every mode come back through this activity's onGet*RouteResult
		// methods.
		mSearch.setOnGetRoutePlanResultListener(this);
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A successful result stores the address, which lets the bus button start a
				// transit search.
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					city = result.getAddress();
				} else {
					showToast(getResources()
							.getString(R.string.search_no_result));
				}
			}

			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
	}

	/**
	 * Adds the merchant marker at the given point, then centres the camera on it at zoom level 12.
	 */
	private void initMap(Double lat,Double lng) {
		Log.v("nv", "(" + lat + "," + lng + ")");
		OverlayOptions oo = new MarkerOptions().position(new LatLng(lat, lng))
				.icon(mer_p);
		mBaiduMap.addOverlay(oo);
		mMapView.invalidate(); 
		LatLng latlng = new LatLng(lat, lng);
		MapStatus mMapstatus = new MapStatus.Builder().target(latlng).zoom(12)
				.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapstatus);
		mBaiduMap.setMapStatus(u);
	}
	
	private void fillData() {
		targetLocation = new City();
		Intent intent = getIntent();
		new StsApplication();
		myLocation = SharePerfenceUtil.getLocationInfo(this);
		if (intent.hasExtra("long_lat")) {
			String lat_lng = intent.getStringExtra("long_lat");
			if (!TextUtils.isEmpty(lat_lng)) {
				// The extra is longitude first, then latitude. For example, "104.04,30.40" gives
				// latlon[0] = "104.04" as the longitude and latlon[1] = "30.40" as the latitude.
				String[] latlon = lat_lng.split(",");
				// 格式：经度,纬度；lat纬度，lon经度
				targetLocation.setLat(latlon[1]);
				targetLocation.setLon(latlon[0]);
				// Only when both parts are non-empty does the map get a marker and endNode get
				// set. Otherwise endNode stays null and the route buttons only show a toast.
				if (!TextUtils.isEmpty(latlon[1])
						&& !TextUtils.isEmpty(latlon[0])) {
					Double lat = Double.parseDouble(latlon[1]);
					Double lng = Double.parseDouble(latlon[0]);
					initMap(lat, lng);
					/*获取当前商户的位置信息*/
					endNode = PlanNode
							.withLocation(new LatLng(lat, lng));
					LatLng ptCenter = new LatLng(lat, lng);
					mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				}
			}
		} else {
			// Without the extra, targetLocation gets fixed values, but endNode stays null, so no
			// route can be planned.
			targetLocation.setLat("30.40");
			targetLocation.setLon("104.04");
			showToast("信息为空");
		}
		/*获取当前用户的先前位置信息*/
		if (myLocation != null) {
			String selfLat = myLocation.getLat();
			String selfLng = myLocation.getLon();
			// startNode is built only when both saved coordinates are present. onClick checks the
			// same fields before searching.
			if (!TextUtils.isEmpty(selfLat) && !TextUtils.isEmpty(selfLng)) {
				startNode = PlanNode.withLocation(new LatLng(Double.parseDouble(selfLat), Double.parseDouble(selfLng)));
			}
		} else {
			showToast("未能正确定位你的位置");
		}
	}

	private void initView() {
		page_title = (TextView) findViewById(R.id.page_title);
		map_driving = (RelativeLayout) findViewById(R.id.map_driving);
		map_bus = (RelativeLayout) findViewById(R.id.map_bus);
		map_walk = (RelativeLayout) findViewById(R.id.map_walk);
		map_driving_img = (ImageView) findViewById(R.id.map_driving_img);
		map_walk_img = (ImageView) findViewById(R.id.map_walk_img);
		map_bus_img = (ImageView) findViewById(R.id.map_bus_img);
		mMapView = (MapView) findViewById(R.id.bmapView_id);
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		// The search and geocoder instances are created here, before setEvent attaches listeners
		// to them.
		mSearch = RoutePlanSearch.newInstance();
		mBaiduMap = mMapView.getMap();
		mGeoCoder = GeoCoder.newInstance();
		progressDialog = new CustomProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		// The Baidu MapView must be told about each lifecycle step. The marker bitmap is released
		// after the map is destroyed.
		mMapView.onDestroy();
		super.onDestroy();
		mer_p.recycle();
	}

	@Override
	protected void onPause() {
		// The JPush SDK is also told about pause and resume, next to the map view.
		mMapView.onPause();
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		JPushInterface.onResume(this);
	}
	/**
	 * BaiduMap.clear removes every overlay, including the merchant marker from initMap.
	 */
	public void clearOverlay(View view) {
        mBaiduMap.clear();
    }
	@Override
	public void onClick(View v) {
		// Without a merchant location, all buttons except back stop here with a toast.
		if (v.getId() != R.id.back_img_id && endNode == null) {
			showToast("信息为空");
			return;
		}
		switch (v.getId()) {
		case R.id.back_img_id:
			finish();
			break;
		case R.id.map_driving:
			// Driving requires a saved user location with both coordinates present.
			if (myLocation != null && !TextUtils.isEmpty(myLocation.getLat()) && !TextUtils.isEmpty(myLocation.getLon())) {
				map_bus_img.setImageResource(R.drawable.map_bus2);
				map_driving_img.setImageResource(R.drawable.map_driving1);
				map_walk_img.setImageResource(R.drawable.map_walk2);
				/* 进行路由规划查询 */
				route = null;
				mBaiduMap.clear();
				// The dialog stays up until the matching result callback calls stopProgressDialog.
				startProgressDialog();
				mSearch.drivingSearch(new DrivingRoutePlanOption().from(
						startNode).to(endNode));
			} else {
				showToast(getResources().getString(R.string.self_location_error));
			}
			break;
		case R.id.map_bus:
			// Transit also needs city, so this button fails until the reverse geocode started in
			// fillData has returned an address.
			if (myLocation != null && !TextUtils.isEmpty(myLocation.getLat()) && !TextUtils.isEmpty(myLocation.getLon()) && !TextUtils.isEmpty(city)) {
				map_bus_img.setImageResource(R.drawable.map_bus1);
				map_driving_img.setImageResource(R.drawable.map_driving2);
				map_walk_img.setImageResource(R.drawable.map_walk2);
				/* 进行路由规划查询 */
				route = null;
				mBaiduMap.clear();
				startProgressDialog();
				mSearch.transitSearch(new TransitRoutePlanOption().from(
						startNode).city(city).to(endNode));
			} else {
				showToast(getResources().getString(R.string.self_location_error));
			}
			break;
		case R.id.map_walk:
			if (myLocation != null && !TextUtils.isEmpty(myLocation.getLat()) && !TextUtils.isEmpty(myLocation.getLon())) {
				map_bus_img.setImageResource(R.drawable.map_bus2);
				map_driving_img.setImageResource(R.drawable.map_driving2);
				map_walk_img.setImageResource(R.drawable.map_walk1);
				/* 进行路由规划查询 */
				route = null;
				mBaiduMap.clear();
				startProgressDialog();
				mSearch.walkingSearch(new WalkingRoutePlanOption().from(
						startNode).to(endNode));
			} else {
				showToast(getResources().getString(R.string.self_location_error));
			}
			break;
		}
	}

	/**
	 * Short toast shown on this activity.
	 */
	private void showToast(String content) {
		Toast.makeText(MerchantNavigaionActivity.this, content,
				Toast.LENGTH_SHORT).show();
	}

	/** 步行 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// The dialog is dismissed first, whatever the outcome.
		stopProgressDialog();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast(getResources()
					.getString(R.string.search_no_result));
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first of the returned route lines is kept and drawn.
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
					mBaiduMap);
			// The new overlay becomes the map's marker click listener, replacing any listener set
			// by an earlier result.
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	/** 公交 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		stopProgressDialog();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast(getResources().getString(R.string.search_no_result));
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			route = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(
					mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	/** 驾车 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		stopProgressDialog();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast(getResources()
					.getString(R.string.search_no_result));
		}
		// An ambiguous address shows the suggested-address info as text; together with the toast
		// above, that case shows two toasts. Only NO_ERROR draws a route.
		if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			showToast(result.getSuggestAddrInfo().toString());
		} else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
					mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	


	/**
	 * The three overlay subclasses have the same logic. Each returns the icon_st and icon_en
	 * drawables only when useDefaultIcon is true, and null otherwise.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Reuses the current dialog if one is still open; otherwise it creates one with the loading
	 * message.
	 */
	public void startProgressDialog() {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage(getString(R.string.load_ing));
		}
		dialog.show();
	}

	/**
	 * Same as above, but builds a new dialog with the given context; the message string still
	 * comes from this activity.
	 */
	public void startProgressDialog(Context c) {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(c);
			dialog.setMessage(getString(R.string.load_ing));
		}
		dialog.show();
	}

	/**
	 * Clearing the field makes the next startProgressDialog build a fresh dialog.
	 */
	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
