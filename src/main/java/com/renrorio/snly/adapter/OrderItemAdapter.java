/*
 * Renders the goods lines of a single order: name, count as "x" plus the count, price, and an
 * image loaded by FinalBitmap from its URL, or a placeholder when there is none. Whether a row
 * shows the comment button or the already-commented label depends on the order-level pay and used
 * flags given to the constructor and each item's own comment flag. OrderAdapter builds one
 * instance per order row, and tapping the comment button opens SendCommentActivity with the item's
 * gid and infoId.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.activity.SendCommentActivity;
import com.renrorio.snly.beans.MakeOrder;
import com.renrorio.snly.beans.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends BaseAdapter{
	
	/** 订单集合 */
	List<Order> orderlist;
	/** 订单配置的集合 */
	public List<MakeOrder> makeOrderlist=new ArrayList<MakeOrder>();
	/** 布局填充器 */
	LayoutInflater inflater;
	/** 是否付款 */
	String pay;
	/**
	 * Order-level flag; "1" together with paid status allows commenting.
	 */
	String used;
	 Context con;
	public OrderItemAdapter(Context con, List<Order> orderlist,String pay,String used) {
		super();
		this.orderlist = orderlist;
		inflater= LayoutInflater.from(con);
		this.pay=pay;
		this.used=used;
		this.con=con;
	}

	@Override
	public int getCount() {
		// Requires a non-null goods list.
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View conventview, ViewGroup parent) {
		ViewHolder h;
		// A new row inflates its layout and caches its views in the tag, and a recycled row reuses
		// the cached holder.
		if (conventview == null) {
			conventview = inflater.inflate(R.layout.myorder_no_item, null);
			h = new ViewHolder();
			h.goods_price = (TextView) conventview
					.findViewById(R.id.goods_price);
			h.goods_count = (TextView) conventview
					.findViewById(R.id.goods_count);
			h.goods_name = (TextView) conventview
					.findViewById(R.id.goods_name);
			h.go_comment = (TextView) conventview
					.findViewById(R.id.go_comment);
			h.goods_image_view_id = (ImageView) conventview
					.findViewById(R.id.goods_image_view_id);
			h.yes_comment = (TextView) conventview.findViewById(R.id.yes_comment);
			conventview.setTag(h);
		} else {
			h = (ViewHolder) conventview.getTag();
		}
		Log.v("msg", "pay="+pay+"used:"+used+"  ||  orderInfo:pay"+orderlist.get(pos).getPay()+"   used:"+orderlist.get(pos).getUsed()+" comment:"+orderlist.get(pos).getComment());
		if(orderlist!=null&& orderlist.size()!=0){
			Log.v("msg", "next   pay="+pay+"  orderInfo:pay"+orderlist.get(pos).getPay()+"   used:"+orderlist.get(pos).getUsed()+" comment:"+orderlist.get(pos).getComment());
			if(orderlist.get(pos).getGoodsName()!=null&& !"".equals(orderlist.get(pos).getGoodsName())){
				h.goods_name.setText(orderlist.get(pos).getGoodsName());
			}
			if(orderlist.get(pos).getCount()!=null&&! "".equals(orderlist.get(pos).getCount())){
				h.goods_count.setText("x"+orderlist.get(pos).getCount());
			}
			if(orderlist.get(pos).getPrice()!=null&& !"".equals(orderlist.get(pos).getPrice())){
				
				h.goods_price.setText(orderlist.get(pos).getPrice());
			}
			 
			final String imageUrl=orderlist.get(pos).getIcon();
			if(imageUrl!=null&& !"".equals(imageUrl)){
				FinalBitmap.create(con).display(h.goods_image_view_id,imageUrl);
			}else{
				h.goods_image_view_id.setImageResource(R.drawable.nopicture);
			}
			
			// An unpaid order hides the comment button. When paid with used "1", comment "1" shows
			// yes_comment and hides go_comment, while any other non-empty comment shows
			// go_comment. When paid with any other non-empty used value, go_comment is hidden. A
			// null or empty used leaves visibility as the recycled row had it.
			if("1".equals(pay)){
				Log.v("msg", "do pay");
				if(used!=null&& !"".equals(used)){
					if("1".equals(used)){
						h.go_comment.setVisibility(View.VISIBLE);
						if(orderlist.get(pos).getComment()!=null&& !"".equals(orderlist.get(pos).getComment())){
							Log.i("wowo", "3");
							if("1".equals(orderlist.get(pos).getComment())){
								Log.i("wowo", "4");
								h.yes_comment.setVisibility(View.VISIBLE);
								h.go_comment.setVisibility(View.GONE);
							}else{
								h.yes_comment.setVisibility(View.GONE);
								h.go_comment.setVisibility(View.VISIBLE);
							}
						}
					}else{
						h.go_comment.setVisibility(View.GONE);
					}
					
				}
				
				
			}else{
				Log.v("msg", "no pay");
				h.go_comment.setVisibility(View.GONE);
			}
		}
		// The listener captures this row's pos, so each tap sends the gid and infoId of the item
		// it was bound to.
		h.go_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				Intent it = new Intent();
				it.putExtra("gid", orderlist.get(pos).getGid());
				it.putExtra("infoId", orderlist.get(pos).getInfoId());
				it.setClass(con, SendCommentActivity.class);
				con.startActivity(it);

			}
		});
		return conventview;
	}

	/**
	 * Caches one goods row's views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView goods_name, goods_price, goods_count, goods_class,go_comment,yes_comment;
		ImageView goods_image_view_id;
	}
}
