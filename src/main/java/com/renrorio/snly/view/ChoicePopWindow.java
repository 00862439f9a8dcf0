/*
 * Reuses the class popup's list and broadcast, but changes the action and replaces the String id
 * extra with the position as an int; name, type and index stay as the parent set them.
 */
package com.renrorio.snly.view;

import android.content.Context;
import android.content.Intent;

import com.renrorio.snly.beans.ClassBeans;

import java.util.List;

/** 排序弹出框：与分类弹出框相同，选中后发广播 Choice（商家为 Choice_merchant），id 为排序序号 */
public class ChoicePopWindow extends ClassPopWindow {

	public ChoicePopWindow(Context context, List<ClassBeans> list, String type, int chooseindex) {
		super(context, list, type, chooseindex);
	}

	@Override
	Intent choice(int pos) {
		Intent it = super.choice(pos);
		it.setAction("4".equals(type) || "5".equals(type) ? "Choice_merchant" : "Choice");
		it.putExtra("id", pos);
		return it;
	}
}
