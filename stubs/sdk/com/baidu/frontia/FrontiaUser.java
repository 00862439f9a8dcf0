// Stand-in for the Baidu Frontia SDK's FrontiaUser and its FrontiaUserDetail.
package com.baidu.frontia;

public class FrontiaUser {

	private String mId;

	public FrontiaUser(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public static class FrontiaUserDetail extends FrontiaUser {

		private String mName, mHeadUrl;

		public FrontiaUserDetail(String id, String name, String headUrl) {
			super(id);
			mName = name;
			mHeadUrl = headUrl;
		}

		public String getName() {
			return mName;
		}

		public String getHeadUrl() {
			return mHeadUrl;
		}
	}
}
