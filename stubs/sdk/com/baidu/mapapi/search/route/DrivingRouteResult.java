// Stand-in for the Baidu map SDK's DrivingRouteResult: the route lines found (none when not found).
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	private List<DrivingRouteLine> mLines = new ArrayList<DrivingRouteLine>();

	DrivingRouteResult(DrivingRouteLine line) {
		error = line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
		if (line != null) {
			mLines.add(line);
		}
	}

	public List<DrivingRouteLine> getRouteLines() {
		return mLines;
	}

	public Object getSuggestAddrInfo() {
		return null; // 起终点从不含糊，无建议地址
	}
}
