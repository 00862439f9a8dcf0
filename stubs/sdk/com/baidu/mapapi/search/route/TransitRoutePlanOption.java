// Stand-in for the Baidu map SDK's TransitRoutePlanOption: start and end of a transit route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	PlanNode mFrom, mTo;

	String mCityName;

	public TransitRoutePlanOption city(String city) {
		mCityName = city;
		return this;
	}

	public TransitRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}
}
