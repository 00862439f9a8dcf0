// Stand-in for the Baidu map SDK's BitmapDescriptor: names a marker picture; no bitmap is loaded.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	/**
	 * Does nothing in this stub; the SDK's recycle frees the bitmap.
	 */
	public void recycle() {
	}
}
