package kr.co.evdevia.homeScr_free;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays its frames once and runs the finish callback when the last frame's time is over.
 */
public class CustomAnimationDrawable extends AnimationDrawable {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mFinishCallback;

	public CustomAnimationDrawable() {
		setOneShot(true);
	}

	public void setOnFinishCallback(Runnable callback) {
		mFinishCallback = callback;
	}

	@Override
	public void start() {
		super.start();
		int total = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) {
			total += getDuration(i);
		}
		mHandler.postDelayed(mFinishCallback, total);
	}
}
