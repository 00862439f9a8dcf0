/*
 * Lists the goods of one order group inside a row of SubmitOrderAdapter, showing each item's name,
 * quantity, unit price and icon. Tapping the quantity opens changeDialog, where the plus and minus
 * buttons and typed input edit a number tracked in the shared count field. On confirm, the new
 * quantity is stored in this group's list and in Constant.cacheOrderlist. A submitorder_update
 * broadcast then carries the price difference and this group's position so the outer adapter can
 * adjust the group total.
 */
package com.renrorio.snly.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SubmitOrderItemAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<Order> orderlist;
	Context con;
	ViewHolder h = null;
	/**
	 * Last quantity seen in the dialog field; the dialog buttons, its text watcher and getView all
	 * share it, and it is nonzero after any use of the dialog.
	 */
	int count = 0;
	JSONArray ajs = new JSONArray();
	public  List<Order> cacheOrderlist = new ArrayList<Order>();
	ThreadPoolManager manager = ThreadPoolManager.getInstance();
	/**
	 * position is the outer group index as text; it tags broadcasts and indexes
	 * Constant.cacheOrderlist, so it must be a valid index there.
	 */
	String position,uid;

	public SubmitOrderItemAdapter(Context mcon, List<Order> orderlist,String position) {
		this.orderlist = orderlist;
		this.con = mcon;
		this.position  = position;
		uid = SharePerfenceUtil.getUserInfo(con).getId();
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int index) {
		return orderlist.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int pos, View conventview, ViewGroup parent) {
		if (conventview == null) {
			inflater = LayoutInflater.from(con);
			conventview = inflater
					.inflate(R.layout.submitorder_item, null);
			h = new ViewHolder();

			h.goods_price = (TextView) conventview
					.findViewById(R.id.goods_price);

			h.goods_count = (LinearLayout) conventview
					.findViewById(R.id.goods_count);

			h.goods_count_edit = (TextView) conventview
					.findViewById(R.id.goods_count_edit);
			h.goods_name = (TextView) conventview
					.findViewById(R.id.goods_name);
			h.goods_image_view_id = (ImageView) conventview
					.findViewById(R.id.goods_image_view_id);

			h.show_update = (LinearLayout) conventview
					.findViewById(R.id.show_update);
			conventview.setTag(h);
		} else {
			h = (ViewHolder) conventview.getTag();
		}

		if (orderlist != null && orderlist.size() != 0) {
			if (orderlist.get(pos).getGoodsName() != null
					&& !"".equals(orderlist.get(pos).getGoodsName())) {
				h.goods_name.setText(orderlist.get(pos).getGoodsName());
			} else {
				h.goods_name.setText("");
			}
			if (orderlist.get(pos).getCount() != null
					&& !"".equals(orderlist.get(pos).getCount()) && count == 0) {
				h.goods_count_edit.setText(orderlist.get(pos).getCount());
			} else {
				h.goods_count_edit.setText(orderlist.get(pos).getCount()+ "");
			}

			if (orderlist.get(pos).getPrice() != null
					&& !"".equals(orderlist.get(pos).getPrice())) {
				h.goods_price.setText(orderlist.get(pos).getPrice());
			} else {
				h.goods_price.setText("");
			}
			String imageUrl = orderlist.get(pos).getIcon();
			// An empty value and the literal text null both count as no icon and show the
			// placeholder drawable.
			if (imageUrl != null && !"".equals(imageUrl)
					&& !"null".equals(imageUrl)) {
				FinalBitmap.create(con).display(h.goods_image_view_id, imageUrl);
			} else {
				h.goods_image_view_id.setImageResource(R.drawable.nopicture);
			}
		}

		h.goods_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The stored count must be integer text; it becomes tempCount, the baseline for
				// the price delta.
				changeDialog(pos, Integer.parseInt(orderlist.get(pos).getCount()));
			}
		});
		return conventview;
	}

	public void changeDialog(final int pos, final int tempCount) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.change_num_dialog, null);
		final Dialog dialog = new Dialog(con, R.style.dialog);
		layout.setMinimumHeight(200);
		layout.setMinimumWidth(500);
		// Touching outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		final ImageView img_cancl = (ImageView) layout.findViewById(R.id.img_cancl);
		final ImageView add_iv_id = (ImageView) layout.findViewById(R.id.add_iv_id);
		final ImageView plus_iv_id = (ImageView) layout.findViewById(R.id.plus_iv_id);
		final EditText et_numbercount_id = (EditText) layout.findViewById(R.id.et_numbercount_id);
		RelativeLayout submit = (RelativeLayout) layout.findViewById(R.id.submit);
		dialog.setContentView(layout);
		et_numbercount_id.setText(tempCount + "");

		img_cancl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The checks run in order: empty, above 99, then positive, so zero and negative
				// values fall through to the last toast. Text that is not an integer makes
				// parseInt throw.
				if (!"".equals(et_numbercount_id.getText().toString())) {
					if (Integer.parseInt(et_numbercount_id.getText().toString()) > 99) {
						showToast(con.getString(R.string.order_limit));
					} else if (Integer.parseInt(et_numbercount_id.getText().toString()) > 0) {
						// 将输入的数字转成整形
						int mCount = Integer.parseInt(et_numbercount_id .getText().toString() + "")- tempCount;// 计算出表格中增加或减少的商品数量
						Intent it = new Intent();
						it.setAction("submitorder_update");
						it.putExtra("type", "1");
						it.putExtra("tag", position);
						it.putExtra("money", (mCount* Double.parseDouble(orderlist.get(pos).getPrice()) + ""));
						orderlist.get(pos).setCount(et_numbercount_id.getText().toString());
						// The cached order list is updated at the same group and item indexes so
						// it matches the displayed quantity.
						Constant.cacheOrderlist.get(Integer.parseInt(position)).getOrderList().get(pos).setCount(et_numbercount_id.getText().toString());
						SubmitOrderItemAdapter.this.notifyDataSetChanged();
						// The broadcast is sent last, after both lists hold the new count, because
						// the outer redraw rebuilds this adapter from the updated list.
						con.sendBroadcast(it);
						dialog.cancel();
					} else {
						showToast("数量不能为负数或0");
					}
				} else {
					showToast("数量不能为空");
				}
			}
		});

		add_iv_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!"".equals(et_numbercount_id.getText().toString())) {
					// The plus button raises the current value by one and does nothing when the
					// field is empty.
					count = Integer.valueOf(et_numbercount_id.getText()
							.toString().trim());
					count += 1;
					et_numbercount_id.setText(count + "");
				}
			}
		});

		plus_iv_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(et_numbercount_id.getText().toString())) {
					count = Integer.valueOf(et_numbercount_id.getText()
							.toString().trim());
					count -= 1;
					et_numbercount_id.setText(count + "");
				}
			}
		});

		et_numbercount_id.addTextChangedListener(new TextWatcher() {
			// Runs after onTextChanged has updated count, so the button states follow the new
			// value. At 1 minus is disabled, at 99 plus is disabled, and otherwise both work;
			// outside 1 to 99 a limit toast is shown.
			@Override
			public void afterTextChanged(Editable arg0) {
				// 设置数量限制（大于等于1，小于等于99时，加减都可用）
				if (count == 1) {// 当数量为1，只有增加可用
					plus_iv_id.setClickable(false);
					add_iv_id.setClickable(true);

				}
				// 只有减小可用
				else if (count == 99) {
					add_iv_id.setClickable(false);
					plus_iv_id.setClickable(true);
				}
				// 当数量大于1且小于99，加减都可用
				else {
					add_iv_id.setClickable(true);
					plus_iv_id.setClickable(true);
				}
				// 数量超出1到99时提示
				if (count > 99 || count < 1) {
					Toast.makeText(con, con.getString(R.string.order_limit), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if("".equals(et_numbercount_id.getText().toString().trim())){
					
				}else{
					// The parameter named count shadows the field, so the field is written through
					// SubmitOrderItemAdapter.this. An empty field leaves it unchanged.
					SubmitOrderItemAdapter.this.count = Integer
							.valueOf(et_numbercount_id.getText().toString().trim());
				}
			}
		});
		dialog.show();
	}

	class ViewHolder {
		TextView goods_name, goods_price;
		ImageView goods_image_view_id;
		LinearLayout show_update, goods_count;
		TextView goods_count_edit;
	}

	public void showToast(String content) {
		Toast.makeText(con, content, Toast.LENGTH_LONG).show();
	}
}
