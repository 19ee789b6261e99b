/*
 * Camera screen that shows a live Preview with the shared dot view over it, plus a shutter button,
 * an ad view and an options menu. onStart acquires a full wake lock, loads preferences, restores
 * or resets the shared layout and inserts a new Preview. After 1100 ms it adds the dot view and
 * raises the control bar. onStop releases the lock and tears the preview down, unless the settings
 * activity was opened from the menu. The shutter button, DPAD center and search keys all go
 * through startCapture, which first checks isPossibleTakeImage.
 */
package kr.co.evdevia.homeScr_free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

public class CameraActivity extends Activity implements
		ShutterButton.OnShutterButtonListener, AdListener {
	private final int SHOW_IMAGE_VIEW = 1;

	private Preview mPreview;

	private AdView mAd;

	private ShutterButton mShutterButton;

	/**
	 * True only from choosing CONFIGURATION_ITEM until the next onStart. onStop reads it to keep
	 * the preview and the previewing flag while the settings screen covers this activity.
	 */
	private boolean mIsStartSetting;

	private SharedInstanceManager mInstance = null;

	private PowerManager.WakeLock mWakeLock;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler mDrawBitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SHOW_IMAGE_VIEW:

				// Skipped while finishing, so nothing is added to a layout that is being torn
				// down.
				if (!isFinishing()) {

					LinearLayout layout = (LinearLayout) findViewById(R.id.camera_imageview);
					layout.addView(
							mInstance.getDotView(),
							0);

					FrameLayout fl = (FrameLayout) findViewById(R.id.root);
					RelativeLayout rl = (RelativeLayout) findViewById(R.id.camera_control_bar);
					// Removing and re-adding the control bar makes it the last child of the
					// FrameLayout, so it draws above the preview and dot view.
					fl.removeView(rl);
					fl.addView(rl);
				}
				break;
			}
		}
	};

	/**
	 * Result codes of isPossibleTakeImage; only OK leads to a capture.
	 */
	public static final int TAKE_CAMERA_IMAGE_OK = 0;
	public static final int TAKE_CAMERA_IMAGE_ERROR_BECAUSE_WORKING = -1;
	public static final int TAKE_CAMERA_IMAGE_ERROR_BECAUSE_SDCARD = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.camera_layout);
		mInstance = SharedInstanceManager.getInstance(this);

		// One cell is a fifth of the display width. For a 480 px width a cell is 96, which takes
		// the branch with top and bottom margins of height/20 each: 40 px at a height of 800. The
		// frame becomes four cells wide, 384 px, with a left margin of 32.
		int oneCell = getDisplayWidth() / 5;

		FrameLayout frame = (FrameLayout) findViewById(R.id.root_frame_layout);
		ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(
				frame.getLayoutParams());

		if (oneCell == 96)
			p.setMargins(oneCell / 3, getDisplayHeight() / 10 / 2, 0,
					getDisplayHeight() / 10 / 2);
		else
			p.setMargins(oneCell / 3, 0, 0, 0);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(p);
		lp.width = oneCell * 4;
		lp.gravity = 0;
		frame.setLayoutParams(lp);

		mIsStartSetting = false;

		mAd = (AdView) findViewById(R.id.ad);
		mAd.setAdListener(this);

		mShutterButton = (ShutterButton) findViewById(R.id.shutter_button);
		mShutterButton.setOnShutterButtonListener(this);
		mShutterButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		mInstance = SharedInstanceManager.getInstance(this);

		if (mWakeLock == null) {
			// Made only when none is held. It is not reference-counted, so one release frees it
			// however often it was acquired. onStop nulls it, so each start acquires a new one.
			mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "Cuscreen_Free_Camera");
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();
		}

		mInstance.loadPreference();

		// mIsStartSetting is set only when settings were opened from the menu, and cleared here.
		// On return, the layout is restored if dots exist, otherwise the camera view is reset.
		if (mIsStartSetting) {

			if (SharedInstanceManager.mDots != null)
				mInstance.initialLayout();
			else
				mInstance.initCameraView();

		} else
			mInstance.initCameraView();
		mIsStartSetting = false;

		// A new Preview is built on every start and inserted at index 0. One kept while the
		// settings were open is closed first.
		if (mPreview != null)
			mPreview.closePreview();
		mPreview = new Preview(this);
		((LinearLayout) findViewById(R.id.camera_preview)).addView(mPreview, 0);

		// The dot view is added 1100 ms after start, through the handler, not directly here.
		mDrawBitmapHandler.sendEmptyMessageDelayed(SHOW_IMAGE_VIEW, 1100);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the selected item's display on pause, except for index 5.
		Items[] items = SharedInstanceManager.item;
		int itemNum = SharedInstanceManager.selectedItem;

		if (items != null && items[itemNum] != null && itemNum != 5)
			items[itemNum].stopDisplayItem();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mWakeLock != null)
			mWakeLock.release();

		mWakeLock = null;

		if (mInstance != null) {
			// When settings were opened, the preview is left open here. The next onStart closes it
			// and builds a fresh one.
			if (!mIsStartSetting) {

				mInstance.setOnPreviewing(false);
				mInstance.initCameraView();
				mPreview.closePreview();
				mPreview = null;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mInstance.createActivityOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item menu group is disabled while the selected item reports a shot missile, and is
		// re-enabled otherwise.
		if (SharedInstanceManager.item[SharedInstanceManager.selectedItem]
				.isShotedMissile())
			menu.setGroupEnabled(Menu.FIRST, false);
		else
			menu.setGroupEnabled(Menu.FIRST, true);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only the about dialog is built; any other id yields null.
		case SharedInstanceManager.ABOUT_US_DIALOG:
			dialog = mInstance.createAboutUsDialog();
			break;
		default:
			dialog = null;
			break;

		}

		return dialog;

	}

	public void clearDots() {
		mInstance.clearDots();
	}

	public void clearView() {
		if (mInstance != null) {
			mInstance.initialFullScreen();
			mInstance.clearView();
		}
	}

	public void setIsPreviewing(boolean b) {
		mInstance.setOnPreviewing(b);
	}

	public boolean getIsPreviewing() {
		return mInstance.getOnPreviewing();
	}

	public int getDisplayWidth() {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}

	public int getDisplayHeight() {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight();
	}

	public Preview getPreview() {
		return mPreview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
		// Volume keys change the music stream with the system volume UI shown, and are reported as
		// handled.
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			onKeyDown = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			onKeyDown = true;
			break;
		// Same path as the shutter button. The key is consumed even when ignored during autofocus.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_SEARCH:
			if (!mPreview.isAutoFocusing())
				startCapture();
			onKeyDown = true;
			break;
		// mInstance is nulled after teardown, so the later onStop skips its own preview teardown.
		// The default handling below then runs for the back key.
		case KeyEvent.KEYCODE_BACK:
			if (!isFinishing()) {
				SharedInstanceManager.onPreviewing = false;
				mInstance.clearDots();
				mInstance.initialFullScreen();
				mPreview.closePreview();
				mPreview = null;
				setResult(Activity.RESULT_OK, null);
				mInstance = null;
			}
			// falls through to the default handling
		default:
			onKeyDown = super.onKeyDown(keyCode, event);
			break;

		}
		return onKeyDown;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemID = item.getItemId();

		switch (itemID) {
		case SharedInstanceManager.ITEM_SET:

			mInstance.createSubDialog();

			break;
		case SharedInstanceManager.ABOUT_US:

			showDialog(SharedInstanceManager.ABOUT_US_DIALOG);
			break;
		case SharedInstanceManager.CONFIGURATION_ITEM:
			mIsStartSetting = true;

			mInstance.StartSettingActivity();
			break;
		// Finishes, forces portrait and does the same teardown as the back key. It then broadcasts
		// CuScreen.GALLERY_ACTIVITY_SHOW.
		case SharedInstanceManager.LOAD_GALLERY_ALBUM:
			finish();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			SharedInstanceManager.onPreviewing = false;

			mInstance.clearDots();
			mInstance.initialFullScreen();
			mPreview.closePreview();
			mPreview = null;
			setResult(Activity.RESULT_OK, null);
			mInstance = null;

			sendBroadcastToGalleryActivity();
			break;

		case SharedInstanceManager.CAMERA_VIEW:

			// Acts only while previewing; otherwise the item does nothing.
			if (mInstance.getOnPreviewing()) {
				mInstance.setOnPreviewing(false);
				mInstance.initCameraView();
				mInstance.initialFullScreen();
				mPreview.closePreview();
				mPreview = null;
				setResult(Activity.RESULT_OK, null);
				mInstance = null;
				finish();
			}
			break;
		case SharedInstanceManager.CLEAR_ITEM:

			mInstance.clearView();
			mInstance.clearDots();

			break;
		// -1 is ignored; any id not listed resets the selected item to 0.
		case -1:
			break;
		default:

			SharedInstanceManager.selectedItem = 0;

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onShutterButtonClick(ShutterButton b) {
		if (!mPreview.isAutoFocusing())
			startCapture();
	}

	public void onShutterButtonFocus(ShutterButton b, boolean pressed) {

	}

	public class CameraHardwareException extends Exception {

		private static final long serialVersionUID = -4453804913829319918L;

		public CameraHardwareException() {
			super();
		}

		public CameraHardwareException(Throwable throwable) {
			super(throwable);
		}
	}

	private void sendBroadcastToGalleryActivity() {
		Intent i = new Intent(CuScreen.GALLERY_ACTIVITY_SHOW);
		sendBroadcast(i);
	}

	/**
	 * A capture runs takePictureFromPreview and then autoFocus. A busy result is dropped silently,
	 * while an SD card problem shows a toast.
	 */
	private void startCapture() {
		int result = isPossibleTakeImage();

		if (result == TAKE_CAMERA_IMAGE_OK) {
			mPreview.takePictureFromPreview();
			mPreview.autoFocus();
		} else if (result == TAKE_CAMERA_IMAGE_ERROR_BECAUSE_WORKING)
			return;
		else
			mInstance.makeNotEnoughSDToast();

	}

	/**
	 * Checked in order: not previewing, or a taken image still shown, means busy. Only then is the
	 * SD card checked for being mounted and for a non-zero free size.
	 */
	private int isPossibleTakeImage() {

		if (!SharedInstanceManager.onPreviewing
				|| mPreview.isTakenImageShown())
			return TAKE_CAMERA_IMAGE_ERROR_BECAUSE_WORKING;

		if (!mInstance.checkSDCARDMounted()
				|| mInstance.checkAvailableSize() == 0)
			return TAKE_CAMERA_IMAGE_ERROR_BECAUSE_SDCARD;

		return TAKE_CAMERA_IMAGE_OK;
	}

	/**
	 * A failed ad load asks for a fresh ad; the other ad callbacks do nothing.
	 */
	public void onFailedToReceiveAd(AdView adView) {
		mAd.requestFreshAd();
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {

	}

	public void onReceiveAd(AdView adView) {

	}

	public void onReceiveRefreshedAd(AdView adView) {

	}
}
