/*
 * Shows merchant rows in a list view from a shared list of MerchantListBean. It uses the same
 * pattern as the message list: a ViewHolder cached in each row's tag, an icon loaded through
 * FinalBitmap or a placeholder, and text fields set from the bean at that position.
 * setMoreMerchantInfo adds to the same list, and the caller must call notifyDataSetChanged to
 * refresh.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.MerchantListBean;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter {

	 private Context mContext;
	 /**
	  * Kept by reference, so the caller and this adapter see the same items.
	  */
	 private List<MerchantListBean> goodsList;

	 public MerchantListAdapter(Context context,List<MerchantListBean> goodsList) {
		 mContext = context;
		 this.goodsList=goodsList;
	 }
	 /**
	     * 添加更多商家信息
	     * 
	     * @param list
	     */
	    public void setMoreMerchantInfo(List<MerchantListBean> list) {
	        // Adds each item at the end without notifying the view.
	        for (MerchantListBean fl : list) {
	        	goodsList.add(fl);
	        }
	    }

	    public List<MerchantListBean> getMerchantInfoList() {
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
		// Inflates and caches the children only when there is no view to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.merchant_list_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.merchant_image_view_id);
			viewHolder.name = (TextView) convertView.findViewById(R.id.merchant_name_id);
			viewHolder.merchant_tel=(TextView)convertView.findViewById(R.id.merchant_tel);
			viewHolder.address=(TextView)convertView.findViewById(R.id.merchant_address);
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (!"".equals(goodsList) || goodsList!= null)
		{
			String imageUrl=goodsList.get(position).getIcon();
			// An icon value that is null, empty or the literal text "null" all get the nopicture
			// drawable.
			if (imageUrl!=null&&!"".equals(imageUrl)&&!"null".equals(imageUrl)) 
			{
				FinalBitmap.create(mContext).display(viewHolder.icon,imageUrl);
			}
			else
			{
				viewHolder.icon.setImageResource(R.drawable.nopicture);
			}
			// An empty company, phone or address leaves that TextView as it is.
			if (!"".equals(goodsList.get(position).getCompany())) 
			{
				viewHolder.name.setText(goodsList.get(position).getCompany().toString());
			}
			if (!"".equals(goodsList.get(position).getTel())) 
			{
				viewHolder.merchant_tel.setText(goodsList.get(position).getTel());
			}
			if (!"".equals(goodsList.get(position).getAddress())) 
			{
				viewHolder.address.setText(""+goodsList.get(position).getAddress().toString());
			}
			// Logs each bound row's company name under the tag "msg".
			Log.d("msg",goodsList.get(position).getCompany());
		}
		return convertView;
	}

	/**
	 * Cached child views of one merchant row.
	 */
	class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView merchant_tel;
		private TextView address;
	}

}
