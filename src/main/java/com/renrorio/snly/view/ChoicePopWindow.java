package com.renrorio.snly.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.ClassBeans;

import java.util.ArrayList;
import java.util.List;

/** 排序弹出框，选中后发广播 Choice（id 为排序序号） */
public class ChoicePopWindow extends PopupWindow {
	private Context mContext;
	private View mMenuView;
	private List<String> names = new ArrayList<String>();
	String type;

	public ChoicePopWindow(Context context, List<ClassBeans> list, String type, int chooseindex) {
		super(context);
		this.mContext = context;
		this.type = type;
		for (ClassBeans bean : list) {
			names.add(bean.getName());
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int hight = wm.getDefaultDisplay().getHeight();
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_list_single, null);
		mMenuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.select_down));
		ListView listView = (ListView) mMenuView.findViewById(R.id.list_id);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_choice, names));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (chooseindex >= 0 && chooseindex < names.size()) {
			listView.setItemChecked(chooseindex, true);
		}
		listView.setOnItemClickListener(listener);
		mMenuView.findViewById(R.id.hidePop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setHidePop();
			}
		});

		setContentView(mMenuView);
		setWidth(wm.getDefaultDisplay().getWidth());
		setHeight(hight - (hight * 2) / 5);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
	}

	private void setHidePop() {
		mMenuView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.select_up));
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
			Intent it = new Intent();
			it.setAction("Choice");
			it.putExtra("type", type);
			it.putExtra("name", names.get(pos));
			it.putExtra("id", pos);
			it.putExtra("index", pos);
			mContext.sendBroadcast(it);
			setHidePop();
		}
	};
}
