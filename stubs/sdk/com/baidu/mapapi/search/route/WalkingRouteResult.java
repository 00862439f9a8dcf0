// Stand-in for the Baidu map SDK's WalkingRouteResult: the route lines found (none when not found).
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	private List<WalkingRouteLine> mLines = new ArrayList<WalkingRouteLine>();

	WalkingRouteResult(WalkingRouteLine line) {
		error = line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
		if (line != null) {
			mLines.add(line);
		}
	}

	public List<WalkingRouteLine> getRouteLines() {
		return mLines;
	}
}
