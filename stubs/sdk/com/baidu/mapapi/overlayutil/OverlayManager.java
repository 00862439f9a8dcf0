// Stand-in for the Baidu map SDK's OverlayManager: puts a route's start and end markers on the BaiduMap (nothing is drawn).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * Only marks the route's start and end; zoomToSpan centres on their midpoint, where the SDK zooms
 * to fit every overlay.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private BaiduMap mBaiduMap;
	private RouteLine mRouteLine;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(RouteLine line) {
		mRouteLine = line;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public void addToMap() {
		mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getStarting()).icon(getStartMarker()));
		mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getTerminal()).icon(getTerminalMarker()));
	}

	// 移到起终点的中点
	public void zoomToSpan() {
		LatLng s = mRouteLine.getStarting(), t = mRouteLine.getTerminal();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((s.latitude + t.latitude) / 2, (s.longitude + t.longitude) / 2)).build()));
	}
}
