// Stand-in for the Baidu Frontia SDK's entry class: hands out the sign-in and share stand-ins.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	private static FrontiaUser sCurrentAccount;

	public static FrontiaAuthorization getAuthorization() {
		return new FrontiaAuthorization();
	}

	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}

	public static void setCurrentAccount(FrontiaUser user) {
		sCurrentAccount = user;
	}
}
