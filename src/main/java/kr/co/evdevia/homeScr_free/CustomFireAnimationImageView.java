/*
 * Wraps a 25-frame fire animation in an ImageView: the constructor loads the frames, attaches the
 * caller's finish listener and applies the given layout params, then StartAnimation runs the
 * sequence and StopAnimation tears it down. The listener is given a reference to this view through
 * its fireView field, and the animation is set as the view's background, so it is drawn at the
 * view's size.
 */
package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CustomFireAnimationImageView extends ImageView{
	
	/**
	 * Set in the constructor and cleared by StopAnimation; the other methods use it without a null
	 * check, so once stopped this view cannot be started again and isRunning throws
	 * NullPointerException.
	 */
	private CustomAnimationDrawable mCustomAnimationDrawable;
	private Resources res;
	
	public CustomFireAnimationImageView(Context context, ViewGroup.LayoutParams ParamsBitmap, CustomAnimationListener callback)
	{
		super(context);
		res = context.getResources();
		mCustomAnimationDrawable = new CustomAnimationDrawable();
		// Frames play in the order added, fire_01 through fire_25, each with duration 70, so one
		// pass lasts 25 × 70 = 1750 in the same units.
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_01),70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_02),70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_03),70);
		mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_04),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_05),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_06),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_07),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_08),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_09),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_10),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_11),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_12),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_13),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_14),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_15),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_16),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_17),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_18),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_19),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_20),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_21),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_22),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_23),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_24),70);
    	mCustomAnimationDrawable.addFrame(res.getDrawable(R.drawable.fire_25),70);
		 
		mCustomAnimationDrawable.setOnFinishCallback(callback);
		// The listener keeps a reference to this view; callback must be non-null here because its
		// field is written directly.
		callback.fireView = this;
		
		setLayoutParams(ParamsBitmap);
		
		setBackgroundDrawable(mCustomAnimationDrawable);
	}
	
	public void StartAnimation()
	{
		mCustomAnimationDrawable.start();
	}
	
	public void StopAnimation()
	{
		// The null check makes every call after the first do nothing, and clearing the background
		// removes the frames from display.
		if(mCustomAnimationDrawable != null){
		        mCustomAnimationDrawable.stop();
		        mCustomAnimationDrawable = null;
		        setBackgroundDrawable(null);
		}
		
	}
	
	public boolean isRunning()
	{
		return mCustomAnimationDrawable.isRunning();
	}
	
}
