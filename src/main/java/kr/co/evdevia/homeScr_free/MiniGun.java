/*
 * Drives a held-down rapid-fire effect. A touch plays a start-up sound, and 1200 ms later the
 * private handler starts two timers: one schedules a ShotTask on this item every 50 ms, and one
 * repeats a fire sound every 3400 ms. Each runTask call, while isReady holds, shakes the touch
 * point by a spread that widens with fireCount, vibrates, posts the point and bullet-hole bitmap
 * to the shared handler and records a dot. Lifting the finger, through runTask or stopDisplayItem,
 * plays a stop sound, drops a pending start and queues a stop that cancels both timers.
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
import java.util.TimerTask;

public class MiniGun extends Items {
	private Timer mTimer;
	/**
	 * Set on touch-down and again when firing starts, and cleared by either stop path; it gates
	 * both the per-tick shot and the repeating fire sound, so timer ticks that arrive after a stop
	 * do nothing.
	 */
	private boolean isReady = false;
	private ShotTask mTask;
	private Random rand;
	/**
	 * Reset to 0 when firing starts and incremented before each shot, so the first shot shakes
	 * with fireCount 1.
	 */
	private int fireCount;//Count For Changing Shaking Range Of Fire
	private SharedInstanceManager mManager;
	/**
	 * Hides the inherited mBitmap, so the bullet-hole image loaded in the constructor is the one
	 * sent with every shot.
	 */
	private Bitmap mBitmap;

	//Minigun Fire
	private final int MiniGunFire = 1;
	private final int MiniGunStop = 2;
	private Timer mFireSoundTimer;

	MiniGun(int imageResource, SharedInstanceManager manager,
			soundService soundInterface, DotView dotView, Handler handler,
			Context ctx) {
		super(imageResource, manager, soundInterface, dotView, handler, ctx);

		isReady = false;
		mManager = manager;
		rand = new Random();

		mBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.bullet_hole01)).getBitmap();
	}

	@Override
	public void startDisplayItem(MotionEvent evt) {
		soundIndex = 8;
		// Play the start-up sound before firing begins
		onlySound();
		isReady = true;
		setUsedMissileFalse();
		this.rEvt = evt;
		// If the finger lifts within these 1200 ms, both stop paths remove this pending message,
		// so no timers are created.
		mMiniGunFireHandler.sendEmptyMessageDelayed(MiniGunFire, 1200);
	}

	@Override
	public void runTask() {
		if (rEvt.getAction() == MotionEvent.ACTION_UP) {
			isReady = false;
			//Stop Sound
			soundIndex = 10;
			onlySound();
			//Remove Messages
			mMiniGunFireHandler.removeMessages(MiniGunFire);
			//End Mini
			mMiniGunFireHandler.sendEmptyMessage(MiniGunStop);
		} else {
			//Check now MiniGun is operating or not - Prevent Abnomal Operating
			if (isReady) {
				fireCount++;

				// Example: at fireCount 8 the X offset comes from -15..14 and the Y offset from
				// -37..-23, so the shot lands above the finger.
				x = shakeArmX((int) rEvt.getX());
				y = shakeArmY((int) rEvt.getY());

				//When MiniGun is Firing, only gives vibrate feedback 
				onlyVibrator();

				// shot
				Message msg = Message.obtain();
				msg.what = MiniGunFire;

				Bundle mBundle = new Bundle();
				mBundle.putInt("POSITION_X", x);
				mBundle.putInt("POSITION_Y", y);
				mBundle.putParcelable("ITEM_BITMAP",mBitmap);
				msg.setData(mBundle);

				mHandler.sendMessage(msg);

				// Control Gallery
				if (mManager.getIsGalleryShown()) {
					// With the gallery shown, the dot is stored relative to the view's start
					// offset; otherwise it is stored in raw touch coordinates, and only while
					// previewing.
					mManager.addDot(x - dotViewInterface.getStartX(), y
							- dotViewInterface.getStartY(), 3, -1, 0);
				} else {
					if (mManager.getOnPreviewing()) {
						mManager.addDot(x, y, 3, -1, 0);
					}
				}
			}
		}
	}

	@Override
	public void stopDisplayItem() {
		//Prevent Minigun Firing when tap by only one finger
		if (isReady) {
			isReady = false;
			//Stop Sound
			soundIndex = 10;
			onlySound();
			//Remove Messages
			mMiniGunFireHandler.removeMessages(MiniGunFire);
			//End Mini
			mMiniGunFireHandler.sendEmptyMessage(MiniGunStop);
		}
	}

	// Handler For MiniGun
	private Handler mMiniGunFireHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MiniGunFire:
				isReady = true;

				mTimer = new Timer();
				mTask = new ShotTask(MiniGun.this);
				mTimer.scheduleAtFixedRate(mTask, 50, 50);

				fireCount = 0;

				mFireSoundTimer = new Timer();
				FireSoundTask mFireSoundTask = new FireSoundTask();
				// The fire sound first plays 50 ms in and then every 3400 ms, but FireSoundTask
				// stays silent once isReady is false.
				mFireSoundTimer.schedule(mFireSoundTask, 50, 3400);

				mMiniGunFireHandler.removeMessages(MiniGunFire);
				break;
			case MiniGunStop:
				if (mTimer != null || mFireSoundTimer != null) {
					mTask.cancel();

					mTimer.cancel();
					mTimer = null;

					mFireSoundTimer.cancel();
					mFireSoundTimer = null;
				}
				// Removes any further queued stop, so one stop is handled even when runTask and
				// stopDisplayItem both sent one.
				mMiniGunFireHandler.removeMessages(MiniGunStop);
				break;
			default:
				break;
			}
		}
	};

	//FireSoundTask - Makes Fire Sound Every 3.4Sec
	private class FireSoundTask extends TimerTask {
		@Override
		public void run() {
			if (isReady) {
				soundIndex = 9;
				onlySound();
			}
		}
	}

	//Make Shake for MiniGun
	private int shakeArmX(int orgX) {
		int factor;
		// X spread widens in steps: -3..1 below fireCount 3, -10..9 below 7, -15..14 below 12,
		// then -25..24.
		if (fireCount < 3) {
			factor = rand.nextInt(5) - 3;
		} else if (fireCount < 7) {
			factor = rand.nextInt(20) - 10;
		} else if (fireCount < 12) {
			factor = rand.nextInt(30) - 15;
		} else {
			factor = rand.nextInt(50) - 25;
		}
		return orgX + factor;
	}

	private int shakeArmY(int orgY) {
		int factor;
		// After the first range of -3..1, every Y offset is negative and grows: -18..-14, then
		// -37..-23, then -65..-41, so the aim climbs the longer the gun fires.
		if (fireCount < 3) {
			factor = rand.nextInt(5) - 3;
		} else if (fireCount < 7) {
			factor = rand.nextInt(5) - 18;
		} else if (fireCount < 12) {
			factor = rand.nextInt(15) - 37;
		} else {
			factor = rand.nextInt(25) - 65;
		}
		return orgY + factor;
	}
}
