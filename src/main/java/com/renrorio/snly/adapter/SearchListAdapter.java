/*
 * Shows the name of each SearchList entry in a row view. The list is kept by reference, so a
 * change made by the caller appears only after notifyDataSetChanged.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.SearchList;

import java.util.List;

/** 搜索结果列表 */
public class SearchListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchList> list;

	public SearchListAdapter(Context mContext, List<SearchList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when the ListView offers none to reuse, and
		// its text is overwritten on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.search_content)).setText(list.get(position).getName());
		return convertView;
	}
}
