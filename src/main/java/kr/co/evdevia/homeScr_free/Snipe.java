/*
 * Handles a sniper-style touch item. A press stores the touch event and calls shot() with sound
 * index 1. A release, if a press is pending, calls shot() again with index 2, sends the
 * bullet-hole bitmap and its position to the handler, and may record a dot on the manager.
 */
package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

public class Snipe extends Items{
	private SharedInstanceManager mManager;
	/**
	 * Static, so every Snipe instance shares this flag, and each new instance clears it.
	 */
	private static boolean isPressed = false;
	
	Snipe(int imageResource, SharedInstanceManager manager, soundService soundInterface, 
			DotView dotView, Handler handler, Context ctx)
	{
		super(imageResource, manager, soundInterface, dotView, handler, ctx);
		mBitmap = ((BitmapDrawable)ctx.getResources()
				.getDrawable(R.drawable.bullet_hole01)).getBitmap();
		mManager = manager;
		
		isPressed = false;
	}

	@Override
	public void startDisplayItem(MotionEvent evt) {
		rEvt = evt;
		soundIndex = 1;
		isPressed = true;
		shot();
	}
	public void moveDisplayItem()
	{
		x = (int) rEvt.getX();
		y = (int) rEvt.getY();
	}
	
	public void isSetPressed(boolean b)
	{
		isPressed = b;
	}
	
	public boolean isGetPressed()
	{
		return isPressed;
	}
	@Override
	public void stopDisplayItem() {
		if(isPressed)
		{

			// Reads the event saved by startDisplayItem, so a release needs an earlier press.
			x = (int) rEvt.getX();
			y = (int) rEvt.getY();
			soundIndex = 2;
			shot();
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle mBundle = new Bundle();
			mBundle.putInt("POSITION_X", x);
			// The hole sits 70 pixels above the touch: a release at y=500 puts it at 430.
			mBundle.putInt("POSITION_Y", y-70);
			mBundle.putParcelable("ITEM_BITMAP", mBitmap);
			msg.setData(mBundle);
			mHandler.sendMessage(msg);
			if(mManager.getIsGalleryShown() == true)
			{
				// With the gallery shown, the dot is placed relative to the dot view's start
				// point. In preview it uses raw coordinates, and with neither shown no dot is
				// added.
				mManager.addDot(x - dotViewInterface.getStartX(), y-70 - dotViewInterface.getStartY(), 0, -1, 0);
			}
			else if(mManager.getOnPreviewing() == true)
			{
				mManager.addDot(x, y-70, 0, -1, 0);
			}
		}
		isPressed = false;
	}
}
