/*
 * Implements the gun item: touching starts a Timer that schedules a ShotTask at once and then
 * every 150 ms. Each runTask call fires one shot while the stored event is not ACTION_UP. A shot
 * plays sound 0, jitters the touch point by the current fireCount, posts a random bullet-hole
 * bitmap to the handler and records a type-0 dot. stopDisplayItem cancels the timer and resets the
 * count.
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

/**
 * Touch to fire gun shots repeatedly on a timer until the touch is released.
 */

class Gun extends Items {
	
	private Timer mTimer;
	private SharedInstanceManager mManager;
	private Bitmap bh1;
	private Bitmap bh2;
	private Bitmap bh3;
	private Bitmap bh4;
	private Bitmap bh5;
	
	private int fireCount = 0;
	private Random rand;
	
	Gun(int _imageResource, SharedInstanceManager manager, soundService _soundInterface, DotView _dotView, Handler _handler, Context ctx){
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);
		soundIndex = 0;
		rand = new Random();
		mManager = manager;
		bh1 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bullet_hole01)).getBitmap();
        bh2 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bullet_hole02)).getBitmap();
        bh3 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bullet_hole03)).getBitmap();
        bh4 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bullet_hole04)).getBitmap();
        bh5 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.bullet_hole05)).getBitmap();	
	}
	

	@Override
	public void startDisplayItem(MotionEvent evt) {
		this.setUsedMissileFalse();
		rEvt = evt;
		
		mTimer = new Timer();
        ShotTask mTask = new ShotTask(Gun.this);
        mTimer.schedule(mTask, 0, 150);
        fireCount = 0;
		
	}

	@Override
	public void stopDisplayItem() {
		// The null check lets stopDisplayItem be called before any start, or twice, without
		// effect.
		if(mTimer!= null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		fireCount = 0;
	}

	@Override
	public void runTask()
	{
		if(rEvt.getAction() != MotionEvent.ACTION_UP){
			// fireCount rises before the jitter is computed, so the first shot uses count 1.
			fireCount++;
            x = shakeArmX((int)rEvt.getX());
            y = shakeArmY((int)rEvt.getY());
            shot();
            
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle mBundle = new Bundle();
            mBundle.putInt("POSITION_X", x);
            mBundle.putInt("POSITION_Y", y);
            mBitmap = make_random_item();
            mBundle.putParcelable("ITEM_BITMAP", mBitmap);
			msg.setData(mBundle);
			mHandler.sendMessage(msg);
			
			if(mManager.getIsGalleryShown()){
	        	   // Gallery coordinates are stored relative to the DotView image origin; the dot
	        	   // has no second index (−1) and angle 0.
	        	   mManager.addDot(x - dotViewInterface.getStartX(), y - dotViewInterface.getStartY(), 0, -1, 0);
	           }else if(mManager.getOnPreviewing()){
	               mManager.addDot(x, y, 0, -1, 0);
	           }
    	}
	}
	
	public Bitmap make_random_item(){
		Bitmap curBitmap;
        // nextInt(5) returns 0–4, one value per bullet-hole bitmap, so each is picked with equal
        // chance.
        int selectedGun = rand.nextInt(5);
                
        switch(selectedGun)
        {
        	case 0:
        		curBitmap = bh1;
        		break;
        	case 1:
        		curBitmap = bh2;
        		break;
        	case 2:
        		curBitmap = bh3;
        		break;
        	case 3:
        		curBitmap = bh4;
        		break;
        	case 4:
        		curBitmap = bh5;
        		break;
        	default:
        		curBitmap = bh1;
        }
        return curBitmap;
	}
	
	private int shakeArmX(int orgX)
	{
		int factor;
		// Horizontal spread widens with the shot count: counts 1–2 give −3 to 1, 3–6 give −10 to
		// 9, 7–11 give −15 to 14, and 12 on give −25 to 24.
		if ( fireCount < 3){
			factor = rand.nextInt(5) - 3;
		}else if ( fireCount < 7){
			factor = rand.nextInt(20) - 10;
		}else if ( fireCount < 12){
			factor = rand.nextInt(30) - 15;
		}else{
			factor = rand.nextInt(50) - 25;
		}
		return orgX + factor;
	}
	
	private int shakeArmY(int orgY)
	{
		int factor;
		// After the first two shots the vertical offsets are negative and grow: counts 3–6 give
		// −18 to −14, 7–11 give −37 to −23, and 12 on give −65 to −41, so later shots land higher.
		// For example, the fifth shot at y = 200 lands between 182 and 186.
		if ( fireCount < 3){
			factor = rand.nextInt(5) - 3;
		}else if ( fireCount < 7){
			factor = rand.nextInt(5) - 18;
		}else if ( fireCount < 12){
			factor = rand.nextInt(15) - 37;
		}else{
			factor = rand.nextInt(25) - 65;
		}
		return orgY + factor;
	}

}
