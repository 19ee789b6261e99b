/*
 * Places a randomly chosen spit mark near a tap. The touch point is jittered, one of eight
 * preloaded bitmaps is picked and rotated to a random angle, and the view offsets and gallery
 * image size are captured at once. The chosen variant also sets the sound and the delay, so
 * runTask fires 500 ms after the tap for variants 1 to 4 and 2000 ms for 5 to 8. runTask posts the
 * bitmap with its placement data to the shared handler and, while previewing, records a dot with
 * the variant and angle.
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

class NormalSpit extends Items {
	private Timer mTimer;

	private SharedInstanceManager mManager;

	private final int DELAY_CHIM = 500;
	private final int DELAY_GARAE = 2000;
	/**
	 * Written by make_random_item before the ShotTask is scheduled, so it is 0 only until the
	 * first tap.
	 */
	private int delayTime = 0;

	private Random rand;
	private int degree;
	/**
	 * Captured at tap time, so the delayed runTask sends the placement that held when the user
	 * touched.
	 */
	private int selectedItem, Orientation, StartX, StartY,
	Width, Height;

	private Bitmap bh1, bh2, bh3, bh4, bh5, bh6, bh7, bh8;

	NormalSpit(int _imageResource, SharedInstanceManager manager,
			soundService _soundInterface, DotView _dotView, Handler _handler,
			Context ctx) {
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);

		// Overwritten on every tap by make_random_item.
		soundIndex = 16;

		rand = new Random();
		mManager = manager;

		bh1 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit1)).getBitmap();
		bh2 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit2)).getBitmap();
		bh3 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit3)).getBitmap();
		bh4 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit4)).getBitmap();
		bh5 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit_hard1)).getBitmap();
		bh6 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit_hard2)).getBitmap();
		bh7 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit_hard3)).getBitmap();
		bh8 = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.item_spit_hard4)).getBitmap();
	}

	@Override
	public void startDisplayItem(MotionEvent evt) {
		setUsedMissileTrue();

		// Point Shaking
		x = shakeArmX((int) evt.getX());
		y = shakeArmY((int) evt.getY());

		// Random
		selectedItem = rand.nextInt(8) + 1;
		// selectedItem is 1..8 and degree is 0..358; both also go into the message and the dot.
		degree = rand.nextInt(359);

		// Must run before shot() and the schedule call below, because it sets soundIndex and
		// delayTime for this variant.
		mBitmap = make_random_item(selectedItem);

		mBitmap = ImageUtils.rotateBitmap(mBitmap, degree);

		Orientation = SharedInstanceManager.ActivityOrientation;

		StartX = dotViewInterface.getStartX();
		StartY = dotViewInterface.getStartY();

		Width = CuScreen.mGalleryImageWidth;
		Height = CuScreen.mGalleryImageHeight;

		// sound play
		shot();

		// One timer thread per item serves every shot.
		if (mTimer == null)
			mTimer = new Timer();
		ShotTask mTask = new ShotTask(NormalSpit.this);

		// Example: variant 6 gives delayTime 2000, so runTask runs about 2 s after the tap, and
		// the handler gets the message 100 ms after that.
		mTimer.schedule(mTask, delayTime);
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
			// The dot keeps the variant and angle along with the point.
			mManager.addDot(x, y, 8, selectedItem, degree);
		}
	}

	public Bitmap make_random_item(int selectedItem) {
		Bitmap resultBm = null;

		// Variants 1..4 use sound 16 and 500 ms; variants 5..8 use sound 17 and 2000 ms.
		if (selectedItem < 5) {
			soundIndex = 16;
			delayTime = DELAY_CHIM;
		} else {
			soundIndex = 17;
			delayTime = DELAY_GARAE;
		}

		switch (selectedItem) {
		case 1:
			resultBm = bh1;
			break;
		case 2:
			resultBm = bh2;
			break;
		case 3:
			resultBm = bh3;
			break;
		case 4:
			resultBm = bh4;
			break;
		case 5:
			resultBm = bh5;
			break;
		case 6:
			resultBm = bh6;
			break;
		case 7:
			resultBm = bh7;
			break;
		case 8:
			resultBm = bh8;
			break;
		// Not reached from startDisplayItem, whose range is 1..8.
		default:
			resultBm = bh1;
			break;
		}
		return resultBm;
	}

	private int shakeArmX(int orgX) {
		int factor;
		// The offset is uniform in -25..24 on each axis, independent of the tap count.
		factor = rand.nextInt(50) - 25;
		return orgX + factor;
	}

	private int shakeArmY(int orgY) {
		int factor;
		factor = rand.nextInt(50) - 25;
		return orgY + factor;
	}
}
