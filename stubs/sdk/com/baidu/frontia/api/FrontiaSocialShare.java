// Stand-in for the Baidu Frontia SDK's FrontiaSocialShare: no network; answers shared and keeps the last content.
package com.baidu.frontia.api;

import android.content.Context;

public class FrontiaSocialShare {

	private static FrontiaSocialShareContent sLastShared;

	// 测试用：最近一次分享出去的内容
	public static FrontiaSocialShareContent getLastSharedContent() {
		return sLastShared;
	}

	public void setContext(Context context) {
	}

	public void setClientId(String mediaType, String clientId) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType,
			FrontiaSocialShareListener listener, boolean isShowDialog) {
		sLastShared = content;
		listener.onSuccess();
	}
}
