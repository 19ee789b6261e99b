package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.MotionEvent;

/**
 * Base of every effect item. A touch starts and stops the item; its marks are drawn by handing a
 * message to mHandler, and shot() plays its sound through the bound sound service.
 */
abstract class Items {
	/**
	 * Vibration of one shot while the item fires without its sound (MiniGun).
	 */
	private static final int VIBRATE_TIME = 50;

	protected int soundIndex;
	protected MotionEvent rEvt;
	protected int x;
	protected int y;
	protected Bitmap mBitmap;
	protected Handler mHandler;
	protected DotView dotViewInterface;

	private SharedInstanceManager mManager;
	private soundService mSoundInterface;
	private Vibrator mVibrator;
	/**
	 * Set while a shot is in flight; the touch listeners and menus wait until the handler clears it.
	 */
	private volatile boolean isUsedMissile = false;

	Items(int imageResource, SharedInstanceManager manager, soundService soundInterface,
			DotView dotView, Handler handler, Context ctx) {
		mManager = manager;
		mSoundInterface = soundInterface;
		dotViewInterface = dotView;
		mHandler = handler;
		mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		mBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(imageResource)).getBitmap();
	}

	public abstract void startDisplayItem(MotionEvent evt);

	public abstract void stopDisplayItem();

	/**
	 * Called by ShotTask on the timer's thread.
	 */
	public void runTask() {
	}

	/**
	 * Plays soundIndex at the set volume, vibrating when vibration is on.
	 */
	public void shot() {
		playSound(mManager.isVibrationOn);
	}

	public void onlySound() {
		playSound(false);
	}

	public void onlyVibrator() {
		if (mManager.isVibrationOn) {
			mVibrator.vibrate(VIBRATE_TIME);
		}
	}

	private void playSound(boolean vibrate) {
		try {
			mSoundInterface.playSound(soundIndex, mManager.mVolumnSize, vibrate);
		} catch (RemoteException e) {
			// The service is gone; the shot stays silent.
		}
	}

	public void setUsedMissileTrue() {
		isUsedMissile = true;
	}

	public void setUsedMissileFalse() {
		isUsedMissile = false;
	}

	public boolean isShotedMissile() {
		return isUsedMissile;
	}
}
