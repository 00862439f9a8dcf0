/*
 * Each touch event asks the parents not to intercept, so once a gesture starts on the pager an
 * outer scroll view cannot take it, vertical drags included.
 */
package com.renrorio.snly.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 图片轮播，左右滑动时不让外层ScrollView抢走触摸 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
