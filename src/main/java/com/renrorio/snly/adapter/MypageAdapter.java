/*
 * Pages over a fixed list of prebuilt views, using each view itself as its page key; a view is
 * added to the pager on instantiate and removed on destroy.
 */
package com.renrorio.snly.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 图片轮播的页面适配器 */
public class MypageAdapter extends PagerAdapter {
	private List<View> viewlist;

	public MypageAdapter(List<View> viewlist) {
		this.viewlist = viewlist;
	}

	@Override
	public int getCount() {
		return viewlist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This works only because instantiateItem returns the view itself as the key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must remove it before the same position
		// is instantiated again.
		container.addView(viewlist.get(position));
		return viewlist.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
