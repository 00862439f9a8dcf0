/*
 * Lays out every row, so inside a scroll view all rows show at full height.
 */
package com.renrorio.snly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 放在滚动页面里、显示全部行的ListView */
public class CusGroupListView extends ListView {

	public CusGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits hold; AT_MOST lets
		// the list take all it needs.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
