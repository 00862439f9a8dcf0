/*
 * Shows the orders on the submit-order screen, one row per order group, and each row holds a
 * nested list of its goods driven by SubmitOrderItemAdapter. getView binds each row and then sizes
 * the nested list through setListViewHeight, which reads the shared h and adapter fields. When a
 * goods quantity changes, the nested adapter broadcasts a price delta. The receiver stores that
 * delta in tempprice and tag and redraws, and getView adds it to the matching row's total once.
 * Remarks typed in a dialog are written to the row's Order and to the Order with the same id in
 * Constant.cacheOrderlist.
 */
package com.renrorio.snly.adapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.snly.R;
import com.renrorio.snly.activity.GoodsInfoActivity;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.CusGroupListView;

import java.math.BigDecimal;
import java.util.List;

public class SubmitOrderAdapter extends BaseAdapter implements OnClickListener {

	Context context;
	List<Order> list;
	/**
	 * Holder of the row most recently bound; setListViewHeight reads it, so it must be called
	 * within the same getView pass that set it.
	 */
	ViewHold h = null;
	/**
	 * Nested adapter built for the row most recently bound, replaced each time a row with goods is
	 * bound.
	 */
	SubmitOrderItemAdapter adapter;
	double count;
	/**
	 * Price delta, as text, carried by the last update broadcast; it is read only when tag matches
	 * a row.
	 */
	String tempprice;
	/**
	 * Position string of the row whose total must absorb tempprice; -1 means no pending change,
	 * and it returns to -1 once the change is applied.
	 */
	String tag = "-1";
	int pos = -1;

	public SubmitOrderAdapter(Context mcontext, List<Order> list) {
		super();
		this.context = mcontext;
		this.list = list;
		// Registering here lets quantity changes made in the nested lists reach this adapter for
		// as long as it exists.
		registerBoradcastReceiver();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void changeSelectedPosition(int pos) {
		this.pos = pos;
		SubmitOrderAdapter.this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopcar, null);
			h = new ViewHold();
			h.item_name = (TextView) convertView.findViewById(R.id.item_name);
			h.totalPrice = (TextView) convertView
					.findViewById(R.id.totalPrice);
			h.show_current_postage = (TextView) convertView.findViewById(R.id.show_current_postage);
			h.listView = (CusGroupListView) convertView
					.findViewById(R.id.shopcar_listView);
			h.text_showAll = (TextView) convertView
					.findViewById(R.id.text_showAll);
			h.layout_showAll = (LinearLayout) convertView
					.findViewById(R.id.layout_showAll);
			
			h.remark_tvid = (TextView) convertView.findViewById(R.id.remark_tvid);
			convertView.setTag(h);
		} else {
			h = (ViewHold) convertView.getTag();
		}
		h.layout_showAll.setOnClickListener(this);
		// The row position is stored as text on the price view so it can be compared with the tag
		// sent by the nested adapter.
		h.totalPrice.setTag("" + position);
		// This runs before the total is displayed below, so the row shows the updated sum.
		// Example: a total of 20.0 and a tempprice of 10.5 give 30.5, which is written back to the
		// Order. tag then returns to -1 so later redraws do not add the delta again.
		if (tag.equals(h.totalPrice.getTag())) {
			count = Double.parseDouble(list.get(position).getTotalPrice());
			count += Double.parseDouble(tempprice);
			h.totalPrice.setText(subTwoNum(count) + "");
			list.get(position).setTotalPrice(subTwoNum(count) + ""); // 改过数量的合计记入该行，只加一次
			tag = "-1";
		}
		if (list.get(position).getOrderList() != null
				&& list.get(position).getOrderList().size() != 0) {
			if (list.get(position).getName() != null) {
				h.item_name.setText(list.get(position).getName());
			}
			if (list.get(position).getTotalPrice() != null) {
				
				count = Double.parseDouble(list.get(position).getTotalPrice());
				h.totalPrice.setText(subTwoNum(count) + "");
				// Freight defaults to 0, so a missing or unparsable value hides the freight note.
				double yunfei = 0;
				if(list.get(position) != null && list.get(position).getFreight() != null){
					try{
						yunfei = Double.valueOf(list.get(position).getFreight());
					} catch(NumberFormatException ne){
						ne.printStackTrace();
					}
				}
				if(yunfei > 0){
					h.show_current_postage.setVisibility(View.VISIBLE);
					h.show_current_postage.setText("(+运费："+yunfei+")");
				} else {
					h.show_current_postage.setVisibility(View.GONE);
				}
			}
			if (list.get(position).getOrderList() != null
					&& list.get(position).getOrderList().size() != 0) {
				// The outer position is passed as text so the nested adapter can tag its
				// broadcasts and find this group in Constant.cacheOrderlist.
				adapter = new SubmitOrderItemAdapter(context, list
						.get(position).getOrderList(), position + "");
				h.listView.setAdapter(adapter);
				// Called right after h and adapter are set for this row, so the height is computed
				// for this row's goods.
				setListViewHeight();
			}
		}
		h.remark_tvid.setVisibility(View.VISIBLE);
		h.listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pontion, long id) {
				// position is the outer group and pontion the tapped goods inside it; the goods id
				// is read from that nested entry.
				Intent intent = new Intent(context,GoodsInfoActivity.class);
				if(SubmitOrderAdapter.this.list != null && SubmitOrderAdapter.this.list.size()>position){
			    	  intent.putExtra("type", "1");
			    	  intent.putExtra("goods_id", list.get(position).getOrderList().get(pontion).getGid());
			    	  context.startActivity(intent);
				}
			}
			
		});
		h.remark_tvid.setVisibility(View.VISIBLE);
		h.remark_tvid.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("给该订单添加备注");
				LayoutInflater inflater = LayoutInflater.from(context);
				View inputview = inflater.inflate(R.layout.remark_input, null);
				final EditText editText  = (EditText) inputview.findViewById(R.id.submit_order_input_etid);
				// Fills the input with any remark already stored on this order, so editing starts
				// from the current text.
				if(SubmitOrderAdapter.this.list != null && SubmitOrderAdapter.this.list.size()>position){
					if(SubmitOrderAdapter.this.list.get(position) != null && SubmitOrderAdapter.this.list.get(position).getRemark() != null){
						editText.setText(SubmitOrderAdapter.this.list.get(position).getRemark());
					}
				}
				builder.setView(inputview);
				builder.setPositiveButton("立即添加", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showToast("添加备注成功");
						if(SubmitOrderAdapter.this.list != null && SubmitOrderAdapter.this.list.size()>position){
							if(SubmitOrderAdapter.this.list.get(position) != null){
								SubmitOrderAdapter.this.list.get(position).setRemark(editText.getText().toString());
								// Copies the remark into the cached order with the same id so both
								// copies match; only the first id match is updated.
								if(Constant.cacheOrderlist != null && Constant.cacheOrderlist.size() > 0){
									for(int i = 0;i < Constant.cacheOrderlist.size();i++){
										if(Constant.cacheOrderlist.get(i) != null && Constant.cacheOrderlist.get(i).getId() != null){
											if(SubmitOrderAdapter.this.list.get(position).getId() != null && Constant.cacheOrderlist.get(i).getId().equals(SubmitOrderAdapter.this.list.get(position).getId())){
												Constant.cacheOrderlist.get(i).setRemark(editText.getText().toString());
												break;
											}
										}
									}
								}
							}
						}
					}
				});
				builder.setNegativeButton("不添加", null);
				builder.create().show();
			}
		});
		return convertView;

	}
	/**
	 * 设置ListView的高度
	 * */
	public void setListViewHeight() {
		// Measures every nested item at unspecified size and sums their heights, the dividers
		// between them and 3 extra pixels, so the nested list shows all items inside the outer
		// row. Example: three items of 100 with dividers of 1 give 300 + 2 + 3 = 305.
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, h.listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = h.listView.getLayoutParams();
			params.height = totalHeight + (h.listView.getDividerHeight() * (adapter.getCount() - 1))+3;

			h.listView.setLayoutParams(params);
		}

	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only type 1 updates are handled; their money and tag extras come from the nested
			// adapter's quantity dialog.
			if (intent.getAction().equals("submitorder_update")) {
				String type = intent.getStringExtra("type");
				if ("1".equals(type)) {
					tempprice = intent.getStringExtra("money");
					tag = intent.getStringExtra("tag");
					// The redraw lets getView apply the pending delta to the row whose position
					// text equals tag.
					notifyDataSetChanged();
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter delIntentFilter = new IntentFilter();
		delIntentFilter.addAction("submitorder_update");
		Utils.registerOwnReceiver(context, broadcastReceiver, delIntentFilter);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void showToast(String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	class ViewHold {
		TextView item_name, totalPrice,show_current_postage;
		CusGroupListView listView;
		TextView text_showAll,remark_tvid;
		LinearLayout layout_showAll;
	}

	/**
	 * Builds the BigDecimal from the double's text, which avoids its binary expansion, then rounds
	 * half up to two places. Example: 12.345 gives 12.35, and 0.30000000000000004 gives 0.3.
	 */
	public double subTwoNum(double num) {
		BigDecimal bd = new BigDecimal(num + "");
		num = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return num;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
	
}
