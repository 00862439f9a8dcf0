// Stand-in for the Baidu map SDK's MapStatusUpdate: the new status to move the map to.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}
}
