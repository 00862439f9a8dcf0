// Stand-in for the Baidu map SDK's RouteLine: a route from a starting point to a terminal point.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

	private LatLng mStarting, mTerminal;

	protected RouteLine(LatLng starting, LatLng terminal) {
		mStarting = starting;
		mTerminal = terminal;
	}

	public LatLng getStarting() {
		return mStarting;
	}

	public LatLng getTerminal() {
		return mTerminal;
	}
}
