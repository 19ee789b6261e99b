/*
 * Fires one randomly chosen, randomly rotated image at a jittered touch point and reports it after
 * a delay. startDisplayItem picks the image and angle, copies the preview geometry into fields,
 * plays the sound and schedules a ShotTask on a shared Timer. About 1800 ms later the timer thread
 * calls runTask, which packs those fields and the rotated bitmap into a Bundle for the handler
 * and, while a preview is running, records a dot with the manager. The fields written in
 * startDisplayItem are the only channel to runTask, so they must be set before the task is
 * scheduled.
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

class Poop extends Items {
	
	/**
	 * Milliseconds between the shot sound and the call to runTask.
	 */
	private final int DELAY_TIME = 1800;
	
	private Timer mTimer;
	private Bitmap mPoopBitmap1;
	private Bitmap mPoopBitmap2;
	private Bitmap mPoopBitmap3;
	private Bitmap mPoopBitmap4;
	private int selectedItem;
	private int degree;
	private int Orientation;
	private int StartX;
	private int StartY;
	private int Width;
	private int Height;
	
	private Random rand = new Random(); 
	private SharedInstanceManager mManager;
	
	Poop(int _imageResource, SharedInstanceManager manager,
			soundService _soundInterface, DotView _dotView,
			Handler _handler, Context ctx) {
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);
		soundIndex = 18;
		
		mManager = manager;
		
		mPoopBitmap1 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.item_poop1)).getBitmap();
		mPoopBitmap2 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.item_poop2)).getBitmap();
		mPoopBitmap3 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.item_poop3)).getBitmap();
		mPoopBitmap4 = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.item_poop4)).getBitmap();
	}

	@Override
	public void startDisplayItem(MotionEvent evt) {
		setUsedMissileTrue();
		
		// Offsets each coordinate by a random -25..24 pixels, so a touch at x=100 lands between 75
		// and 124.
		x = shakeArmX((int)evt.getX());
		y = shakeArmY((int)evt.getY());
		
		// Index 0..3 selects one of the four bitmaps in make_random_item, and the same index goes
		// into the Bundle and the dot, so both show the same image.
		selectedItem = rand.nextInt(4);
		
		// Angle 0..358 degrees; mBitmap is replaced by its rotated copy.
		degree = rand.nextInt(359);
		mBitmap = make_random_item(selectedItem);
		mBitmap = ImageUtils.rotateBitmap(mBitmap, degree);
		
		// preview 관련 정보를 Handler에게 전해주기 위해 복사해 놓음
		Orientation = SharedInstanceManager.ActivityOrientation;
		StartX = dotViewInterface.getStartX();
		StartY = dotViewInterface.getStartY();
		Width = CuScreen.mGalleryImageWidth;
		Height = CuScreen.mGalleryImageHeight;
		
		// delayed task 정의
		// One timer thread per item serves every shot.
		if (mTimer == null)
			mTimer = new Timer();
		ShotTask mTask = new ShotTask(this);
		
		// sound effect
		shot();
		
		// run the delayed task after DELAY_TIME ms
		mTimer.schedule(mTask, DELAY_TIME);
	}

	@Override
	public void stopDisplayItem() {
	}

	@Override
	public void runTask() {
		Message msg = Message.obtain();
		msg.what = 1;

		Bundle mBundle = new Bundle();
		mBundle.putInt("POSITION_X", x);
		mBundle.putInt("POSITION_Y", y);
		
		mBundle.putInt("Orientation", Orientation);
		mBundle.putInt("POSITION_X", x);
		mBundle.putInt("POSITION_Y", y);
		mBundle.putInt("StartX", StartX);
		mBundle.putInt("StartY", StartY);
		mBundle.putInt("Width", Width);
		mBundle.putInt("Height", Height);
		mBundle.putInt("SelectedItem", selectedItem);
		mBundle.putInt("Degree", degree);
		mBundle.putParcelable("ITEM_BITMAP", mBitmap);
		msg.setData(mBundle);

		// Posted to mHandler with what=1 after 100 ms, while the preview dot below is added at
		// once, on the timer thread.
		mHandler.sendMessageDelayed(msg, 100);
		if (mManager.getOnPreviewing()) {
			mManager.addDot(x, y, 10, selectedItem, degree);
		}
	}
	
	/**
	 * Maps 0..3 to the four bitmaps loaded in the constructor; any other index falls back to the
	 * first.
	 */
	public Bitmap make_random_item(int selectedItem){
		switch(selectedItem){
		case 0:
			return mPoopBitmap1;
		case 1:
			return mPoopBitmap2;
		case 2:
			return mPoopBitmap3;
		case 3:
			return mPoopBitmap4;
		default:
			return mPoopBitmap1;
		}

	}
	
	private int shakeArmX(int orgX){
	    int factor = rand.nextInt(50) - 25;
	    return orgX + factor;
	}
	
	private int shakeArmY(int orgY){
	    int factor = rand.nextInt(50) - 25;
	    return orgY + factor;
	}
}
