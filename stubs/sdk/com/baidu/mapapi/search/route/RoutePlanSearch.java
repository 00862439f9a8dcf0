// Stand-in for the Baidu map SDK's RoutePlanSearch: no network; answers at once with one line from start to end.
package com.baidu.mapapi.search.route;

/**
 * Answers inside each search call with one start-to-end line, null if a node is null; the SDK
 * answers asynchronously.
 */
public class RoutePlanSearch {

	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	private static boolean found(PlanNode from, PlanNode to) {
		return from != null && to != null;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		mListener.onGetDrivingRouteResult(new DrivingRouteResult(found(option.mFrom, option.mTo)
				? new DrivingRouteLine(option.mFrom.getLocation(), option.mTo.getLocation()) : null));
	}

	public void transitSearch(TransitRoutePlanOption option) {
		mListener.onGetTransitRouteResult(new TransitRouteResult(found(option.mFrom, option.mTo)
				? new TransitRouteLine(option.mFrom.getLocation(), option.mTo.getLocation()) : null));
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		mListener.onGetWalkingRouteResult(new WalkingRouteResult(found(option.mFrom, option.mTo)
				? new WalkingRouteLine(option.mFrom.getLocation(), option.mTo.getLocation()) : null));
	}
}
