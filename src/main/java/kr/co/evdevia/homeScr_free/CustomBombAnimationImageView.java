/*
 * ImageView whose background plays a 27-frame bomb explosion at 70 ms per frame, about 1890 ms in
 * all. The constructor gives the drawable a CustomBombAnimationListener as its finish callback and
 * points that listener at this view. The listener's run() can then stop the animation and remove
 * the view from its root. StopAnimation clears the drawable and background, and a second call does
 * nothing.
 */
package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CustomBombAnimationImageView extends ImageView {
	private CustomAnimationDrawable mCustomAnimationDrawable;
	private Resources res;
	
	public CustomBombAnimationImageView(Context context, ViewGroup.LayoutParams params, CustomBombAnimationListener callback) 
	{
		super(context);
		
		res = context.getResources();
		mCustomAnimationDrawable = new CustomAnimationDrawable();
		
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_01), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_02), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_03), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_04), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_05), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_06), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_07), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_08), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_09), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_10), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_11), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_12), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_13), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_14), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_15), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_16), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_17), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_18), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_19), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_20), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_21), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_22), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_23), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_24), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_25), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_26), 70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.bomb_27), 70);
		
		
		// mBombView is assigned here because the listener may have been built before this view
		// existed.
		mCustomAnimationDrawable.setOnFinishCallback(callback);
		callback.mBombView = this;
		
		setLayoutParams(params);
		// The animation is set as the background, not as the image content.
		setBackgroundDrawable(mCustomAnimationDrawable);
		
	}
	
	public void StartAnimation()
	{
		mCustomAnimationDrawable.start();
	}
	
	public void StopAnimation()
	{
		// The null check makes repeated stops harmless, as when both the listener and other code
		// stop the same view.
		if(mCustomAnimationDrawable != null)
	 	{
			mCustomAnimationDrawable.stop();
			mCustomAnimationDrawable = null;
			setBackgroundDrawable(null);
	 	}	
	}
	
	/**
	 * Must not be called after StopAnimation, which sets the drawable this reads to null.
	 */
	public boolean isRunning()
	{
		return mCustomAnimationDrawable.isRunning();
	}
}
