/*
 * Places a randomly rotated burn mark 30 px above the touch point. It calls shot() at once with
 * sound index 3 and schedules a one-off Timer task 600 ms later. The draw message (what = 1, with
 * position and bitmap) is delayed 800 ms. runTask sets soundIndex to one of the four values in
 * RandomExplode and calls shot() again.
 */
package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.Random;
import java.util.Timer;

public class Bomb extends Items
{
	private Bitmap mBurnedBitmap3;
	private Random rand;
	private int Degree;
	private SharedInstanceManager mManager;
	private int[] RandomExplode = {4, 5, 6, 7};
	
	private Timer mTimer;
	
	
	Bomb(int imageResource, SharedInstanceManager manager, soundService _soundInterface, DotView _dotView, Handler _handler, Context ctx)
	{
		super(imageResource, manager, _soundInterface, _dotView, _handler,ctx);
		soundIndex = 3;
		mManager = manager;
		rand = new Random();
		
		mBurnedBitmap3 = ((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.burn_03)).getBitmap();
		
	}

	public void startDisplayItem(MotionEvent evt)
	{
		setUsedMissileFalse();
		// Reset on every touch because runTask leaves soundIndex at one of the explode values.
		soundIndex = 3;
		x = (int)evt.getX();
		y = (int)evt.getY()-30;
		// Gives 0 to 2. It is passed to addDot only in the gallery branch; the preview branch
		// passes -1.
		int selectedItem = rand.nextInt(3);
		// nextInt(359) gives 0 to 358 degrees. The same angle rotates the bitmap and is stored
		// with the dot.
		Degree = rand.nextInt(359);
		mBitmap = mBurnedBitmap3;
		mBitmap = ImageUtils.rotateBitmap(mBitmap, Degree);
		
		shot();
		
		// A new Timer is created on each touch, so one touch's task runs independently of the
		// others.
		mTimer = new Timer();
		ShotTask mTask = new ShotTask(this);
		mTimer.schedule(mTask, 600);
		
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle mBundle = new Bundle();
		mBundle.putInt("POSITION_X",x);
		mBundle.putInt("POSITION_Y",y);
		mBundle.putParcelable("ITEM_BITMAP", mBitmap);
		msg.setData(mBundle);
		
	
		mHandler.sendMessageDelayed(msg, 800);
		
		if(SharedInstanceManager.onGalleryShown)
			mManager.addDot( x-dotViewInterface.getStartX(), y-dotViewInterface.getStartY(),2,selectedItem,Degree );
		else if(SharedInstanceManager.onPreviewing)
			mManager.addDot( x,y,2,-1,Degree );
		
		
	}
	
	public void runTask()
	{
		// Gives 0 to 3, one index per entry of RandomExplode. For example, Selected = 2 sets
		// soundIndex to 6.
		int Selected = rand.nextInt(4);
		soundIndex = RandomExplode[Selected];
		shot();
	}
	
	public void stopDisplayItem()
	{
		
	}

}
