/*
 * A CheckBox that passes context and XML attributes straight to CheckBox and adds no behaviour.
 */
package com.renrorio.snly.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** 开关按钮（推送开关） */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
