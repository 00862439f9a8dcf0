/*
 * Reuses the address-edit screen for adding an address by pointing url at addAddress_url before
 * the parent's onCreate runs, then replacing the page title.
 */
package com.renrorio.snly.activity;

import android.os.Bundle;

import com.renrorio.snly.R;

/**
 * 新增收货地址：与修改地址同一页面，提交到 addAddress_url
 */
public class AddAddressActivity extends UpdateAddressActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		url = R.string.addAddress_url;
		super.onCreate(savedInstanceState);
		page_title.setText(getString(R.string.address_add));
	}
}
