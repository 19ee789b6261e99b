/*
 * Shows an ax item where the screen is touched. On each touch it picks one of four preloaded ax
 * bitmaps at random, calls the inherited shot() with sound index 14, and posts a message with what
 * = 1 to the shared handler. The message carries the touch position and the chosen bitmap. It also
 * records a dot in the shared manager while the gallery is shown or the camera is previewing.
 * stopDisplayItem does nothing.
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

class Ax extends Items {
	
	private Bitmap mAxBitmap1;
	private Bitmap mAxBitmap2;
	private Bitmap mAxBitmap3;
	private Bitmap mAxBitmap4;
	private SharedInstanceManager mManager;
	private Random rand;
	
	Ax(int _imageResource, SharedInstanceManager manager, soundService _soundInterface, DotView _dotView, Handler _handler, Context ctx)
	{
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);
		// soundIndex is inherited from Items; 14 is the value in force whenever shot() runs for
		// this item.
		soundIndex = 14;
		rand = new Random();
		mManager = manager;

    	// All four bitmaps are decoded once here, so each touch only picks one and loads no
    	// resources.
    	mAxBitmap1 = ((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.item_ax1)).getBitmap();
    	mAxBitmap2 = ((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.item_ax2)).getBitmap();
    	mAxBitmap3 = ((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.item_ax3)).getBitmap();
    	mAxBitmap4 = ((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.item_ax4)).getBitmap();
	}
	
	public void startDisplayItem(MotionEvent evt)
	{
		setUsedMissileFalse();
		
		// nextInt(5) gives 0 to 4, and make_random_item maps both 0 and 1 to the first bitmap. The
		// first image therefore shows with odds 2/5 and each of the others 1/5.
		int selectedItem = rand.nextInt(5);
		mBitmap = make_random_item(selectedItem);
		
		x = (int)evt.getX();
		y = (int)evt.getY();
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle mBundle = new Bundle();
		mBundle.putInt("POSITION_X",x);
		mBundle.putInt("POSITION_Y",y);
		mBundle.putParcelable("ITEM_BITMAP", mBitmap);
		msg.setData(mBundle);

		shot();
		mHandler.sendMessage(msg);
		
		// In the gallery the dot is stored relative to the dot view's start offset; while
		// previewing, raw touch coordinates are used. If neither flag is set, no dot is recorded.
		if(SharedInstanceManager.onGalleryShown)
			mManager.addDot( x-dotViewInterface.getStartX(), y-dotViewInterface.getStartY(),6,-1,0 );
		else if(SharedInstanceManager.onPreviewing)
			mManager.addDot( x,y,6,-1,0 );
	}
	
	public void stopDisplayItem()
	{
		
	}
	
	public Bitmap make_random_item(int selectedItem)	
	{
		Bitmap returnBitmap=null;
		
		switch(selectedItem)
		{
		case 1:
			returnBitmap = mAxBitmap1;
			break;
		case 2:
			returnBitmap = mAxBitmap2;
			break;
		case 3:
			returnBitmap = mAxBitmap3;
			break;
		case 4:
			returnBitmap = mAxBitmap4;
			break;
		default:
			returnBitmap = mAxBitmap1;
			break;
			
		}
		
		return returnBitmap;
	}

}
