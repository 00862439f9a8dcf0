// Stand-in for the Baidu location SDK's LocationClient: no device or network; on start() it reports the position
// that the system property baidu.location gives as "longitude,latitude,city" (default: a point in 遂宁市).
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		String[] p = System.getProperty("baidu.location", "105.5790,30.5150,遂宁市").split(",", 3);
		BDLocation location = new BDLocation(Double.parseDouble(p[1]), Double.parseDouble(p[0]), p[2]);
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(location);
		}
	}

	// 只在 start() 时报一次位置，停下时没有要结束的
	public void stop() {
	}
}
