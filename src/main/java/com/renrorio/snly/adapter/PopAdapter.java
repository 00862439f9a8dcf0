/*
 * Binds a list of ClassBeans to rows that show each item's name and count, highlight the row at
 * the selected position, and show an arrow only when the item has a subclass. Rows are rebuilt
 * from current state each time they are drawn.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.ClassBeans;

import java.util.List;

public class PopAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;

	/** 数据源 */
	private List<ClassBeans> listTem;

	/**选中 position*/
	private int selectedPosition = -1;

	public PopAdapter(Context mContext, List<ClassBeans> listTem) {
		this.mContext = mContext;

		this.listTem = listTem;
	}

	@Override
	public int getCount() {
		// A null source list yields zero rows instead of failing.
		return listTem == null ? 0 : listTem.size();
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
		// Inflates and caches child views only for new rows; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.subclass_popitem, null);
			viewHolder.ClassBeansName = (TextView) convertView.findViewById(R.id.name_id);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.count_id);
			viewHolder.relativeLayout =(RelativeLayout) convertView.findViewById(R.id.colorlayout);
			viewHolder.menu_arrow = (ImageView) convertView.findViewById(R.id.menu_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ClassBeansName.setText(listTem.get(position).getName());
		// Appending "" turns the count into text, so setText does not treat the int as a resource
		// id.
		viewHolder.countText.setText(listTem.get(position).getCount()+"");
		if(selectedPosition == position){
			viewHolder.relativeLayout.setBackgroundResource(R.color.subclass_bg);
		}else{
			// Resource 0 clears the background, since a recycled row may still carry another
			// position's highlight.
			viewHolder.relativeLayout.setBackgroundResource(0);
		}
		if (listTem.size() > 0) {
			if (listTem.get(position).getSubclass() != null) {
				viewHolder.menu_arrow.setVisibility(View.VISIBLE);
			} else {
				viewHolder.menu_arrow.setVisibility(View.GONE);
			}
		}

		return convertView;
	}


	class ViewHolder {
		private TextView ClassBeansName;
		private TextView countText;
		private RelativeLayout relativeLayout;
		private ImageView menu_arrow;
	}

	/**
	 * Does not refresh the list itself; the new highlight appears when rows are next bound.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
