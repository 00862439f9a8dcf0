/*
 * Supplies rows for a list of goods, binding each GoodsListBean to a recycled goods_list_item
 * view. getView inflates a row once and caches its child views in a ViewHolder stored as the
 * view's tag. On reuse it only rebinds image, name, intro, discount, price and distance.
 * setMoreMerchantInfo appends to the caller's own list, so new rows show only after the caller
 * notifies the adapter.
 */
package com.renrorio.snly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.GoodsListBean;

import java.math.BigDecimal;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list itself, and getMerchantInfoList hands back the same instance.
	 */
	private List<GoodsListBean> goodsList;

	
	public GoodsListAdapter(Context context, List<GoodsListBean> goodsList) {
		mContext = context;
		this.goodsList = goodsList;
	}

	public void setMoreMerchantInfo(List<GoodsListBean> paramlist){
		for(GoodsListBean param : paramlist){
			goodsList.add(param);
		}
	}
	
	public List<GoodsListBean> getMerchantInfoList(){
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
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the row is inflated and its
		// children are cached once.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView= View.inflate(mContext, R.layout.goods_list_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.goods_image_view_id);
			viewHolder.name = (TextView) convertView.findViewById(R.id.goods_name_id);
			viewHolder.content = (TextView) convertView.findViewById(R.id.goods_content);
			viewHolder.netPrice = (TextView) convertView.findViewById(R.id.goods_price1);
			//商品折扣
			viewHolder.goods_list_discount = (TextView) convertView.findViewById(R.id.goods_list_discount);
			//商品原价
			viewHolder.frame_show_oldPrice = (FrameLayout) convertView.findViewById(R.id.frame_show_oldPrice);
			viewHolder.goods_list_oldPrice = (TextView) convertView.findViewById(R.id.goods_list_oldPrice);
			//添加距离字段
			viewHolder.goods_juli_tvid=(TextView) convertView.findViewById(R.id.goods_juli_tvid);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(!"".equals(goodsList) || goodsList != null){
			String imageUrl = goodsList.get(position).getIcon();
			// The literal string "null" counts as a missing URL and shows the placeholder.
			if (imageUrl != null && !"".equals(imageUrl) && !"null".equals(imageUrl)) {
				FinalBitmap.create(mContext).display(viewHolder.icon, imageUrl);
			} else {
				viewHolder.icon.setImageResource(R.drawable.nopicture);
			}
			if(!"".equals(goodsList.get(position).getName().toString())){
				viewHolder.name.setText(goodsList.get(position).getName().toString());
			}
			if(goodsList.get(position).getIntro()!=null&&!"".equals(goodsList.get(position).getIntro())&&!"null".equals(goodsList.get(position).getIntro())){
				viewHolder.content.setText(goodsList.get(position).getIntro().toString());
			}else{
				viewHolder.content.setText("暂无");
			}
			
			// A discount of "10", "10.0" or null hides the discount label and the old price. Any
			// other value shows both, so "8.5" becomes "8.5折". Visibility is set on both branches
			// because a recycled row may still carry the previous item's state.
			if(!"10.0".equals(goodsList.get(position).getDiscount()) && goodsList.get(position).getDiscount()!= null && !"10".equals(goodsList.get(position).getDiscount())){
				viewHolder.goods_list_discount.setVisibility(View.VISIBLE);
				viewHolder.frame_show_oldPrice.setVisibility(View.VISIBLE);
				viewHolder.goods_list_discount.setText(goodsList.get(position).getDiscount()+"折");
				viewHolder.goods_list_oldPrice.setText(goodsList.get(position).getOriginalPrice()+"");
			}else{
				viewHolder.goods_list_discount.setVisibility(View.GONE);
				viewHolder.frame_show_oldPrice.setVisibility(View.GONE);
			}
			
			if(!"".equals(goodsList.get(position).getPrice()) && goodsList.get(position).getPrice()!=null){
				viewHolder.netPrice.setText("￥"+goodsList.get(position).getPrice().toString());
			}else{
				viewHolder.netPrice.setText("面议");
			}
			//显示距离
			if(goodsList.get(position).getJuli()>0){
				// Distance is in metres, and a value of zero or less hides the label.
				viewHolder.goods_juli_tvid.setVisibility(View.VISIBLE);
				try{
					double juli_m=goodsList.get(position).getJuli();
					// Above 1000 m the value is shown in km, rounded half-up to two decimals. For
					// example, 1234.5 gives 1.2345, shown as "1.23km", while 800.0 stays "800.0m".
					if(juli_m>1000){
						 //四舍五入，保留两位小数
						double juli_km= new BigDecimal(juli_m/1000)  
			            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
						viewHolder.goods_juli_tvid.setText(juli_km+"km");
						
					}else{
						viewHolder.goods_juli_tvid.setText(juli_m+"m");
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				viewHolder.goods_juli_tvid.setVisibility(View.GONE);
				
			}
		}	
		return convertView;
	}
	
	/**
	 * Holds the child views of one row in the row's tag, so reuse skips findViewById.
	 */
	class ViewHolder {
		/* 图片 */
		private ImageView icon;
		/* 商品名 */
		private TextView name;
		/* 商品详情 */
		private TextView content;
		/* 商品价格 */
		private TextView netPrice;
		/*商品折扣*/
		private TextView goods_list_discount;
		/*商品原价*/
		private FrameLayout frame_show_oldPrice;
		private TextView goods_list_oldPrice;
		private TextView goods_juli_tvid;
	}

}
