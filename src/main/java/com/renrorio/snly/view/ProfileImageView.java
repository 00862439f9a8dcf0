/*
 * Shows its image clipped to the largest circle centred in the view. On API levels above 10 the
 * constructor moves the view to a software layer, so that the canvas path clip used in onDraw is
 * drawn by the software renderer.
 */
package com.renrorio.snly.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * 
 * @ClassName: ProfileImageView
 * @Description:重绘图像
 * 
 */
public class ProfileImageView extends ImageView
{

    private Path       mPath = new Path();


    @SuppressLint("NewApi")
    public ProfileImageView(Context context, AttributeSet attrs, int defStyle)
    {
    	super(context, attrs, defStyle);
    	
    	Log.i("wowo", "int"+Build.VERSION.SDK_INT);
    	// Layer types exist only from API 11; GINGERBREAD_MR1 is API 10, so older devices skip the
    	// call.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
    		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ProfileImageView(Context context)
    {
        this(context, null);
    }

    public ProfileImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    protected void onDraw(Canvas canvas)
    {
        // Integer division happens before the float conversion, so a width of 101 gives x = 50.0.
        float x = getMeasuredWidth() / 2;
        float y = getMeasuredHeight() / 2;
        // The radius is half the shorter side: a 200x120 view gives radius 60, and the circle
        // touches the top and bottom edges.
        float radius = (x < y) ? x : y;
        // Resetting clears the previous frame's circle, so circles do not pile up in the path
        // across redraws.
        mPath.reset();
        mPath.addCircle(x, y, radius, Path.Direction.CCW);
        // The clip must come before super.onDraw so the image is painted only inside the circle.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

  public  interface LockScreenLayoutListener
    {
        public void onUnLock();
    }

}
