// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays and status it is given; nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
	}

	private List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private MapStatus mStatus;
	private OnMarkerClickListener mMarkerClickListener;

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public void clear() {
		mOverlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.mStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}
}
