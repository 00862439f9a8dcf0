/*
 * Lists saved delivery addresses. Each row shows the contact details, an image for the default
 * address, a delete button and an edit button. Edit opens UpdateAddressActivity with the address
 * fields as extras, then finishes the hosting Activity. Delete goes through a confirmation dialog,
 * then del, which posts to the server on the ThreadPoolManager pool and sends message 11 with the
 * server's answer, or message 12 when there is no network. The main-thread handler then shows a
 * toast, may broadcast "address_del", and turns the delete controls back on. The fields h,
 * callback, position and canClick are shared between these steps and the worker thread.
 */
package com.renrorio.snly.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.snly.R;
import com.renrorio.snly.activity.UpdateAddressActivity;
import com.renrorio.snly.beans.Address;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAddressAdapter extends BaseAdapter {
	List<Address> addresslist;
	LayoutInflater inflater;
	ListView listView;
	Context con;
	int position=0;
	String uid;
	 /**
	  * Holds the holder from the most recent getView call. The dialog and the handler use it to
	  * turn the delete button off and on.
	  */
	 ViewHolder h=null;
	 JSONArray js=new JSONArray();
	 String callback;
	 /**
	  * Set to false while a delete is in progress, so further delete clicks do not open a new
	  * dialog until the handler sets it back to true.
	  */
	 private boolean canClick=true;
	 ThreadPoolManager manager;//线程池
	public MyAddressAdapter(Context con, List<Address> addresslist,
			ListView listView,String uid,String deleSer) {
		// The handler field is set up before this constructor body runs. Its no-argument Handler
		// binds to the constructing thread's Looper, so the adapter must be created on the main
		// thread.
		manager = ThreadPoolManager.getInstance();
		this.addresslist = addresslist;
		inflater = LayoutInflater.from(con);
		this.listView = listView;
		progressDialog=new CustomProgressDialog(con);
		progressDialog.setMessage(con.getResources().getString(R.string.load_ing));
		this.con = con;
		this.uid=uid;
	}

	@Override
	public int getCount() {
		return addresslist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return addresslist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myaddress_item, null);
			h = new MyAddressAdapter.ViewHolder();
			h.address_info = (TextView) convertView.findViewById(R.id.address_info);
			h.address_del=(ImageView) convertView.findViewById(R.id.address_del);
			h.address_select=(ImageView) convertView.findViewById(R.id.address_select);
			h.revise=(ImageView) convertView.findViewById(R.id.revise);
			convertView.setTag(h);
		}
		else 
		{
			h = (ViewHolder) convertView.getTag();
		}
		// The contact line is built only when the contact is neither null nor empty. It joins
		// contact, phone, area and address with two spaces.
		if (addresslist.size()>0) 
		{
			if (!(addresslist.get(pos).getContact()==null)&&!"".equals(addresslist.get(pos).getContact())) 
			{
				h.address_info.setText(""+addresslist.get(pos).getContact()+"  "+addresslist.get(pos).getTel()+"  "+addresslist.get(pos).getArea()+"  "+addresslist.get(pos).getAddress());
			}
			// A def value of "1" marks the default address with the selected image, and any other
			// value shows the unselected one.
			if ("1".equals(addresslist.get(pos).getDef()))
			{
				h.address_select.setImageResource(R.drawable.select_goods_btn);
			}
			else
			{
				h.address_select.setImageResource(R.drawable.unselect_goods_btn);
			}
		}
		h.address_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (canClick) 
				{
					// The listener captures pos, so the confirmation acts on the row that was
					// tapped.
					loginAlertDialog(pos);
				}
			}
		});
		//进入修改收货地址页面
		h.revise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(con, UpdateAddressActivity.class);
				it.putExtra("name", addresslist.get(pos).getContact());
				it.putExtra("tel", addresslist.get(pos).getTel());
				it.putExtra("area",addresslist.get(pos).getArea());//区域
				it.putExtra("info", addresslist.get(pos).getAddress());
				it.putExtra("id",addresslist.get(pos).getId());
				// Casting con to Activity means the adapter must be built with an Activity
				// context, or this click throws ClassCastException.
				con.startActivity(it);
				((Activity)con).finish();
			}
		});
		return convertView;
	}
	//删除收货地址
	public void delDialog(final int pos )
	{
		// Builds a confirmation from the del_dialog layout. Unlike loginAlertDialog, its confirm
		// button calls del without showing progress or changing canClick.
		final AlertDialog builder=new AlertDialog.Builder(con).create();
		LayoutInflater inflater =(LayoutInflater) con.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.del_dialog, null);
		view.setMinimumHeight(200);
		view.setMinimumWidth(500);
		LinearLayout layout_cancl=(LinearLayout) view.findViewById(R.id.layout_cancl);
		LinearLayout layout_sure=(LinearLayout) view.findViewById(R.id.layout_sure);
		TextView  show_hint=(TextView) view.findViewById(R.id.show_hint);
		show_hint.setText(con.getString(R.string.dia_address));
		builder.setView(view);
		layout_cancl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				builder.cancel();
			}
		});	
		    layout_sure.setOnClickListener(new View.OnClickListener() {
			  @Override
		      public void onClick(View arg0) {
			    del(pos);
				builder.cancel();
					}
				});
		builder.show();
	}
	/**
	 * Confirm shows the progress dialog, turns off the delete controls in h, and starts del. It
	 * sets canClick only after del is called. Cancel just closes the dialog.
	 */
	public void loginAlertDialog(final int pos)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setMessage(con.getString(R.string.dia_address));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.show();
				// 点击确定后的设置按钮的状态
				h.address_del.setClickable(false);
				h.address_del.setEnabled(false);
				h.address_del.setFocusable(false);
				del(pos);
				canClick=false;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	private void del(final int pos)
	{
		// Without a network no request is made. Message 12 goes straight to the handler, which
		// resets the controls and shows the network toast.
		if (Utils.isNetworkEnable(con)) 
		{
			
		
		manager.addTask(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				//删除收货地址
				HttpUtil httpUtil = new HttpUtil();
				String res = null;
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id",con.getString(R.string.platform_id));
				pram.put("business_id",con.getString(R.string.business_id));
				// The uid sent comes from the user stored in SharePerfenceUtil, not from the uid
				// passed to the constructor.
				pram.put("uid",SharePerfenceUtil.getUserInfo(con).getId());
				pram.put("id",addresslist.get(pos).getId()+"");
				 res=httpUtil.doPost(con.getString(R.string.ip)+con.getString(R.string.deleteAddress_url) , pram);
				 // When the response is null or empty, callback is not reassigned, and the message
				 // carries the value left over from an earlier delete.
				 if (res!=null&&!"".equals(res)) 
				 {
					 try {
						callback=Utils.analyCheck(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Records which row was deleted, for the handler to read on the main thread.
				position=pos;
				 Message message=Message.obtain();
				 message.obj=callback;
				 message.what=11;
				 handler.sendMessage(message);
			}
		});
		}
		else
		{
			Message message = Message.obtain();
			message.what = 12;
			handler.sendMessage(message);
		}
	}
	 /**
	  * Runs on the constructing thread's Looper, so the view and toast calls below are made on the
	  * main thread.
	  */
	 private Handler handler = new Handler() 
	 {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11:
					if ("1".equals(callback)) 
					{
						showToast(con.getString(R.string.del_succeed));
						// The broadcast is sent only for an index within the list. For example,
						// with 3 addresses, position 2 passes (2 <= 2) and sends id "2", while
						// position 3 is skipped. The id extra is the list index, not the address
						// id.
						if(addresslist!=null && position<=(addresslist.size()-1))
						{
							con.sendBroadcast(new Intent("address_del").putExtra("type", "1").putExtra("id", position + ""));
						}
						// This redraws the rows, but the list itself is not changed here.
						notifyDataSetChanged();
					}
					else if ("2".equals(callback))
					{
						showToast(con.getString(R.string.del_fial));
					}
					break;
					case 12:
						Toast.makeText(con, con.getResources().getString(R.string.net_work_not_use), Toast.LENGTH_SHORT).show();
						break;
				default:
					break;
				}
				 // Every message type reaches this point, so the controls are turned back on after
				 // success, failure or no network.
				 canClick=true;
				progressDialog.dismiss();
				// 恢复删除按钮的状态
				h.address_del.setClickable(true);
				h.address_del.setEnabled(true);
				h.address_del.setFocusable(true);
			}
	 };
	public void showToast(String content)
	{
		Toast.makeText(con, content, Toast.LENGTH_LONG).show();
	}
	private CustomProgressDialog progressDialog;
	/**
	 * Cached child views of one address row.
	 */
	class ViewHolder {
		TextView address_info;
		ImageView address_del;
		ImageView revise;
		ImageView address_select;
	}

}
