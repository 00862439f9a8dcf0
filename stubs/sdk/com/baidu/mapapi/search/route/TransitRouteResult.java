// Stand-in for the Baidu map SDK's TransitRouteResult: the route lines found (none when not found).
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	private List<TransitRouteLine> mLines = new ArrayList<TransitRouteLine>();

	TransitRouteResult(TransitRouteLine line) {
		error = line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
		if (line != null) {
			mLines.add(line);
		}
	}

	public List<TransitRouteLine> getRouteLines() {
		return mLines;
	}
}
