/*
 * Runs the dot-effect screen: it puts the shared dot view from SharedInstanceManager into the
 * touch layout, and routes menu choices, keys, broadcasts and activity results to it. Picking an
 * image switches to gallery mode. SetImageView shows the picture with a shutter button, then
 * imageSizeHandler polls until the image view has a size, sizes the shared screen to it and
 * attaches GalleryTouchListener. That listener drives the selected Items effect from touches
 * inside the image. Static flags on SharedInstanceManager (onGalleryShown, onPreviewing,
 * selectedItem) carry the mode between these methods. A capture draws a saved dot layer over the
 * gallery bitmap and stores it, and a delayed IMAGE_CAPTURE_END message then clears the dots and
 * dismisses the progress dialog.
 */
package kr.co.evdevia.homeScr_free;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

import java.util.Locale;

/**
 * CuScreen main activity
 * <p>
 * Execute dots and effect in this activity
 */

public class CuScreen extends Activity implements ShutterButton.OnShutterButtonListener,
		AdListener  {

	//SharedInstanceManager that set sequence dots
	private SharedInstanceManager mInstance = null;
	
	// Admob View
	private AdView mAd = null ;
	
	// ActivityResult Calling
	private static final int ASSOCIATE_GALLERY_ID = 1;
	/**
	 * Request codes for startActivityForResult. In onActivityResult only the camera code gets its
	 * own step, which enlarges the shared screen bitmap when it is smaller than the display.
	 */
	private static final int ASSOCIATE_CAMERA_ID = ASSOCIATE_GALLERY_ID + 1;
	
	// Image capture end signal
	private static final int IMAGE_CAPTURE_END = 3;
	
	// Image path for saved gallery captures
	public static final String GALLERY_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString()
			+ "/CuScreenGallery/";
	
	// Saved Gallery Image specs
	public static int mGalleryImageWidth;
	/**
	 * Gallery image size in pixels. SetImageView sets it from the measured view,
	 * CREATE_BITMAP_IMAGE replaces it with the laid-out view size, and takeGalleryImage replaces
	 * it with the bitmap size. GalleryTouchListener uses it as the width and height of its hit
	 * rectangle.
	 */
	public static int mGalleryImageHeight;	
	
	/**
	 * Results of isPossibleTakeImage. startCapture captures on OK, ignores WORKING, and shows the
	 * not-enough-SD toast for any other value.
	 */
	public static final int TAKE_GALLERY_IMAGE_OK = 0;
	public static final int TAKE_GALLERY_IMAGE_ERROR_BECAUSE_WORKING = -1;
	public static final int TAKE_GALLERY_IMAGE_ERROR_BECAUSE_SDCARD = -2;
	
	/**
	 * Broadcast action that opens the image chooser through callGalleryActivity. The receiver is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	public static final String GALLERY_ACTIVITY_SHOW = "kr.co.evdevia.homeScr.gallery_activity_show";
	
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Angles passed to ImageUtils.rotateBitmap to turn the shared screen bitmap between a tall and
	 * a wide shape.
	 */
	private static final float ROTATE_PLUS_DEGREE = 90;
	private static final float ROTATE_MINUS_DEGREE = -90;
	
	/**
	 * Kept so that the IMAGE_CAPTURE_END message can cancel the dialog that startCapture opened.
	 */
	private ProgressDialog mCaptureProgressDialog;
	private Toast CuScreenStartToast;
	/**
	 * True from takeGalleryImage until IMAGE_CAPTURE_END arrives. While it is true,
	 * isPossibleTakeImage returns WORKING, so repeated shutter or search presses are dropped
	 * without a toast.
	 */
	private boolean isGalleryPicCapturing;
	private boolean mIsStartSetting;
	/**
	 * The decoded picked image. A capture draws onto a mutable copy of it, so this bitmap itself
	 * is not changed.
	 */
	private Bitmap mGalleryBitmap;
	
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.content.BroadcastReceiver#onReceive(android.content.Context,
		 * android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action delivered to this receiver is ignored.
			String action = intent.getAction();
			if (GALLERY_ACTIVITY_SHOW.equals(action)) {
				callGalleryActivity();
			}
		}
	};
	
	private static final int CREATE_BITMAP_IMAGE = 2;
	public static final int ToggleFireBombTouch = 1000;
	
	/**
	 * Main-thread handler shared by three message codes. Their values (2, 3 and 1000) must stay
	 * distinct because they share one queue.
	 */
	Handler imageSizeHandler = new Handler() {
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CREATE_BITMAP_IMAGE:
				// Polls every 100 ms until layout has given the image view a non-zero size.
				// Removing pending messages first keeps at most one poll queued.
				if (iv.getWidth() == 0 || iv.getHeight() == 0) {
					imageSizeHandler.removeMessages(CREATE_BITMAP_IMAGE);
					imageSizeHandler.sendEmptyMessageDelayed(CREATE_BITMAP_IMAGE, 100);
				} else {
					// If keep the picture size ratio.
					iv.setAdjustViewBounds(true);
					
					// The shared screen is sized to the view and the dot view is offset by the
					// view's screen position. The touch listener is attached only at this point,
					// so touches never meet a zero-size image.
					mInstance.initializeScreenWithSize(iv.getWidth(), iv.getHeight());
					
					int[] loc = new int[2];
					iv.getLocationOnScreen(loc);
					mInstance.setDotViewStartPoint(loc[0], loc[1]);
					
					fl.setOnTouchListener(new GalleryTouchListener());
					
					mGalleryImageWidth = iv.getWidth();
					mGalleryImageHeight = iv.getHeight();
				}
				break;
			case IMAGE_CAPTURE_END:

				// Ends a capture: clears the dots and the view, closes the progress dialog, and
				// lets isPossibleTakeImage allow the next capture.
				mInstance.clearDots();
				mInstance.clearView();

				mCaptureProgressDialog.cancel();
				isGalleryPicCapturing = false;
				break;
			case ToggleFireBombTouch:
				// Reopens bomb and fire taps after the delay that was posted by a tap (500 ms) or
				// by a configuration change (1000 ms).
				isEnableFireBombTouch = true;
				this.removeMessages(ToggleFireBombTouch);
				break;
			}
		}
	};
	
	/**
	 * Display size in the current orientation. onActivityResult compares width plus height with
	 * the same sum for the screen bitmap.
	 */
	public int getDisplayWidth() {
		return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	
	public int getDisplayHeight() {
		return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}
	

	/**
	 * Set on every configuration change. The ripple effect restarts on its next in-bounds move and
	 * then clears the flag.
	 */
	private boolean isConfigurationChanged = false ;
	private ImageView iv = null; // Canvas for gallery mode.
	/**
	 * Root frame layout. It gets the gallery touch listener, and the sight, bomb and fire views
	 * are added to it above its first two children.
	 */
	private FrameLayout fl;
	
	private ImageView SnipeSight; // Snipe sight View
	private FrameLayout.LayoutParams SnipeParameter; // Snipe sight View's Layout paramter 
	
	private CustomFireAnimationImageView FireAniView; // Fire Animation
	private FrameLayout.LayoutParams FireParameter; // Fire Animation View's Layout paramter
	private CustomAnimationListener callback;
	
	private CustomBombAnimationImageView BombAniView; // Bomb Animation	
	private FrameLayout.LayoutParams BombParameter; // Bomb Animation View's Layout paramter
	private CustomBombAnimationListener BombCallBack;
	
	/**
	 * While false, bomb and fire taps are ignored. A handler message sets it back to true.
	 */
	private boolean isEnableFireBombTouch = true;
	/**
	 * Set when a gesture starts outside the image or leaves it. Later DOWN and MOVE events are
	 * then ignored until ACTION_UP resets it.
	 */
	private boolean isKnifeOutOfBound = false;
	/**
	 * Ad view created by RunAdmobView and removed by mMainAdViewHandler.
	 */
	private AdView mMainAdView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		fl = (FrameLayout) findViewById(R.id.root_frame_layout);

		// The activity starts locked to portrait. Later code switches to the current orientation
		// or to sensor rotation only around the gallery chooser and its result.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
		
		mInstance = SharedInstanceManager.getInstance(this);
		SharedInstanceManager.selectedItem = 0;
		mInstance.initialFullScreen();
		SharedInstanceManager.bindToService(this);		

		mIsStartSetting = true;
		// The dot view is a shared object and may still belong to the layout of an earlier
		// activity instance. Android refuses to add a view that has a parent, so the old parent is
		// emptied first.
		if(mInstance.getDotView().getParent()==null){
			LinearLayout dotvilayout = (LinearLayout) findViewById(R.id.touch_dotview);
			dotvilayout.addView(mInstance.getDotView(), 0);
		}else{
			ViewGroup vg = (ViewGroup)mInstance.getDotView().getParent();
			vg.removeAllViews();
			LinearLayout dotvilayout = (LinearLayout) findViewById(R.id.touch_dotview);
			dotvilayout.addView(mInstance.getDotView(), 0);
		}		
		
		// For interworking camera activity
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(GALLERY_ACTIVITY_SHOW);
		registerReceiver(mIntentReceiver, commandFilter);
		
		// Intro toast
		launchIntroToast();

		// First-run notice
		mInstance.showInitDialog();
		
		// Run Admob
		RunAdmobView();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The singleton is fetched again and its preferences reloaded, so changes made in the
		// settings activity apply when this activity comes back.
		mInstance = SharedInstanceManager.getInstance(this);
		mInstance.loadPreference();

		if (mIsStartSetting) {
			mIsStartSetting = false;
		}
		
		// Hides the gallery ad view whenever the activity restarts outside gallery mode.
		if (mAd!=null && SharedInstanceManager.onGalleryShown == false) {
			mAd.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Stops the selected effect when the activity leaves the foreground, except for item index
		// 5.
		Items[] items = SharedInstanceManager.item;
		int itemNum = SharedInstanceManager.selectedItem;
		
		if (items != null && items[itemNum] != null) {
			if (itemNum != 5) items[itemNum].stopDisplayItem();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();

        
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Stores the new orientation in a shared static so other code can read it.
		SharedInstanceManager.ActivityOrientation = newConfig.orientation;
		
		isConfigurationChanged = true;

		int SelectedItem = SharedInstanceManager.selectedItem;
		int FrameChildCount = fl.getChildCount();
		
		// On orientation change, stop running bomb/fire animations and remove their views.
		if (SelectedItem == 2) { // Bomb Effect
			if (BombAniView != null) {	
				BombAniView.StopAnimation();
				isEnableFireBombTouch = false;
				imageSizeHandler.sendEmptyMessageDelayed(ToggleFireBombTouch, 1000);
				// Keeps the first two children of the root frame and removes every overlay above
				// them. For example, with 5 children it removes indices 2 to 4. Taps stay blocked
				// for 1000 ms.
				fl.removeViews(2, FrameChildCount-2);
				
			}
		} else if (SelectedItem == 7) { // Fire Effect
			if (FireAniView != null) {	
				FireAniView.StopAnimation();
				isEnableFireBombTouch = false;
				imageSizeHandler.sendEmptyMessageDelayed(ToggleFireBombTouch, 1000);
				fl.removeViews(2, FrameChildCount-2);
			}
		}
		
		procedureConfigurationChanged(newConfig);

	}
	
	/**
	 * Also called from SetImageView with the current configuration, so the gallery layout and the
	 * size polling start at once when gallery mode begins.
	 */
	private void procedureConfigurationChanged(Configuration newConfig) {
		// When orientation change, delete Random Dots 
		mInstance.clearView();
		
		int itemNum = SharedInstanceManager.selectedItem;
		Items[] item = SharedInstanceManager.item;
		
		if (item != null && item[itemNum] != null ) {
			// Each branch resets the missile state. stopDisplayItem is skipped for indices 5 and
			// 1.
			item[itemNum].setUsedMissileFalse();		
			if (itemNum != 5 && itemNum !=1 ) {
				item[itemNum].stopDisplayItem();
			}
			
			// Remove pending main handler message
			mInstance.mainHandler.removeMessages(1);

		}
		// ------ AdView Setting ----- 
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// In portrait the ad layout is pinned to the top of its parent.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mAd != null) {
				p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				// Density is truncated to an int, at least 1, before an integer division. Densities
				// below 2.0 give a 25 px top margin, and 2.0 gives 12 px.
				int density = Math.max(1, (int) getResources().getDisplayMetrics().density);
				p.setMargins(0, 25/density, 0, 0);
	
				LinearLayout adlayout = (LinearLayout) findViewById(R.id.ad_layout);
				adlayout.setLayoutParams(p);
			}
			if(mInstance.aboutTV!=null){
				mInstance.aboutTV.setText(R.string.about_text1);
			}
			
			if(mInstance.initTV!=null){
				mInstance.initTV.setText(R.string.init_dialog_title);
			}

		} else {
			if (mAd != null) {
				FrameLayout root = (FrameLayout) findViewById(R.id.root);
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.gallery_control_bar);
	
				// In landscape the ad sits bottom-left. The control bar is removed and added again
				// so it becomes the root's last child and is drawn above its siblings.
				p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				LinearLayout adlayout = (LinearLayout) findViewById(R.id.ad_layout);
				adlayout.setLayoutParams(p);
	
				root.removeView(rl);
				root.addView(rl);
	
			}
			if(mInstance.aboutTV!=null){
				mInstance.aboutTV.setText(R.string.about_text1);
			}
			
			if(mInstance.initTV!=null){
				mInstance.initTV.setText(R.string.init_dialog_title);
			}
		}

		// Outside gallery mode the dot view is rebuilt for the new size. In gallery mode,
		// CREATE_BITMAP_IMAGE is reposted after 600 ms so the image view is
		// re-measured. Old dots are cleared because they refer to the previous size.
		if (SharedInstanceManager.onGalleryShown == false) {
			// The existing comment below explains both branches.
			mInstance.initDotView();
		} else {
			imageSizeHandler.removeMessages(CREATE_BITMAP_IMAGE);
			imageSizeHandler.sendEmptyMessageDelayed(CREATE_BITMAP_IMAGE, 600);
			
			SharedInstanceManager.mDots.clearDots();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unbinds and stops the sound service, then detaches the views, so the shared dot view is
		// not left attached to this destroyed layout.
		SharedInstanceManager.unbindFromService(this);
		stopService(new Intent(this, EffectSoundService.class));
		removeAllChildView();

		unregisterReceiver(mIntentReceiver);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The Menu.FIRST group is greyed out while the selected item has a missile in flight.
		if (SharedInstanceManager.item[SharedInstanceManager.selectedItem] != null) {
			if (SharedInstanceManager.item[SharedInstanceManager.selectedItem].isShotedMissile()) {
				menu.setGroupEnabled(Menu.FIRST, false);
			} else {
				menu.setGroupEnabled(Menu.FIRST, true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mInstance.createActivityOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean bDown = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// BACK in gallery mode returns to portrait, leaves gallery mode and drops the ad
			// reference. Outside gallery mode BACK goes to super.
			if (SharedInstanceManager.onGalleryShown) { // only gallery mode			
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				SharedInstanceManager.onGalleryShown=false;
				mInstance.initGalleryView();
				
				mAd.setVisibility(View.INVISIBLE);
				mAd = null ;
				
				bDown = true;
			} 
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			
			bDown = true;
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					 AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:

			bDown = true;
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					 AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_SEARCH:
			bDown = true;
			// The search key runs the same capture path as the gallery shutter button.
			startCapture();
			break;
		}

		// BACK in gallery mode, the volume keys and SEARCH report true. Every other key goes to
		// super, which reports for it.
		if (bDown == false) {
			bDown = super.onKeyDown(keyCode, event);
		}

		return bDown;
	}

	private void showProgressDialog(CharSequence msg) {
		mCaptureProgressDialog = ProgressDialog.show(this, "", msg, true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true. Unknown ids reset the selected effect to index 0.
		super.onOptionsItemSelected(item);
		int itemID = item.getItemId();
		switch (itemID) {
		case -1: // No operation
			break;
		case SharedInstanceManager.ITEM_SET: // Sub dialog
			mInstance.createSubDialog();			
			break;
		case SharedInstanceManager.LOAD_GALLERY_ALBUM: // Select Gallery Image
			callGalleryActivity();
			break;
		case SharedInstanceManager.CAMERA_VIEW: // Take Camera Image
			{
			// Locks portrait before starting the camera and leaves gallery mode. It also empties
			// the touch layout; onActivityResult attaches the dot view again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
			Intent i = new Intent(CuScreen.this, CameraActivity.class);
			startActivityForResult(i, ASSOCIATE_CAMERA_ID);

			// check shown gallery mode
			if (SharedInstanceManager.onGalleryShown) { // only gallery mode			
				SharedInstanceManager.onGalleryShown=false;
				mInstance.initGalleryView();
			}

			LinearLayout dotvilayout = (LinearLayout) findViewById(R.id.touch_dotview);
			dotvilayout.removeAllViews();
			
			if (!SharedInstanceManager.onPreviewing) {
				SharedInstanceManager.onGalleryShown=false;
				SharedInstanceManager.onPreviewing = true;
				mInstance.initialFullScreen();
				

				// Display rotation: 0 is the natural orientation. At rotation 0 the screen bitmap
				// is turned -90 degrees and the dot view is rebuilt for the new shape.
				int displayMode = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
				if (displayMode == 0) {
					mInstance.setScreenBitmap(ImageUtils.rotateBitmap(mInstance.getScreen(), ROTATE_MINUS_DEGREE));
					mInstance.initDotView();
				}
				
				if (mAd!=null) {
					mAd.setVisibility(View.INVISIBLE);
					mAd = null ;
				}
				
			}
			}
			break;
		case SharedInstanceManager.CONFIGURATION_ITEM: // Setting Activity(Setting class)
			// Opens the settings activity. onStart reloads preferences after it returns.
			mIsStartSetting = true;
			mInstance.StartSettingActivity();
			break;
		case SharedInstanceManager.ABOUT_US: // Information (about)
			showDialog(SharedInstanceManager.ABOUT_US_DIALOG);
			break;
		case SharedInstanceManager.CLEAR_ITEM: // Erase all
			// In gallery mode the recorded dots are also cleared. In both modes the drawn view is
			// cleared.
			if (SharedInstanceManager.onGalleryShown) { // only gallery mode
				mInstance.clearDots();
			}
			mInstance.clearView();
			break;			
		default:
			SharedInstanceManager.selectedItem = 0;
			break;
		}

		return true;
	}

	@SuppressWarnings("deprecation")
	private void callGalleryActivity() {
		// Detaches the dot view and locks the current orientation (rotation 0 becomes portrait,
		// any other rotation landscape) while the chooser runs. It then asks the chooser for any
		// image type.
		LinearLayout dotvilayout = (LinearLayout) findViewById(R.id.touch_dotview);
		dotvilayout.removeAllViews();
		int displayMode = ((WindowManager) getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		dotvilayout.setBackgroundResource(0);
		
		if (displayMode == 0) {
			displayMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			displayMode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		
		setRequestedOrientation(displayMode);
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(IMAGE_UNSPECIFIED);
		Intent wrapperIntent = Intent.createChooser(intent, null);
		startActivityForResult(wrapperIntent, ASSOCIATE_GALLERY_ID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// If exit picture mode
		if (!SharedInstanceManager.onGalleryShown && data == null) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		mInstance = SharedInstanceManager.getInstance(this);
		if (requestCode == ASSOCIATE_CAMERA_ID) {
			// After the camera, a screen bitmap whose width plus height is smaller than the
			// display's is replaced. For example, 320x480 (sum 800) on a 480x800 display (sum
			// 1280) is reinitialised to 480x800.
			if ((mInstance.getScreen().getWidth() + mInstance.getScreen().getHeight()) < (getDisplayWidth() + getDisplayHeight())) {
				mInstance.initializeScreenWithSize(getDisplayWidth(), getDisplayHeight());
			}
		}
		
		// When returning from Camera activity and enter preview mode, check orientation 
		// If camera canvas is smaller than screen, then extend it to full screen size
		int displayMode = ((WindowManager) 
			getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		
		
		// Makes the bitmap's shape match the rotation. At rotation 0, an 800x480 bitmap is turned
		// +90 to 480x800. At other rotations, a tall bitmap is turned -90.
		if (displayMode == 0) {
			if (mInstance.getScreen().getWidth() > mInstance.getScreen().getHeight()) {
				mInstance.setScreenBitmap(ImageUtils.rotateBitmap(mInstance.getScreen(), ROTATE_PLUS_DEGREE));
				mInstance.initDotView();
			}		
		} else {
			if (mInstance.getScreen().getWidth() < mInstance.getScreen().getHeight()) {
				mInstance.setScreenBitmap(ImageUtils.rotateBitmap(mInstance.getScreen(), ROTATE_MINUS_DEGREE));
				mInstance.initDotView();
			}			
		}
		
		// If canvas already exist, delete it.
		ViewGroup v = (ViewGroup) mInstance.getDotView().getParent();
		if (v != null) { // If Camera Activity returned
			v.removeAllViews();
		}
		
		// Add canvas to dotvilayout view, which covers all main activity region
		LinearLayout dotvilayout = (LinearLayout) findViewById(R.id.touch_dotview);
		int child = dotvilayout.getChildCount();
		if (child > 0) {
			dotvilayout.removeAllViews();
			dotvilayout.addView(mInstance.getDotView());
		} else {
			dotvilayout.addView(mInstance.getDotView());
		}
		
		
		if (data != null) {
			// File URIs are accepted only for paths ending in jpg, png, bmp or gif, in either
			// case.
			if (data.getData().getScheme().equals("file")) { 
				// Picture file
				String FileType = data.getData().getPath().toLowerCase(Locale.US);
				if(!FileType.endsWith("jpg")&&!FileType.endsWith("png")&&!FileType.endsWith("bmp")&&!FileType.endsWith("gif")){
					SharedInstanceManager.onGalleryShown=false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
					Toast.makeText(this, R.string.NotSupportImage, Toast.LENGTH_SHORT).show();
				} else {
					SetImageView(data);
				}
			} else if (data.getData().getScheme().equals("content")) { // Gallery image
				SetImageView(data);
			}
		} else {
			// When the pick is cancelled outside gallery mode, the background layout loses its
			// background.
			if (SharedInstanceManager.onGalleryShown == false) {
				LinearLayout backgroundlayout = (LinearLayout) findViewById(R.id.background_view);
				backgroundlayout.setBackgroundResource(0);		
			} 
		}
			
	}

	private void SetImageView(Intent data) {
		// Starts gallery mode with a fresh Dots set. The inflated layout holds the image view and
		// a shutter button that reports to this activity.
		SharedInstanceManager.mDots = new Dots();
		ContentResolver cr = getContentResolver();

		// Second argument is parent view. Used for restoring LayoutParams of the view
		View view = LayoutInflater.from(this).inflate(R.layout.gallery_image_layout, null);
		iv = (ImageView) view.findViewById(R.id.iv); // canvas view on gallery mode.
		ShutterButton mShutterButton = (ShutterButton) view.findViewById(R.id.shutter_button_for_gallery);
		mShutterButton.setOnShutterButtonListener(this);
		
		SharedInstanceManager.onGalleryShown = true;
		
		int minHeight = ((WindowManager) getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// Decodes the picked URI through the content resolver, passing the display height and a
		// fixed limit.
		mGalleryBitmap = ImageUtils.makeBitmap(minHeight, 102400, data.getData(), cr);
		iv.setImageBitmap(mGalleryBitmap);

		// Measuring with EXACTLY 0 gives a measured size of 0x0, so these fields start at zero.
		// The real size comes later from CREATE_BITMAP_IMAGE.
		iv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), 
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
		
		mGalleryImageWidth = iv.getMeasuredWidth();
		mGalleryImageHeight = iv.getMeasuredHeight();
		
		LinearLayout backgroundlayout = (LinearLayout) findViewById(R.id.background_view);
		backgroundlayout.addView(view, 0);
		
		backgroundlayout.setBackgroundColor(Color.BLACK);
		
		// For Admob ads
		mAd = (AdView) findViewById(R.id.ad);
		mAd.setAdListener(this);
		mAd.setVisibility(View.VISIBLE);
		
		// Because onGalleryShown is now true, this call schedules CREATE_BITMAP_IMAGE 600 ms later
		// and clears the dots.
		procedureConfigurationChanged(getResources().getConfiguration());

	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		// Only the about dialog is built here. Any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case SharedInstanceManager.ABOUT_US_DIALOG : // About dialog
			dialog = mInstance.createAboutUsDialog();
			break;
		default :
			break;
		}
		return dialog;
   }	

	
	private void launchIntroToast(){
		Context ct = getApplicationContext();
		String msg = "     CuScreen Load" + "\n" + "www.screen-effects.example";
		int duration = Toast.LENGTH_LONG;
		
		// Uses the application context, and keeps the toast in a field.
		CuScreenStartToast = Toast.makeText(ct, msg, duration);
		CuScreenStartToast.show();
	}
	
	// Take gallery bmp
	private void takeGalleryImage() {
		// The flag is set first so that a second capture request meanwhile gets WORKING.
		isGalleryPicCapturing = true;
		
		mGalleryImageWidth = mGalleryBitmap.getWidth();
		mGalleryImageHeight = mGalleryBitmap.getHeight();
		
		if (SharedInstanceManager.mDots != null) {
			ContentResolver cr = getContentResolver();
			
			// The saved dot layer is built from the bitmap size and the on-screen view size. It is
			// drawn at the origin of a mutable ARGB_4444 copy, stored in the gallery bucket, and
			// the capture ends 800 ms later.
			Bitmap bg = ImageUtils.makeBitmapFromSavedPosition(mGalleryImageWidth, mGalleryImageHeight, 
					iv.getWidth(), iv.getHeight(),
					this);
		
			Bitmap bm = mGalleryBitmap.copy(Bitmap.Config.ARGB_4444, true);
			Canvas c = new Canvas(bm);
			c.drawBitmap(bg, 0, 0, null);
			ImageUtils.storeImage(bm, null, cr, GALLERY_IMAGE_BUCKET_NAME);
			
			imageSizeHandler.sendEmptyMessageDelayed(IMAGE_CAPTURE_END, 800);
			
		}
	}
	
	private void removeAllChildView() {
		// Empties the background and touch layouts and clears the shared view.
		LinearLayout backgroundlayout = (LinearLayout) findViewById(R.id.background_view);
		backgroundlayout.removeAllViews();
		
		LinearLayout dotvilayout = (LinearLayout) findViewById(R.id.touch_dotview);
		dotvilayout.removeAllViews();
		
		mInstance.clearView();
	}
	
	@Override
	public void onShutterButtonClick(ShutterButton b) {
		startCapture();
	}
	
	@Override
	public void onShutterButtonFocus(ShutterButton b, boolean pressed) {}
	
	private void startCapture() {
		 // Reached from both the shutter button and the search key.
		 int result = isPossibleTakeImage();
		 if(result == TAKE_GALLERY_IMAGE_OK) { // now is only gallery touch mode			 
				showProgressDialog(getResources().getString(R.string.waiting_for_image_capture_end));
				takeGalleryImage();
		 } else if (result != TAKE_GALLERY_IMAGE_ERROR_BECAUSE_WORKING) { // if gallery touch mode
				mInstance.makeNotEnoughSDToast();
		 }
	}
	
	private int isPossibleTakeImage() {
		 // Returns WORKING when not in gallery mode or while a capture runs. Returns SDCARD when
		 // the card is not mounted or reports zero free space.
		 return (SharedInstanceManager.onGalleryShown && isGalleryPicCapturing == false) ? (
					(mInstance.checkSDCARDMounted() && mInstance.checkAvailableSize()!=0) ? 
					TAKE_GALLERY_IMAGE_OK : TAKE_GALLERY_IMAGE_ERROR_BECAUSE_SDCARD) : TAKE_GALLERY_IMAGE_ERROR_BECAUSE_WORKING;
	}

	/**
	 * Turns touches on the root frame into effects of the selected item. It tests the event
	 * position against the image rectangle, which starts at the image view's screen location and
	 * has the stored gallery size.
	 */
	public final class GalleryTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent evt) {
			boolean bReturn = false;
			int[] loc = new int[2];
			iv.getLocationOnScreen(loc);
			
			int x = (int)evt.getX();
			int y= (int)evt.getY();
			
			Items[] item = SharedInstanceManager.item;
			int itemNum = SharedInstanceManager.selectedItem;
			
			//For snipe Effect!!
			int RangeOfSnipeMaxY = loc[1]+mGalleryImageHeight+60;
			if ((loc[1]+mGalleryImageHeight+60) > v.getHeight()) 
				RangeOfSnipeMaxY = RangeOfSnipeMaxY -30;
			 // Nothing passes while a missile is in flight. After leaving bounds, only ACTION_UP
			 // gets through, so it can reset the flag.
			 if (item[itemNum].isShotedMissile()) {
					return bReturn;
			} else if (isKnifeOutOfBound) {
					if (evt.getAction()==MotionEvent.ACTION_UP) {
						// do nothing
					} else { // ACTION_DOWN or ACTION_MOVE
						return bReturn;
					}
			}
			switch(evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Bounds are strict, so a touch exactly on the image edge counts as outside.
				if (x > loc[0] && x < loc[0]+mGalleryImageWidth && y > loc[1] && y < loc[1]+mGalleryImageHeight) {
					//Snipe Effect!!
					if (itemNum == 1){
						// A 100x100 sight is placed 50 px left of and 120 px above the touch, then
						// the effect starts.
						SnipeParameter = new FrameLayout.LayoutParams(100, 100, Gravity.TOP);
						SnipeSight = new ImageView(CuScreen.this);			
						SnipeParameter.setMargins((int)(evt.getX()-50), (int)(evt.getY()-120), 0, 0);
						SnipeSight.setBackgroundResource(R.drawable.sniper);
						SnipeSight.setLayoutParams(SnipeParameter);
						fl.addView(SnipeSight);
						item[itemNum].startDisplayItem(evt);	
					}
					//Bomb Effect!!
					else if (itemNum == 2){
						// Each tap is followed by a 500 ms lockout. A new animation view is added
						// to the root frame and started.
						if (isEnableFireBombTouch) {
							isEnableFireBombTouch = false;
							imageSizeHandler.sendEmptyMessageDelayed(ToggleFireBombTouch, 500);
							BombParameter = new FrameLayout.LayoutParams(131, 162, Gravity.TOP);
							BombParameter.setMargins((int) (evt.getX()-65), (int) (evt.getY()-120), 0, 0);
							BombCallBack = new CustomBombAnimationListener(fl, BombAniView);
							BombAniView = new CustomBombAnimationImageView(CuScreen.this, BombParameter, BombCallBack);
							fl.addView(BombAniView);
							BombAniView.StartAnimation();
							item[itemNum].startDisplayItem(evt);
						}
					}
					//Fire Effect!!
					else if (itemNum == 7){
						if (isEnableFireBombTouch) {
							isEnableFireBombTouch = false;
							imageSizeHandler.sendEmptyMessageDelayed(ToggleFireBombTouch, 500);
							FireParameter = new FrameLayout.LayoutParams(100, 100, Gravity.TOP);
							FireParameter.setMargins((int)(evt.getX()-50), (int)(evt.getY()-100), 0, 0);
							callback = new CustomAnimationListener(fl,FireAniView);
							FireAniView = new CustomFireAnimationImageView(CuScreen.this, FireParameter,callback);
							fl.addView(FireAniView);
							FireAniView.StartAnimation();
							item[itemNum].startDisplayItem(evt);
						}
					} else {
						// Every other item starts directly from the DOWN event and begins an
						// in-bounds gesture.
						item[itemNum].startDisplayItem(evt);
						isKnifeOutOfBound = false;
					}
							
				} else {
					// A DOWN outside the image marks the whole gesture as out of bounds.
					isKnifeOutOfBound = true;
				}
				bReturn = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Ripple Effect
				if (itemNum == 0) {
					// The ripple restarts only on the first in-bounds move after a configuration
					// change. Moving outside stops it.
					if (x > loc[0] && x < loc[0]+mGalleryImageWidth && y > loc[1] 
					                                                             && y < loc[1]+mGalleryImageHeight) {

						if (isConfigurationChanged) {
							item[itemNum].stopDisplayItem();
							isConfigurationChanged = false;
							item[itemNum].startDisplayItem(evt);
						}
					} else {
						item[itemNum].stopDisplayItem();
					}
				}
				//Snipe Effect!!
				else if (itemNum == 1){
					// The sight area is inset 25 px on each side and 60 px at the top, down to
					// RangeOfSnipeMaxY. Leaving it removes the sight and ends the gesture.
					if(x > loc[0]+25&&x<loc[0]+mGalleryImageWidth-25&&y>loc[1]+60
								&& y < RangeOfSnipeMaxY){
							SnipeParameter.setMargins((int)(evt.getX()-50), (int)(evt.getY()-120), 0, 0);
							SnipeSight.setLayoutParams(SnipeParameter);
							((Snipe) item[itemNum]).moveDisplayItem();						
					} else {
						 fl.removeView(SnipeSight);
						((Snipe) item[itemNum]).isSetPressed(false);
						isKnifeOutOfBound = true;			
					}
				} 
				//Knife Effect!!
				else if (itemNum == 5) {
					// The knife follows moves inside the image. Leaving the image stops it and
					// ends the gesture.
					if (x > loc[0] && x < loc[0]+mGalleryImageWidth && y > loc[1] 
					                && y < loc[1]+mGalleryImageHeight) {
						
							((Knife)item[itemNum]).moveDisplayItem();
					} else {
						item[itemNum].stopDisplayItem();
						isKnifeOutOfBound = true;			
					}					
				}
				bReturn = true;
				break;
			case MotionEvent.ACTION_UP:
				// Only a gesture that stayed in bounds stops its item here. The flag is reset in
				// every case, so the next gesture starts fresh.
				if (!isKnifeOutOfBound) {
					if (itemNum == 1) {
						fl.removeView(SnipeSight);
					}
					item[itemNum].stopDisplayItem();
				}
				
				isKnifeOutOfBound = false;
				bReturn = true;
			}
			return bReturn;
		}
		
	}

	@Override
	public void onFailedToReceiveAd(AdView adView) {
		// A failed first ad load triggers a new request. The other ad callbacks do nothing.
		adView.requestFreshAd();
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView adView) {
		
	}

	@Override
	public void onReceiveAd(AdView adView) {
		
	}

	@Override
	public void onReceiveRefreshedAd(AdView adView) {
	}
	
	
	/**
	 * On its delayed message, removes the main ad view from the root frame and drops the
	 * reference.
	 */
	private Handler mMainAdViewHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FrameLayout fl = (FrameLayout)findViewById(R.id.root_frame_layout);
			fl.removeView(mMainAdView);
			mMainAdView = null;
		}	
	};
	
	private void RunAdmobView(){
		// Full-width ad at the bottom of the root frame, with a transparent background and white
		// and yellow text. It is removed after 5000 ms.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM);
		FrameLayout fl = (FrameLayout)findViewById(R.id.root_frame_layout);
		mMainAdView = new AdView(this);
		mMainAdView.setLayoutParams(p);
		mMainAdView.setBackgroundColor(0);
		mMainAdView.setPrimaryTextColor(0xFFFFFFFF);
		mMainAdView.setSecondaryTextColor(0xFFFFFF00);
		fl.addView(mMainAdView);
		mMainAdViewHandler.sendEmptyMessageDelayed(0, 5000);
	}
	

}
