/*
 * A two-level category picker shown in a popup: the left list holds the top-level entries and the
 * right list holds the subclasses of the chosen one, linked by the shared chooseindex. Picking an
 * entry that has no subclasses, or any subclass, broadcasts its name, id and indices under an
 * action picked from type, then hides the popup. Hiding plays the select_up animation and a pool
 * task waits before posting message 211. The handler then broadcasts dis_classpop and dismisses
 * the window.
 */
package com.renrorio.snly.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.PopAdapter;
import com.renrorio.snly.adapter.SubAdapter;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.ThreadPoolManager;

import java.util.List;

public class SubClassPopWindow extends PopupWindow {
	private int width;
	private int hight;
	private ListView listView, listItemView;
	private Context mContext;
	private View mMenuView;
	private List<ClassBeans> list;

	/**
	 * Index of the selected top-level entry, or -1 for none; the subclass click handler reads it
	 * to find its list.
	 */
	int chooseindex = -1;

	private RelativeLayout hidePop;

	private PopAdapter popAdapter;

	private SubAdapter subAdapter;

	String type;

	/**
	 * chooseindex must be -1 or a valid index into list, since setEvent calls list.get on it.
	 */
	public SubClassPopWindow(Context context, List<ClassBeans> list, String type, int chooseindex) {

		super(context);
		this.mContext = context;
		this.list = list;
		this.type = type;
		this.chooseindex = chooseindex;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		mMenuView = inflater.inflate(R.layout.subclass_popwindow, null);
		Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.select_down);
		mMenuView.startAnimation(shakeAnimation);
		listView = (ListView) mMenuView.findViewById(R.id.list_id);
		hidePop = (RelativeLayout) mMenuView.findViewById(R.id.hidePop);
		hidePop.setOnClickListener(hideListener);

		listItemView = (ListView) mMenuView.findViewById(R.id.item_list_id);
		init();
	}

	private void init() {

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list is 35 px shorter than the popup, which takes three fifths of the screen height;
		// for hight 1000, (1000*2)/5 is 400, so the popup is 600 and the list 565.
		params.height = hight - (hight * 2) / 5 - 35;
		listView.setLayoutParams(params);
		setContentView(mMenuView);
		setWidth(width);

		setHeight(hight - (hight * 2) / 5);

		setOutsideTouchable(true);
		setFocusable(true);

		// The no-argument ColorDrawable is transparent; PopupWindow on older Android versions
		// needs a background set before outside touches and back presses dismiss it.
		ColorDrawable dw = new ColorDrawable();
		setBackgroundDrawable(dw);

		setEvent();
	}

	private void setEvent() {
		popAdapter = new PopAdapter(mContext, list);
		listView.setAdapter(popAdapter);
		listView.setOnItemClickListener(listener);

		// Restores an earlier choice by highlighting it and filling the right list with its
		// subclasses; with -1 the right list stays empty until a click.
		if (chooseindex != -1) {
			popAdapter.setSelectedPosition(chooseindex);
			subAdapter = new SubAdapter(mContext, list.get(chooseindex).getSubclass());
			listItemView.setAdapter(subAdapter);
		}
		listItemView.setOnItemClickListener(itemlistener);
	}

	OnClickListener hideListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setHidePop();
		}
	};
	/**
	 * The handler is created while the window is constructed, so message 211 is handled on that
	 * thread's looper, where dismissing the window is allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 211:
				Intent it = new Intent();
				it.setAction("dis_classpop");
				it.putExtra("type", type);
				mContext.sendBroadcast(it);
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void setHidePop() {
		Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.select_up);
		mMenuView.startAnimation(shakeAnimation);
		// wait for the hide animation before dismissing
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				try {
					// The wait runs on a pool thread so the UI thread stays free to play the
					// animation.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(211);
			}
		});

	}

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

			listItemView.setVisibility(View.VISIBLE);

			popAdapter.setSelectedPosition(pos);
			// Invalidating forces every row to redraw so only the new position shows as selected.
			popAdapter.notifyDataSetInvalidated();

			chooseindex = pos;
			Constant.chooseindex = chooseindex;
			// A null subclass list means the entry is a leaf, so it is reported at once with
			// index2 -1 instead of opening a second level.
			if (list.get(pos).getSubclass() != null) {
				subAdapter = new SubAdapter(mContext, list.get(pos).getSubclass());
				listItemView.setAdapter(subAdapter);
			} else {

				Intent it = new Intent();
				// "1" gives classical, "4" or "5" give classical_merchant, and anything else, null
				// included, gives classical_goods; calling equals on the literal keeps a null type
				// from throwing.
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
				it.putExtra("index", chooseindex);
				it.putExtra("index2", -1);
				mContext.sendBroadcast(it);
				setHidePop();
			}

		}

	};
	private OnItemClickListener itemlistener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

			Intent it = new Intent();
			if ("1".equals(type)) {
				it.setAction("classical");
			} else if ("4".equals(type) || "5".equals(type)) {
				it.setAction("classical_merchant");
			} else {
				it.setAction("classical_goods");
			}
			it.putExtra("type", type);
			// The subclass comes from the entry picked last on the left, or from the constructor's
			// index.
			it.putExtra("name", list.get(chooseindex).getSubclass().get(pos).getName());
			it.putExtra("id", list.get(chooseindex).getSubclass().get(pos).getId());
			it.putExtra("index", chooseindex);
			// Row 0 is reported as index2 -1, the same as a top-level pick; row 3 is reported as
			// 3.
			if (pos == 0) {
				it.putExtra("index2", -1);
			} else
				it.putExtra("index2", pos);
			mContext.sendBroadcast(it);
			setHidePop();
		}

	};

	/**
	 * Field initializers all run before the constructor body, so manager is set before any
	 * listener can call setHidePop.
	 */
	private ThreadPoolManager manager = ThreadPoolManager.getInstance();

}
