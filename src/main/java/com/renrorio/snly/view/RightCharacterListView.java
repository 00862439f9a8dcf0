/*
 * A vertical strip of letters drawn in equal slices of the view's height; touching or dragging
 * over it reports each newly entered letter once, and lifting the finger resets the choice so the
 * same letter can be reported again on the next touch.
 */
package com.renrorio.snly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 城市列表右边的字母索引 */
public class RightCharacterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private String[] b = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setB(String[] b) {
		this.b = b;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (b.length == 0)
			return;
		// Each letter gets an equal slice with its baseline at the slice bottom, e.g. 27 letters
		// in 540 px give 20 px slices and put "A" at baseline 40.
		float h = (float) getHeight() / b.length;
		for (int i = 0; i < b.length; i++) {
			canvas.drawText(b[i], (getWidth() - paint.measureText(b[i])) / 2, h * i + h, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The drawing slices in reverse, e.g. y = 45 in 540 px gives 45 / 540 * 27 = 2.25, so
		// index 2, "B"; a touch above or below the view is out of range and ignored.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (c != choose && c >= 0 && c < b.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(b[c]);
			}
		}
		// Returns true without calling super, so this view takes the whole gesture and touch
		// listeners and onTouchEvent never see it.
		return true;
	}
}
