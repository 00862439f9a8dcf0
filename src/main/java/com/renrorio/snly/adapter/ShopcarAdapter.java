/*
 * Flattens merchant-level orders, each holding item orders in getOrderList, into one row per item;
 * locate maps a flat position back to the merchant and item indices. Selection and quantity edits
 * change the shared Order objects and are reported by broadcast. shopcar_update with type 2
 * carries a signed money delta. shopcar_update with type 3 carries whether every item is selected.
 * shopcar_submit_back carries a JSON array holding the item id and its new number.
 */
package com.renrorio.snly.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.Order;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表：每行一件商品（商户的第一件商品上显示商户名）。
 * type：1 全选，2 全不选，3 保持原选中状态。
 * 选中/数量变化发广播 shopcar_update，修改数量发广播 shopcar_submit_back 由界面提交服务器。
 */
public class ShopcarAdapter extends BaseAdapter {
	private Context con;
	private List<Order> list;

	public ShopcarAdapter(Context con, List<Order> list, String type) {
		this.con = con;
		this.list = list;
		// Type 1 selects every item, and any other value except 3 clears every selection; type 3
		// keeps the flags already on the items.
		if (!"3".equals(type)) {
			for (Order order : list) {
				for (Order item : order.getOrderList()) {
					item.setIsselect("1".equals(type));
				}
			}
		}
	}

	/**
	 * The row count is the sum of item counts across merchants; a merchant with no items adds no
	 * rows, so its name row never appears.
	 */
	@Override
	public int getCount() {
		int n = 0;
		for (Order order : list) {
			n += order.getOrderList().size();
		}
		return n;
	}

	/** 第position件商品：{商户下标, 商品下标} */
	private int[] locate(int position) {
		int g = 0;
		while (position >= list.get(g).getOrderList().size()) {
			position -= list.get(g++).getOrderList().size();
		}
		return new int[] { g, position };
	}

	@Override
	public Object getItem(int position) {
		int[] p = locate(position);
		return list.get(p[0]).getOrderList().get(p[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * An empty price string counts as 0; any other text must parse as a double or this throws.
	 */
	private static double price(Order item) {
		return "".equals(item.getPrice()) ? 0 : Double.parseDouble(item.getPrice());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.myshopcar_item, null);
		}
		int[] p = locate(position);
		final Order order = list.get(p[0]);
		final Order item = order.getOrderList().get(p[1]);
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		name.setText(order.getName());
		// The merchant name is shown only on the merchant's first item row, which makes it a group
		// header.
		name.setVisibility(p[1] == 0 ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(item.getGoodsName());
		((TextView) convertView.findViewById(R.id.goods_price)).setText(item.getPrice());
		((TextView) convertView.findViewById(R.id.goods_count_edit)).setText(item.getCount());
		ImageView select = (ImageView) convertView.findViewById(R.id.img_select);
		select.setImageResource(item.getIsselect() ? R.drawable.select_goods_btn : R.drawable.unselect_goods_btn);
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the flag, then sends the line total as a positive delta when selecting
				// and a negative one when unselecting; for example, count 3 at price 2.5 sends
				// 7.5, then -7.5.
				item.setIsselect(!item.getIsselect());
				int count = "".equals(item.getCount()) ? 0 : Integer.parseInt(item.getCount());
				sendMoney((item.getIsselect() ? 1 : -1) * count * price(item));
				// Recomputes all-selected over every item of every merchant; it is sent as state
				// with type 3.
				boolean all = true;
				for (Order o : list) {
					for (Order i : o.getOrderList()) {
						all = all && i.getIsselect();
					}
				}
				Intent it = new Intent("shopcar_update");
				it.putExtra("type", "3");
				it.putExtra("state", all);
				con.sendBroadcast(it);
				// Redraws so the icon matches the new flag.
				notifyDataSetChanged();
			}
		});
		convertView.findViewById(R.id.goods_count_edit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeDialog(order, item);
			}
		});
		return convertView;
	}

	/**
	 * Money is a signed delta, not a running total.
	 */
	private void sendMoney(double money) {
		Intent it = new Intent("shopcar_update");
		it.putExtra("type", "2");
		it.putExtra("money", money);
		con.sendBroadcast(it);
	}

	/** 修改数量对话框 */
	private void changeDialog(final Order order, final Order item) {
		View layout = LayoutInflater.from(con).inflate(R.layout.change_num_dialog, null);
		final Dialog dialog = new Dialog(con, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		final EditText et = (EditText) layout.findViewById(R.id.et_numbercount_id);
		et.setText(item.getCount());
		dialog.setContentView(layout);
		layout.findViewById(R.id.img_cancl).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		layout.findViewById(R.id.add_iv_id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				et.setText(number(et) + 1 + "");
			}
		});
		layout.findViewById(R.id.plus_iv_id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The button never lowers the value below 1.
				if (number(et) > 1) {
					et.setText(number(et) - 1 + "");
				}
			}
		});
		layout.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unparseable text comes back as 0 from number and is rejected here, together with
				// negative values.
				int n = number(et);
				if (n < 1) {
					Toast.makeText(con, "数量不能为负数或0", Toast.LENGTH_SHORT).show();
					return;
				}
				int old = "".equals(item.getCount()) ? 0 : Integer.parseInt(item.getCount());
				// The delta is the new count minus the old count, times the unit price; for
				// example, old 2, new 5 and price 3 give 9. The delta is added to the merchant's
				// totalPrice only when that is non-empty.
				double money = (n - old) * price(item);
				if (!"".equals(order.getTotalPrice())) {
					order.setTotalPrice(Double.parseDouble(order.getTotalPrice()) + money + "");
				}
				item.setCount(n + "");
				// Only selected items report money, matching the toggle handler, where unselected
				// items add nothing.
				if (item.getIsselect()) {
					sendMoney(money);
				}
				// Builds a one-element array [{id, number}] and sends it under the extra key josn.
				JSONArray js = new JSONArray();
				try {
					js.put(new JSONObject().put("id", item.getId()).put("number", n + ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent it = new Intent("shopcar_submit_back");
				it.putExtra("josn", js.toString());
				con.sendBroadcast(it);
				notifyDataSetChanged();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Returns 0 for empty or non-integer text after trimming, so callers see bad input as 0.
	 */
	private static int number(EditText et) {
		try {
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
