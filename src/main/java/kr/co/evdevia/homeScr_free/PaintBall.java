/*
 * Splats a randomly chosen, randomly rotated paintball image near a tap and hands it to the shared
 * handler 1800 ms later. On touch-down the image and angle are picked, the point is jittered, and
 * the view offsets and gallery size are captured. runTask later packs these values with the bitmap
 * into a message posted after a further 100 ms and, while previewing, records a dot with the
 * variant and angle.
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

class PaintBall extends Items {
	private Timer mTimer;
	private SharedInstanceManager mManager;

	/**
	 * Fixed gap between the tap sound and runTask, whatever variant is drawn.
	 */
	private final int DELAY_TIME = 1800;

	private Random rand;
	private int degree;
	private int selectedItem, Orientation, StartX, StartY,
	Width, Height;

	private Bitmap mPaintBallBitmap1, mPaintBallBitmap2, mPaintBallBitmap3,
	mPaintBallBitmap4;

	PaintBall(int _imageResource, SharedInstanceManager manager,
			soundService _soundInterface, DotView _dotView, Handler _handler,
			Context ctx) {
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);

		// Not changed anywhere in this class, so every tap plays the same sound.
		soundIndex = 19;
		rand = new Random();
		mManager = manager;

		mPaintBallBitmap1 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_paintball1)).getBitmap();
		mPaintBallBitmap2 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_paintball2)).getBitmap();
		mPaintBallBitmap3 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_paintball3)).getBitmap();
		mPaintBallBitmap4 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_paintball4)).getBitmap();
	}

	@Override
	public void startDisplayItem(MotionEvent evt) {
		setUsedMissileTrue();
		// Yields 0..4. Both 0 and 1 map to the first bitmap, 0 through the default branch, so that
		// image comes up twice as often; the raw value, including 0, is still what goes into the
		// message and the dot.
		selectedItem = rand.nextInt(5);
		// The angle is 0..358 degrees.
		degree = rand.nextInt(359);

		mBitmap = make_random_item(selectedItem);

		mBitmap = ImageUtils.rotateBitmap(mBitmap, degree);

		x = shakeArmX((int) evt.getX());
		y = shakeArmY((int) evt.getY());

		Orientation = SharedInstanceManager.ActivityOrientation;

		StartX = dotViewInterface.getStartX();
		StartY = dotViewInterface.getStartY();

		Width = CuScreen.mGalleryImageWidth;
		Height = CuScreen.mGalleryImageHeight;

		// One timer thread per item serves every shot.
		if (mTimer == null)
			mTimer = new Timer();
		ShotTask mTask = new ShotTask(PaintBall.this);

		// sound play
		shot();

		// Example: a tap at (200, 300) may land at (183, 321), and runTask runs 1800 ms later with
		// those values.
		mTimer.schedule(mTask, DELAY_TIME);
	}

	@Override
	public void stopDisplayItem() {}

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
		mHandler.sendMessageDelayed(msg, 100);

		// Control Gallery
		if (mManager.getOnPreviewing()) {
			// Stores the point, variant and angle as drawn, so selectedItem 0 is kept as 0 here.
			mManager.addDot(x, y, 11, selectedItem, degree);
		}
	}

	public Bitmap make_random_item(int selectedItem) {
		Bitmap resultBm = null;

		switch (selectedItem) {
		case 1:
			resultBm = mPaintBallBitmap1;
			break;
		case 2:
			resultBm = mPaintBallBitmap2;
			break;
		case 3:
			resultBm = mPaintBallBitmap3;
			break;
		case 4:
			resultBm = mPaintBallBitmap4;
			break;
		default:
			resultBm = mPaintBallBitmap1;
			break;
		}
		return resultBm;
	}

	private int shakeArmX(int orgX) {
		int factor;
		// The offset is uniform in -25..24 on each axis.
		factor = rand.nextInt(50) - 25;
		return orgX + factor;
	}

	private int shakeArmY(int orgY) {
		int factor;
		factor = rand.nextInt(50) - 25;
		return orgY + factor;
	}

}
