/*
 * Binds each order to a row that shows its name, total, order number, optional freight and a pay
 * button. Each row also holds a nested goods list, driven by an OrderItemAdapter and sized by
 * summing its children's heights. Deletion runs in stages: a confirmation dialog, then a progress
 * dialog with the delete icon disabled, then del, which posts the request as a thread-pool task.
 * The task reports back through the main handler, which removes the row on success and re-enables
 * input. The fields canClick, callback, position and h are shared between these stages.
 */
package com.renrorio.snly.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.snly.R;
import com.renrorio.snly.activity.OrderInfoActivity;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.beans.PayBean;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.PayUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.CusGroupListView;
import com.renrorio.snly.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OrderAdapter extends BaseAdapter{

	/** 上下文 */
	Activity context;
	/** 数据源 */
	List<Order> list;
	/** 自定义适配器 */
	OrderItemAdapter adapter;
	/** 存放view */
	ViewHold h=null;
	/**
	 * Set false once a deletion is confirmed and back to true when the handler processes the
	 * reply, so the delete icon opens no new confirmation while a request is pending.
	 */
	private boolean canClick = true;
	/**
	 * Written only by changeSelectedPosition, which also forces a redraw.
	 */
	int pos=-1;
	/**
	 * Index of the order being deleted; the worker sets it just before posting message 11, and the
	 * handler reads it to pick the row to remove.
	 */
	int position;
	/**
	 * Result from Utils.analyCheck, where "1" means deleted and "2" means refused. It stays null
	 * when the response is empty or fails to parse, and then the handler shows no toast but still
	 * resets the UI.
	 */
	String callback;
	/**
	 * With no Looper argument, this Handler runs on the thread that builds the adapter, so the
	 * worker's results reach the views on that thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:
					if("1".equals(callback)){
						showToast(context.getString(R.string.del_succeed));
						if(list!=null){
							// Skips removal when the index is past the end, e.g. a list of 3 with
							// position 3.
							if(position<=list.size()-1){
								list.remove(position);
							}
							
						}
						OrderAdapter.this.notifyDataSetChanged();
					}else if("2".equals(callback)){
						showToast(context.getString(R.string.del_fial));
					}
					break;
				case 12:
					showToast(context.getResources().getString(R.string.net_work_not_use));
					break;
			}
			// Runs for both message kinds, so after success, failure or no network the progress
			// dialog closes and the delete icon in h works again.
			canClick = true;
			progressDialog.dismiss();
			h.order_deleted.setEnabled(true);
			h.order_deleted.setClickable(true);
			h.order_deleted.setFocusable(true);
		}
	};
	/** 线程池 */
	ThreadPoolManager manager=ThreadPoolManager.getInstance();
	private CustomProgressDialog progressDialog;
	public OrderAdapter(Activity context,List<Order> list){
		this.context=context;
		this.list=list;
		progressDialog = new CustomProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.load_ing));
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
		this.notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates its layout and caches the views in a ViewHold tag, and a recycled row
		// reuses that tag. In both cases the field h ends up pointing at the most recently bound
		// row, which the handler and setListViewHeight then use.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order, null);
			h=new ViewHold();
			h.item_name = (TextView) convertView.findViewById(R.id.item_name);
			h.totalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
			h.order_deleted = (ImageView) convertView.findViewById(R.id.order_deleted);
			h.listView = (CusGroupListView) convertView.findViewById(R.id.order_listView);
			h.text_pay = (TextView) convertView.findViewById(R.id.text_pay);
			h.order_number = (TextView) convertView.findViewById(R.id.order_number);
			h.show_postage = (TextView) convertView.findViewById(R.id.show_postage);
			h.pay = (LinearLayout) convertView.findViewById(R.id.pay);
			convertView.setTag(h);
			
		}else{
			h=(ViewHold) convertView.getTag();
		}
		if(list!=null&& list.size()!=0){
			// The literal string "null" is treated like a missing name and shows blank.
			if(list.get(position).getName()!=null&& !"null".equals(list.get(position).getName())){
				h.item_name.setText(list.get(position).getName());
			}else{
				h.item_name.setText("");
			}
			if(list.get(position).getTotalPrice()!=null&& !"".equals(list.get(position).getTotalPrice())){
				h.totalPrice.setText(list.get(position).getTotalPrice());
			}
			if(list.get(position).getOrderNum()!=null&& !"".equals(list.get(position).getOrderNum())){
				h.order_number.setText("订单号:"+list.get(position).getOrderNum());
			}
			if(list.get(position).getNature()!=null&& !"".equals(list.get(position).getNature())){
				
				// Nature "1" shows the freight line unless freight is "0.00" or "0"; e.g. freight
				// "8.00" gives "(运费: ￥8.00)". Any other nature hides it.
				if("1".equals(list.get(position).getNature())){
					h.show_postage.setVisibility(View.VISIBLE);
					if("0.00".equals(list.get(position).getFreight())||"0".equals(list.get(position).getFreight())){
						h.show_postage.setVisibility(View.GONE);
						
					}else{
						h.show_postage.setText("(运费: ￥"+list.get(position).getFreight()+")");
					}
				
				}else{
					h.show_postage.setVisibility(View.GONE);
				}
				
			}
			if(list.get(position).getPay()!=null&& !"".equals(list.get(position).getPay())){
				// Pay "1" hides the pay button; any other non-empty value shows it labelled "去支付".
				if("1".equals(list.get(position).getPay())){
					h.pay.setVisibility(View.GONE);
				}else{
					h.pay.setVisibility(View.VISIBLE);
					h.text_pay.setText("去支付");
				}
			}
		}
		// Each bind builds a fresh item adapter from this order's goods plus its pay and used
		// flags, which control the comment buttons in every goods row.
		adapter=new OrderItemAdapter(context,list.get(position).getOrderList(),list.get(position).getPay(),list.get(position).getUsed());
		h.listView.setAdapter(adapter);
		// Must follow setAdapter, because it measures rows from the adapter just assigned and
		// resizes h.listView.
		setListViewHeight();
		h.order_deleted.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(canClick){
					loginAlertDialog(position);
				}
				
			}
		});
		h.pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only empty strings are rejected here; otherwise name, total and order number go
				// into a PayBean for PayUtil.zhiFuBaoPay.
				if(!"".equals(list.get(position).getName())&&!"".equals(list.get(position).getTotalPrice())&&!"".equals(list.get(position).getOrderNum())){
					PayBean bean=new PayBean(list.get(position).getName(),list.get(position).getTotalPrice(),list.get(position).getOrderNum());
					PayUtil util=new PayUtil(context, bean);
					util.zhiFuBaoPay();
				}else{
					showToast(context.getString(R.string.order_wrong));
				}
			
		}
	});
		h.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pontion, long id) {
				Intent intent=new Intent(context, OrderInfoActivity.class);
				// Uses the outer order's position, not the tapped goods index, so every goods row
				// opens the same order.
				intent.putExtra("orderId", list.get(position).getOrderId());
				context.startActivity(intent);
				Log.i("wowo", "orderId"+list.get(position).getOrderId());
			}
		});
		return convertView;
	}
  /** 设置ListView的高度解决ScrollView止限listview只显示一行内容的问題 */
  public void setListViewHeight() {
	  // 获取ListView对应的Adapter
	  if(adapter!=null){
		  // Measures each row with zero specs (unspecified), then adds one divider between each
		  // pair of rows plus 3 px. For example, 3 rows of 100 px with divider 2 gives 300 + 4 + 3
		  // = 307.
		  int totalHeight = 0;
		  for (int i = 0, len =adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			  View listItem = adapter.getView(i, null, h.listView);
			  listItem.measure(0, 0); // 计算子项View 的宽高
			  totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		  }
		  ViewGroup.LayoutParams params = h.listView.getLayoutParams();
		  // With zero goods the divider term goes negative: with divider 2 the height is 0 - 2 + 3
		  // = 1.
		  params.height = totalHeight+ (h.listView.getDividerHeight() * (adapter.getCount() - 1))+3;
		  h.listView.setLayoutParams(params);
	  }
 
 }
  /** 删除订单 */
  public void delDialog(final int pos){
		// Confirmation with a custom layout. Confirming calls del directly, without the progress
		// dialog or the delete-icon lock that loginAlertDialog applies.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view= inflater.inflate(R.layout.del_dialog, null); 
		final Dialog dialog= new Dialog(context, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout layout_cancl=(LinearLayout) view.findViewById(R.id.layout_cancl);
		LinearLayout layout_sure =(LinearLayout) view.findViewById(R.id.layout_sure);
		TextView show_hint=(TextView) view.findViewById(R.id.show_hint);
		show_hint.setText(context.getString(R.string.dia_order));
		dialog.setContentView(view);
		layout_cancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
		layout_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				del(pos);
				dialog.cancel();
				
			}
		});
		dialog.show();
  }
  /** 给用户提示框 */
	public void loginAlertDialog(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.dia_order));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog and disabled icon come before del, and canClick is cleared,
				// so nothing else can be tapped until the handler resets them.
				progressDialog.show();
				h.order_deleted.setClickable(false);
				h.order_deleted.setEnabled(false);
				h.order_deleted.setFocusable(false);
				del(pos);
				canClick = false;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show(); // 显示出Builder对话框
	}
  private void del(final int pos){
		// When offline, no task starts and message 12 is posted at once.
		if(Utils.isNetworkEnable(context)){
			manager.addTask(new Runnable() {
				public void run() {
					// Cleared first so a previous request's result cannot be mistaken for this
					// one's.
					callback = null;
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id",context.getString(R.string.platform_id));
					pram.put("business_id",context.getString(R.string.business_id));
					pram.put("uid",SharePerfenceUtil.getUserInfo(context).getId());
					// The order is read from the list when the task runs, on the worker thread,
					// not when the dialog was confirmed.
					pram.put("orderNum",list.get(pos).getOrderNum()+"");
					String res = httpUtil.doPost(context.getString(R.string.ip)
							.concat(
									context.getString(R.string.deleteOrder_url)),
							pram);
					Log.i("wowo", "x" + res);
					if(res!=null&&!"".equals(res)){
						try {
							callback = Utils.analyCheck(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					// Set before the message is sent so the handler sees the index for this
					// request.
					position=pos;
					Message msg = Message.obtain();
					msg.obj=callback;
					msg.what =11;
					handler.sendMessage(msg);
				}
			});

		}else{
			Message msg = Message.obtain();
			msg.what = 12;
			handler.sendMessage(msg);
		}
		
	}
  public void showToast(String content){
	final Toast toast = Toast.makeText(context, content,
				Toast.LENGTH_LONG);
		toast.show();
 }
	/**
	 * Holds one row's views, looked up once when the row is inflated.
	 */
	class ViewHold{
		ImageView order_deleted,all_order_select;
		TextView totalPrice,item_name,text_pay,order_number,show_postage;
		CusGroupListView listView;
		LinearLayout pay;
	}
	
}
