// Stand-in for the Baidu Frontia SDK's share content holder.
package com.baidu.frontia.api;

import android.graphics.Bitmap;
import android.net.Uri;

public class FrontiaSocialShareContent {

	private String mTitle, mContent, mLinkUrl;
	private Bitmap mImageData;
	private Uri mImageUri;

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setImageData(Bitmap imageData) {
		mImageData = imageData;
	}

	public Bitmap getImageData() {
		return mImageData;
	}

	public void setImageUri(Uri imageUri) {
		mImageUri = imageUri;
	}

	public Uri getImageUri() {
		return mImageUri;
	}
}
