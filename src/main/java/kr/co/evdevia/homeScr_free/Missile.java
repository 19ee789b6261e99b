package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.Timer;

/**
 * Hits the touch point once, 2 s after launch, with a blast sound and animation.
 */
class Missile extends Items {
	private final int MISSILE_BOOM = 12;
	private Timer mTimer;

	// For Missile
	private int Orientation, StartX, StartY, Width, Height;
	private SharedInstanceManager mManager;

	/**
	 * Constructor
	 */
	Missile(int _imageResource, SharedInstanceManager manager,
			soundService _soundInterface, DotView _dotView, Handler _handler,
			Context ctx) {
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);
		mManager = manager;
	}

	@Override
	public void startDisplayItem(MotionEvent evt) {
		setUsedMissileTrue();
		// This is the launch sound. runTask switches to the blast sound, so it must be set again
		// on every launch.
		soundIndex = 11;

		//Set X,Y Points
		this.x = (int) evt.getX();
		this.y = (int) evt.getY();

		// View layout is captured now, so the blast uses the values from launch time.
		Orientation = SharedInstanceManager.ActivityOrientation;
		// set position
		StartX = dotViewInterface.getStartX();
		StartY = dotViewInterface.getStartY();

		Width = CuScreen.mGalleryImageWidth;
		Height = CuScreen.mGalleryImageHeight;

		// One timer thread per item serves every shot.
		if (mTimer == null)
			mTimer = new Timer();
		ShotTask mTask = new ShotTask(Missile.this);
		//Now make missile sound
		shot();
		//After 2 second prepare needed boom animation		
		mTimer.schedule(mTask, 2000);
	}

	/**
	 * Nothing happens on release, so a tap alone launches.
	 */
	@Override
	public void stopDisplayItem() {
		//When user just taps, animation is not called
	}

	/**
	 * RunTask,loads completed bitmap and add Dot Array
	 */
	@Override
	public void runTask() {
		Message msg = Message.obtain();
		msg.what = 1;

		Bundle mBundle = new Bundle();
		mBundle.putParcelable("ITEM_BITMAP", mBitmap);
		mBundle.putInt("Orientation", Orientation);
		mBundle.putInt("POSITION_X", x);
		mBundle.putInt("POSITION_Y", y);
		mBundle.putInt("StartX", StartX);
		mBundle.putInt("StartY", StartY);
		mBundle.putInt("Width", Width);
		mBundle.putInt("Height", Height);
		mBundle.putInt("SelectedItem", -1);
		mBundle.putInt("Degree", 0);
		msg.setData(mBundle);

		//Now make boom sound
		soundIndex = MISSILE_BOOM;
		shot();
		
		//Send Message For Boom Animation
		mHandler.sendMessageDelayed(msg, 100);

		// Control Gallery 
		if (mManager.getOnPreviewing()) {
			// Only preview records the hit; the gallery gets no dot here.
			mManager.addDot(x, y, 4, -1, 0);
		}
	}
}
