/*
 * Lists city names for an array of keys, looking each name up in map, and shows a letter header
 * only on the first row of each run of keys sharing a first character.
 */
package com.renrorio.snly.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.snly.R;

import java.util.Map;

/** 城市列表：按拼音排序，首字母变化处显示字母标题 */
public class ListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] stringArr;
	private Map<String, String> map;

	/** stringArr：排好序的拼音键；map：拼音键 -> 城市名 */
	public ListAdapter(Context context, String[] stringArr, Activity activity, Map<String, String> map) {
		this.mContext = context;
		this.stringArr = stringArr;
		this.map = map;
	}

	@Override
	public int getCount() {
		return stringArr.length;
	}

	@Override
	public Object getItem(int position) {
		return map.get(stringArr[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item, null);
		}
		// Takes the key's first character in upper case, so every key must be non-empty.
		String first = stringArr[position].substring(0, 1).toUpperCase();
		TextView hint = (TextView) convertView.findViewById(R.id.text_first_char_hint);
		hint.setText(first);
		// The header shows at position 0 or when the previous key starts with a different letter,
		// compared case-insensitively; for example, keys beijing, baoding, chengdu show B, hidden,
		// C. Grouping is only correct when stringArr is sorted.
		hint.setVisibility(position == 0 || !first.equalsIgnoreCase(stringArr[position - 1].substring(0, 1))
				? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.text_website_name)).setText(map.get(stringArr[position]));
		return convertView;
	}
}
