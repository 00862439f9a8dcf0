/*
 * Shows the about-us page: after a connectivity check it opens a progress dialog and queues a
 * worker task on the inherited manager, which posts platform_id and business_id and parses the
 * reply into aboatWe. The task then sends message 0 to handler, which was created with the
 * activity and so runs on its thread. There the dialog is closed and either the four text views
 * are filled or a hint toast is shown.
 */
package com.renrorio.snly.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.AboatWe;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 关于我们：显示 regarding_url 返回的内容
 */
public class AboatWeActivity extends StsActivity {

	/**
	 * Written by the worker task and read by handler after message 0; it stays null when parsing
	 * throws, which the handler treats as no data.
	 */
	AboatWe aboatWe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		findViewById(R.id.back_img_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a network the page stays empty, and neither the request nor the progress dialog
		// is started.
		if (!isNetworkConnected(getApplicationContext())) {
			showToast(getString(R.string.net_work_not_use));
			return;
		}
		startProgressDialog();
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				// A blocking POST on the worker thread; the URL is the ip string joined directly
				// with the regarding_url path.
				String res = new HttpUtil().doPost(getString(R.string.ip).concat(getString(R.string.regarding_url)), pram);
				try {
					aboatWe = Utils.analyAboatWe(res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after a parse failure too, so the progress dialog is closed in that case as
				// well.
				handler.sendEmptyMessage(0);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			// Null here covers a parse exception, so a hint toast replaces the content and the
			// text views keep their layout defaults.
			if (aboatWe == null) {
				showToast(getString(R.string.not_aboat_hint_data));
				return;
			}
			((TextView) findViewById(R.id.aboat_content)).setText(aboatWe.getContent());
			((TextView) findViewById(R.id.aboat_contact)).setText(getString(R.string.aboat_user) + aboatWe.getContact());
			((TextView) findViewById(R.id.aboat_tel)).setText(getString(R.string.aboat_tel) + aboatWe.getTel());
			((TextView) findViewById(R.id.aboat_email)).setText(getString(R.string.aboat_email) + aboatWe.getEmail());
		}
	};
}
