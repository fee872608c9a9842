/*
 * Watches device tilt and flips the activity between sensor portrait and reverse portrait. Each
 * sensor angle falls into an upright band, an upside-down band, or neither. The requested
 * orientation changes only when it currently holds the opposite portrait value, so repeated
 * callbacks within the same band do nothing.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

public class MyOrientoinListener extends OrientationEventListener {

	private Activity context;
	private static final String TAG = MyOrientoinListener.class.getSimpleName();

	/**
	 * Casts directly, so a context that is not an Activity throws ClassCastException here.
	 */
	public MyOrientoinListener(Context context) {
		super(context);
		this.context=(Activity) context;
		
	}

	/**
	 * A context that is not an Activity leaves the field null, and the first orientation callback
	 * then fails.
	 */
	public MyOrientoinListener(Context context, int rate) {
		super(context, rate);
		if (context instanceof Activity) {
			this.context = (Activity) context;
		}
	}

	@Override
	public void onOrientationChanged(int orientation) {

		int requestedOrientation = context.getRequestedOrientation();  //当前请求的屏幕方向

		// The upright band is 0–44 and 316–359 degrees; upside down is 136–224. Angles in between,
		// and -1 for an unknown orientation, change nothing. For example, an angle of 180 while
		// SENSOR_PORTRAIT is requested switches to REVERSE_PORTRAIT.
		if (orientation >= 0 && orientation < 45 || orientation > 315){  //接近0度，视为正向竖屏

			// Any other requested value, such as plain PORTRAIT, is left untouched in either band.
			if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
				Log.d(TAG, "设置竖屏");
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}else if (orientation >135 && orientation < 225){  //135~225识别为反向竖屏

			if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
				Log.d(TAG, "反向竖屏");
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}

		}

	}
}
