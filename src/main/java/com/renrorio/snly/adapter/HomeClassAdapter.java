/*
 * Fills a grid of category tiles from a ClassBeans list, each tile an icon above a name. getCount
 * caps the tiles at eight, so entries past index 7 are never drawn. getView sizes each icon from
 * the screen dimensions of the WindowManager passed in.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.ClassBeans;

import java.util.List;

public class HomeClassAdapter extends BaseAdapter{

	private Context mContext;
	private List<ClassBeans> menuList;
	WindowManager wm;

	public HomeClassAdapter(Context context,List<ClassBeans> menuList,WindowManager wm) {
		mContext = context;
		this.menuList = menuList;
		this.wm = wm;
	}

	
	@Override
	public int getCount() {
		Log.i("wowo", menuList.size()+"aa");
		// For example, 12 categories give 8 tiles and 5 categories give 5 tiles.
		int c = 0;
		// 最多显示8个分类
		if(menuList.size()>8){
			c = 8;
		}else{
			c = menuList.size();
		}
		return c;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.home_class_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.class_name);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.class_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//图片高度
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(160, (160*wm.getDefaultDisplay().getWidth())/wm.getDefaultDisplay().getHeight());
		viewHolder.icon.setLayoutParams(p);
		// A null icon or the literal text "null" shows the nopicture drawable.
		if(menuList.get(position).getIcon() != null && !"null".equals(menuList.get(position).getIcon())){
			FinalBitmap.create(mContext).display(viewHolder.icon, menuList.get(position).getIcon());
		}else{
			viewHolder.icon.setImageResource(R.drawable.nopicture);
		}
		Log.v("Message", menuList.get(position).getName()+ "   "+ menuList.get(position).getIcon());
		// Appending "" turns a null name into the text "null" rather than passing null to setText.
		viewHolder.name.setText(menuList.get(position).getName()+"");
		return convertView;
	}

	class ViewHolder {
		/* 图片 */
		private ImageView icon;
		/* 名 */
		private TextView name;
	}

}
