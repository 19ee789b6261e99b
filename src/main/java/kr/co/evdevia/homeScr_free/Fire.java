/*
 * Handles a tap with the fire item. It plays sound 15, picks one of three burn-mark bitmaps, tilts
 * it by a random angle and posts it to the handler for drawing after 700 ms. It also records a
 * type-7 dot with the same choice and angle in the shared manager. Each tap produces one mark, and
 * stopDisplayItem only drops the stored event.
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

public class Fire extends Items{

	Timer mTimer;
	private SharedInstanceManager mManager;
	private Bitmap mBurnedBitmap1;
	private Bitmap mBurnedBitmap2;
	private Bitmap mBurnedBitmap3;
	
	private int fireCount = 0;
	
	private Random rand;
	
	private int Degree;
	
	Fire(int _imageResource, SharedInstanceManager manager, soundService _soundInterface, DotView _dotView, Handler _handler, Context ctx){
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);
		this.soundIndex = 15;
        this.fireCount = 0;
        rand = new Random();
        mManager = manager;
        mBurnedBitmap1 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.burn_01)).getBitmap();
        mBurnedBitmap2 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.burn_02)).getBitmap();
        mBurnedBitmap3 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.burn_03)).getBitmap();
	}

	@Override
	public void startDisplayItem(MotionEvent evt) {
		this.setUsedMissileFalse();
		rEvt = evt;
		// The mark is drawn 40 above the touch and the dot is saved 20 above it. tempY is clamped
		// at 0, so a touch at y = 30 gives tempY 0 and a dot at y = 20, while y = 100 gives 60 and
		// 80.
		int tempY = (int)rEvt.getY() - 40;
		if( tempY < 0)
			tempY = 0;
        shot();
        fireCount++;
        
        int selectedItem = rand.nextInt(3);
        
        // nextInt(60) gives 0–59, so after subtracting 30 the angle is in −30 to 29.
        Degree = rand.nextInt(60);
        Degree -= 30;
        
        mBitmap = this.make_random_item(selectedItem);
        mBitmap = ImageUtils.rotateBitmap(mBitmap, Degree);
        
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle mBundle = new Bundle();
        mBundle.putInt("POSITION_X", (int)rEvt.getX());
        mBundle.putInt("POSITION_Y", tempY);
        mBundle.putParcelable("ITEM_BITMAP", mBitmap);
		msg.setData(mBundle);
		mHandler.sendMessageDelayed(msg, 700);
		
		// In gallery mode the dot is stored relative to the DotView image origin; if neither
		// gallery nor preview is active, no dot is recorded.
		if(SharedInstanceManager.onGalleryShown)
        {
        	mManager.addDot((int)rEvt.getX() - dotViewInterface.getStartX(), tempY + 20 - dotViewInterface.getStartY(), 7, selectedItem, Degree);
        }else if(SharedInstanceManager.onPreviewing){
            mManager.addDot((int)rEvt.getX(), tempY + 20, 7, selectedItem, Degree);
        }
	}

	@Override
	public void stopDisplayItem() {
		rEvt = null;
	}
	
	public Bitmap make_random_item(int selectedItem){

        return switch (selectedItem) {
			case 0 -> mBurnedBitmap1;
			case 1 -> mBurnedBitmap2;
			case 2 -> mBurnedBitmap3;
			default -> mBurnedBitmap1;
		};
	}

}
