/*
 * Shows message rows in a list view from a list of InformationBean that the adapter holds by
 * reference and does not copy. getView inflates the row layout only when no recycled view is
 * given, keeps the child views in a ViewHolder stored as the row's tag, then fills the icon,
 * title, content, formatted time and "new" marker from the bean at that position.
 * setMoreMerchantInfo adds items to that same list, and the caller must call notifyDataSetChanged
 * afterwards to redraw.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.InformationBean;
import com.renrorio.snly.utils.StringUtil;

import java.util.List;

//消息列表适配器
public class InformationListAdapter extends BaseAdapter {

	 private Context mContext;
	 /**
	  * Shared with the caller, so the caller's edits to this list show up in the next getCount and
	  * getView.
	  */
	 private List<InformationBean> goodsList;

	 public InformationListAdapter(Context context,List<InformationBean> goodsList) {
		 mContext = context;
		 this.goodsList=goodsList;
	 }
	 /**
	     * 添加更多消息
	     * 
	     * @param list
	     */
	    public void setMoreMerchantInfo(List<InformationBean> list) {
	        // Items are added in order at the end, and nothing here tells the view to redraw.
	        for (InformationBean fl : list) {
	        	goodsList.add(fl);
	        }
	    }

	    public List<InformationBean> getMerchantInfoList() {
	        return goodsList;
	    }

	@Override
	public int getCount() {
		return goodsList.size();
	}
	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Finding the child views is done only for a newly inflated row; recycled rows take the
		// cached holder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_information_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.information_image_view_id);
			viewHolder.name = (TextView) convertView.findViewById(R.id.information_name);
			viewHolder.content=(TextView)convertView.findViewById(R.id.information_content);
			viewHolder.time=(TextView)convertView.findViewById(R.id.information_time);
			viewHolder.isnew=(ImageView)convertView.findViewById(R.id.information_isnew);
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (!"".equals(goodsList) || goodsList!= null)
		{
			String imageUrl=goodsList.get(position).getPath();
			// A null or empty path shows the nopicture drawable instead, which also replaces a
			// recycled row's earlier image.
			if (imageUrl!=null&&!"".equals(imageUrl)) 
			{
				FinalBitmap.create(mContext).display(viewHolder.icon,imageUrl);
			}
			else
			{
				viewHolder.icon.setImageResource(R.drawable.nopicture);
			}
			if (!"".equals(goodsList.get(position).getTitle().toString()) && goodsList.get(position).getTitle().toString()!= null)
			{
				viewHolder.name.setText(goodsList.get(position).getTitle().toString());
			}
			if (!"".equals(goodsList.get(position).getContent().toString()) && goodsList.get(position).getContent().toString()!= null) 
			{
				viewHolder.content.setText(goodsList.get(position).getContent().toString());
			}
			// The time goes through StringUtil.pareData only when it is neither empty nor the
			// literal text "null".
			if (!"".equals(goodsList.get(position).getTime().toString())&&!"null".equals(goodsList.get(position).getTime().toString())) 
			{
				viewHolder.time.setText(StringUtil.pareData(goodsList.get(position).getTime().toString()));
			}
			if (!"".equals(goodsList.get(position).getIsnew().toString())) 
			{
				// Only "1" shows the marker. Any other non-empty value makes it INVISIBLE, so it
				// still takes up its layout space.
				if ("1".equals(goodsList.get(position).getIsnew()))
				{
					viewHolder.isnew.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.isnew.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, kept as that row's tag.
	 */
	class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView content;
		private TextView time;
		private ImageView isnew;
	}

}
