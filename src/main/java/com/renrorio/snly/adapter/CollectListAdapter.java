/*
 * Binds a list of CollectListBean entries to goods_list_item rows, each showing an image, a name,
 * intro text and a price. getView reuses a recycled row through the ViewHolder stored in its tag.
 * It then loads the entry's image path with FinalBitmap, or falls back to a placeholder drawable
 * when there is no path.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.CollectListBean;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CollectListBean> goodsList;

	public CollectListAdapter(Context context, List<CollectListBean> goodsList) {
		mContext = context;
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		// The row count follows the list size, so the list must be non-null whenever the adapter
		// is attached.
		return goodsList.size();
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
			// Passing parent with false lets the row use the parent's layout parameters without
			// attaching it, because the list view attaches the row itself.
			convertView= LayoutInflater.from(mContext).inflate(R.layout.goods_list_item,parent,false);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.goods_image_view_id);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.goods_name_id);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.goods_content);
			viewHolder.netPrice = (TextView) convertView
					.findViewById(R.id.goods_price1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = goodsList.get(position).getPath();
		// A null or empty path shows the nopicture drawable, and setting it explicitly also
		// replaces any image left in a recycled row.
		if (imageUrl != null && !"".equals(imageUrl)) {
			FinalBitmap.create(mContext).display(viewHolder.icon, imageUrl);
		} else {
			viewHolder.icon.setImageResource(R.drawable.nopicture);
		}
		viewHolder.name.setText(goodsList.get(position).getName().toString());
		viewHolder.content.setText(goodsList.get(position).getTel_intro().toString());
		viewHolder.netPrice.setText(goodsList.get(position).getAddr_price().toString());
		return convertView;
	}
	
	class ViewHolder {
		/* 图片 */
		private ImageView icon;
		/* 商品名 */
		private TextView name;
		/* 商品详情 */
		private TextView content;
		/* 商品价格 */
		private TextView netPrice;
	}


}
