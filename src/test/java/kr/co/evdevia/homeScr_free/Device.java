package kr.co.evdevia.homeScr_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;

import java.time.Duration;

/**
 * The device's part in a run: binds the sound service to its real binder, starts the launcher
 * activity, hands on touches and lets time pass. The app's own classes run as they are.
 */
final class Device {
	static EffectSoundService service;

	static ActivityController<CuScreen> launch() throws Exception {
		SharedInstanceManager.sInstance = null;
		for (String dir : new String[] { CuScreen.GALLERY_IMAGE_BUCKET_NAME, Preview.CAMERA_IMAGE_BUCKET_NAME })
			for (File f : saved(dir))
				f.delete();
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, EffectSoundService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, EffectSoundService.class),
				(service = Robolectric.setupService(EffectSoundService.class)).onBind(bind));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<CuScreen> main = (Class<CuScreen>) Class.forName(launcher.getComponent().getClassName());
		ActivityController<CuScreen> controller = Robolectric.buildActivity(main, launcher).setup();
		idle();
		return controller;
	}

	/** The pictures saved in dir. */
	static File[] saved(String dir) {
		File[] files = new File(dir).listFiles();
		return files == null ? new File[0] : files;
	}

	/** The service's sound pool, to hear what it played. */
	static ShadowSoundPool sounds() throws Exception {
		Field pool = EffectSoundService.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(service));
	}

	/** Chooses item number which through the menu's Item chooser. */
	static void choose(Activity activity, int which) {
		shadowOf(activity).clickMenuItem(SharedInstanceManager.ITEM_SET);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	/** Runs what is due on the main thread now. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets ms pass: the timers' threads run on real time, and the main thread's clock is kept
	 * level with it.
	 */
	static void pass(long ms) throws InterruptedException {
		long start = System.nanoTime();
		long passed = 0;
		while (passed < ms) {
			Thread.sleep(5);
			long now = Math.min(ms, (System.nanoTime() - start) / 1000000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
			passed = now;
		}
		idle();
	}

	/** The touch's event, whose action and place later dispatches update, as a device does. */
	static MotionEvent down(View v, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(e);
		return e;
	}

	/** A touch and its release at one place. */
	static void tap(View v, float x, float y) {
		touch(v, down(v, x, y), MotionEvent.ACTION_UP, x, y);
		idle();
	}

	static void touch(View v, MotionEvent e, int action, float x, float y) {
		e.setAction(action);
		e.setLocation(x, y);
		v.dispatchTouchEvent(e);
	}

	static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Whether (x, y) of a saved picture still shows the picture's own colour. */
	static boolean shows(Bitmap b, int x, int y, int colour) {
		int c = b.getPixel(x, y);
		return Math.abs(Color.red(c) - Color.red(colour)) < 60
				&& Math.abs(Color.green(c) - Color.green(colour)) < 60
				&& Math.abs(Color.blue(c) - Color.blue(colour)) < 60;
	}

	/** Whether a mark covers (x, y): the surface there is no longer transparent. */
	static boolean marked(Bitmap b, int x, int y) {
		return (b.getPixel(x, y) >>> 24) != 0;
	}
}
