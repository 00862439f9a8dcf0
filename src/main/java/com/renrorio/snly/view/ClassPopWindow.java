/*
 * A popup list that takes three fifths of the screen height and marks the preselected row. A tap
 * on a row highlights it, broadcasts the Intent built by choice, then closes after the up
 * animation; the hidePop view closes it the same way, and a touch outside closes it at once.
 * choice is package-visible so a subclass can change the action or extras before sending.
 */
package com.renrorio.snly.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.ClassListAdapter;
import com.renrorio.snly.beans.ClassBeans;

import java.util.List;

/** 单级分类（资讯分类、商品区域）弹出框，选中后发广播 */
public class ClassPopWindow extends PopupWindow {
	private Context mContext;
	private View mMenuView;
	private List<ClassBeans> list;
	private ClassListAdapter adapter;
	/**
	 * Chooses the broadcast action in choice ("1", "4" or "5", anything else); package-visible so
	 * the subclass can read it too.
	 */
	String type;

	public ClassPopWindow(Context context, List<ClassBeans> list, String type, int chooseindex) {
		super(context);
		this.mContext = context;
		this.list = list;
		this.type = type;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int hight = wm.getDefaultDisplay().getHeight();
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_class, null);
		mMenuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.select_down));
		ListView listView = (ListView) mMenuView.findViewById(R.id.list_class);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list is 35 raw pixels shorter than the window, e.g. a 1280-pixel screen gives a 1280
		// - 512 = 768 window and a 733 list.
		params.height = hight - (hight * 2) / 5 - 35;
		listView.setLayoutParams(params);
		mMenuView.findViewById(R.id.hidePop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setHidePop();
			}
		});
		adapter = new ClassListAdapter(context, list);
		adapter.changeSelectedPosition(chooseindex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);

		setContentView(mMenuView);
		setWidth(wm.getDefaultDisplay().getWidth());
		setHeight(hight - (hight * 2) / 5);
		setOutsideTouchable(true);
		setFocusable(true);
		// An empty background lets outside touches dismiss the window, which older platform
		// versions need before setOutsideTouchable has any effect.
		setBackgroundDrawable(new ColorDrawable());
	}

	private void setHidePop() {
		mMenuView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.select_up));
		// 等收起动画结束再关闭
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 400);
	}

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Highlighting first keeps the chosen row marked while the popup animates away.
			adapter.changeSelectedPosition(pos);
			mContext.sendBroadcast(choice(pos));
			setHidePop();
		}
	};

	/** 选中项的广播 */
	Intent choice(int pos) {
		Intent it = new Intent();
		// e.g. type "4" gives classical_merchant and type "2" gives classical_goods; pos has to be
		// inside the list, or list.get throws.
		if ("1".equals(type)) {
			it.setAction("classical");
		} else if ("4".equals(type) || "5".equals(type)) {
			it.setAction("classical_merchant");
		} else {
			it.setAction("classical_goods");
		}
		it.putExtra("type", type);
		it.putExtra("name", list.get(pos).getName());
		it.putExtra("id", list.get(pos).getId());
		it.putExtra("index", pos);
		return it;
	}
}
