// Stand-in for the Baidu map SDK's GeoCoder: no network; the address of a point is made from its coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.mLocation;
		mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(p == null ? null
				: "纬度" + p.latitude + ",经度" + p.longitude));
	}
}
