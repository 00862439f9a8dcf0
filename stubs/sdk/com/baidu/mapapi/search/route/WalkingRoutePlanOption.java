// Stand-in for the Baidu map SDK's WalkingRoutePlanOption: start and end of a walking route search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

	PlanNode mFrom, mTo;

	public WalkingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}
}
