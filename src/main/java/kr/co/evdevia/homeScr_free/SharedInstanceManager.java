/*
 * Holds the shared state of the effect screen in one instance: the selected weapon item, the
 * drawing surface, the dots recorded for the gallery, the banner ad and the sound service
 * connection. getInstance stores the calling Activity in mContext before the first construction,
 * because the constructor reads preferences and builds the DotView from it. The item objects exist
 * only after bindToService connects, since onServiceConnected passes the new sound interface to
 * initItem. Touches on the DotView go through TrackingTouchListener to the selected item. Each
 * item is also handed mainHandler, whose messages carry position, bitmap and orientation in a
 * Bundle; the handler redraws the view and, while the gallery is shown, records dots scaled to the
 * current image.
 */
package kr.co.evdevia.homeScr_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;

import java.util.HashMap;

public class SharedInstanceManager {

	/**
	 * Created once by getInstance; bindToService dereferences it to build a ServiceBinder, so
	 * getInstance must run before any bind.
	 */
	public static SharedInstanceManager sInstance = null; // 싱글톤 사용
	/**
	 * Replaced on every getInstance call, so dialogs, views and preferences use whichever Activity
	 * called last.
	 */
	public static Activity mContext = null;
	/**
	 * Compared with the Orientation value in mainHandler messages: a message value of 0 or an
	 * equal value uses the touch point as is, and any other value rescales it.
	 */
	public static int ActivityOrientation = 1; // 방향 필드(default : portrait)

	// 컨텍스트 메뉴 "아이템" 관련 변수
	public static String[] mMainMenu = { "Item", "Gallery", "Camera",
			"Confiuration", "Information", "Clear" };
	/**
	 * The index in this array is the selectedItem value; initItem fills item[] in the same order,
	 * and mSubMenuIcon must keep the same length (11).
	 */
	public static String[] mSubMenu = { "Gun", "Snipe", "Bomb", "MiniGun",
			"Missile", "Knife", "Ax", "Fire", "Spit", "Poop", "PaintBall" };
	/**
	 * Paired by index with mMainMenu; createActivityOptionsMenu reads both arrays with one index,
	 * so they must stay the same length.
	 */
	public static int[] mMainMenuIcon = { R.drawable.menu_item,
			R.drawable.menu_gallery, R.drawable.menu_camera,
			R.drawable.menu_settings, R.drawable.menu_information,
			R.drawable.menu_clear };
	public static int[] mSubMenuIcon = { R.drawable.ak47,
			R.drawable.sniper_icon, R.drawable.bomb_icon,
			R.drawable.minigun_icon, R.drawable.daepo, R.drawable.sword,
			R.drawable.ax, R.drawable.fire, R.drawable.menu_spit,
			R.drawable.menu_poop, R.drawable.menu_paintball };

	/**
	 * These ids equal the mMainMenu indices, because createActivityOptionsMenu uses each index as
	 * the menu item id.
	 */
	public static final int ITEM_SET = 0;
	public static final int LOAD_GALLERY_ALBUM = 1;
	public static final int CAMERA_VIEW = 2;
	public static final int CONFIGURATION_ITEM = 3;
	public static final int ABOUT_US = 4;
	public static final int CLEAR_ITEM = 5;

	// 다이얼로그 관련 변수
	public static final int ABOUT_US_DIALOG = 1;
	/**
	 * Boolean key that is absent (read as true) until the first-run dialog's OK stores false.
	 */
	public static final String INIT_DIALOG_CHECK = "kr.co.evdevia.homeScr.init_dialog_check";
	public static final String SHARED_PREFERENCE = "kr.co.evdevia.homeScr.homeScreen";

	TextView initTV = null;
	TextView aboutTV = null;

	// 아이템 관련 변수
	Handler mainHandler = new Handler() {
		// Reads a hit's position and source image frame from the Bundle. While the gallery is
		// shown it also records a dot for Missile (4), Spit (8), Poop (9) and PaintBall (10), the
		// last two stored as item 10 and 11. Dot coordinates are taken relative to the DotView
		// start point, so they follow the image rather than the screen.
		public void handleMessage(Message msg) {
			Bundle evtObj = msg.getData();
			int HandlerOrientation = evtObj.getInt("Orientation");
			int TouchX = evtObj.getInt("POSITION_X");
			int TouchY = evtObj.getInt("POSITION_Y");
			int StartX = evtObj.getInt("StartX");
			int StartY = evtObj.getInt("StartY");
			int Width = evtObj.getInt("Width");
			int Height = evtObj.getInt("Height");
			int SecondItem = evtObj.getInt("SelectedItem");
			int Degree = evtObj.getInt("Degree");

			if (onGalleryShown == true) {
				// Orientation 0, or a match with the activity, means the touch point is already in
				// this view's coordinates.
				if (HandlerOrientation == 0
						|| HandlerOrientation == ActivityOrientation) {
					switch (selectedItem) {
					case 4: // Missile
						addDot(TouchX - dotView.getStartX(), TouchY
								- dotView.getStartY(), selectedItem,
								SecondItem, Degree);
						break;
					case 8: // Spit
						addDot(TouchX - dotView.getStartX(), TouchY
								- dotView.getStartY(), selectedItem,
								SecondItem, Degree);
						break;
					case 9: // Poop
						addDot(TouchX - dotView.getStartX(), TouchY
								- dotView.getStartY(), selectedItem + 1,
								SecondItem, Degree);
						break;
					case 10: // PaintBall
						addDot(TouchX - dotView.getStartX(), TouchY
								- dotView.getStartY(), selectedItem + 1,
								SecondItem, Degree);
						break;
					default:
						break;
					}
					dotView.updateView(TouchX, TouchY,
							(Bitmap) evtObj.getParcelable("ITEM_BITMAP"));
				} else if (HandlerOrientation < ActivityOrientation) {
					// Rescales a point taken in another orientation by its fraction across the
					// sender's image rectangle times the current gallery image size. E.g. TouchX
					// 150, StartX 50, Width 200 gives 0.5; with mGalleryImageWidth 400 the point
					// lands 200 px right of dotView's start, and addDot then stores 200.
					float preImageX = (TouchX - StartX);
					float preImageY = (TouchY - StartY);
					float RatioX = preImageX / Width;
					float RatioY = preImageY / Height;
					int CurImageX = ((int) (RatioX * (CuScreen.mGalleryImageWidth)))
							+ dotView.getStartX();
					int CurImageY = ((int) (RatioY * (CuScreen.mGalleryImageHeight)))
							+ dotView.getStartY();
					dotView.updateView(CurImageX, CurImageY,
							(Bitmap) evtObj.getParcelable("ITEM_BITMAP"));

					switch (selectedItem) {

					case 4: // Missile
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem,
								SecondItem, Degree);
						break;
					case 8: // Spit
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem,
								SecondItem, Degree);
						break;
					case 9: // Poop
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem + 1,
								SecondItem, Degree);
						break;
					case 10: // PaintBall
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem + 1,
								SecondItem, Degree);
						break;
					default:
						break;
					}
				} else if (HandlerOrientation > ActivityOrientation) {
					float preImageX = (TouchX - StartX);
					float preImageY = (TouchY - StartY);
					float RatioX = preImageX / Width;
					float RatioY = preImageY / Height;
					int CurImageX = ((int) (RatioX * (CuScreen.mGalleryImageWidth)))
							+ dotView.getStartX();
					int CurImageY = ((int) (RatioY * (CuScreen.mGalleryImageHeight)))
							+ dotView.getStartY();
					dotView.updateView(CurImageX, CurImageY,
							(Bitmap) evtObj.getParcelable("ITEM_BITMAP"));
					switch (selectedItem) {

					case 4: // Missile
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem,
								SecondItem, Degree);
						break;
					case 8: // Spit
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem,
								SecondItem, Degree);
						break;
					case 9: // Poop
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem + 1,
								SecondItem, Degree);
						break;
					case 10: // PaintBall
						addDot(CurImageX - dotView.getStartX(), CurImageY
								- dotView.getStartY(), selectedItem + 1,
								SecondItem, Degree);
						break;
					default:

						break;
					}
				}
			} else {
				// Outside the gallery the raw message position is drawn and no dot is recorded.
				dotView.updateView(evtObj.getInt("POSITION_X"),
						evtObj.getInt("POSITION_Y"),
						(Bitmap) evtObj.getParcelable("ITEM_BITMAP"));
			}
			// Clears the missile-in-flight flag once the hit is drawn; until then
			// TrackingTouchListener rejects every touch.
			if (item[selectedItem].isShotedMissile())
				item[selectedItem].setUsedMissileFalse(); // 발사된 미사일 상태를
															// 해제한다.
		}
	};

	public Bitmap mScreen = null;
	/**
	 * Entries stay null until initItem runs on service connection, and both mainHandler and
	 * TrackingTouchListener index this array with selectedItem, so touches need a connected
	 * service first.
	 */
	public static Items[] item;
	/**
	 * Set by the item dialog to the chosen row index; indexes item[], mSubMenu and mSubMenuIcon.
	 */
	public static int selectedItem;
	public static soundService soundInterface = null;
	public static soundService sService = null;
	public boolean isVibrationOn;
	public int mVolumnSize;
	public DotView dotView = null;
	/**
	 * Threshold for checkAvailableSize, in units of 1000 bytes.
	 */
	private final int LIMITED_FREE_SPACE = 5000;
	private FrameLayout.LayoutParams FireParameter;
	private CustomFireAnimationImageView FireAniView;
	/**
	 * Shared by Bomb and Fire, so a touch with either one blocks both until the reset message
	 * arrives.
	 */
	private boolean isEnableFireBombTouch = true;

	private FrameLayout.LayoutParams BombParameter;
	private CustomBombAnimationImageView BombAniView;

	private ImageView SnipeSight;
	private FrameLayout.LayoutParams SnipeParameter;
	private FrameLayout fl;

	private CustomBombAnimationListener BombCallBack;

	private CustomAnimationListener callback;

	/**
	 * Created without a Looper argument, so it runs on the creating thread; it both expires the
	 * banner ad and re-enables bomb and fire touches.
	 */
	private Handler mMainAdViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FrameLayout fl = (FrameLayout) mContext
					.findViewById(R.id.root_frame_layout);
			switch (msg.what) {
			// Message 0 removes the ad 5000 ms after it was added. ToggleFireBombTouch re-enables
			// bomb and fire touches 500 ms after one is used.
			case 0:
				fl.removeView(mMainAdView);
				mMainAdView = null;
				// Drops any other pending removal so that a later ad is not taken down early.
				removeMessages(0);
				break;
			case CuScreen.ToggleFireBombTouch:
				isEnableFireBombTouch = true;
				removeMessages(CuScreen.ToggleFireBombTouch);
				break;
			}
		}
	};// Handler

	private AdView mMainAdView = null;
	private int SnipeTopY;
	private int SnipeBottomY;
	private int displayModeHeight;
	private int displayModeWidth;

	/**
	 * One ServiceBinder per Context: a second bind from the same Context replaces the stored
	 * binder, and unbindFromService unbinds only the stored one.
	 */
	private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>(); // 서비스
																											// 연결용해시맵

	static synchronized SharedInstanceManager getInstance(Context c) {
		// 부르는 액티비티
		mContext = (Activity) c;
		if (sInstance == null) {
			sInstance = new SharedInstanceManager();
		}
		return sInstance;
	}

	/**
	 * Order matters: loadPreference and the DotView need mContext, which getInstance sets first.
	 * mScreen is still null here, so a screen bitmap reaches the view later through
	 * initializeScreenWithSize or initDotView.
	 */
	public SharedInstanceManager() {
		mDots = new Dots();
		onPreviewing = false;
		onGalleryShown = false;
		selectedItem = 0;
		// Only allocates the slots; initItem creates the objects.
		item = new Items[mSubMenu.length];
		loadPreference();
		dotView = new DotView(mContext, mScreen);
		dotView.setOnTouchListener(new TrackingTouchListener());

	}// SharedInstanceManager

	public void clearView() {

		dotView.initBitmap();
		dotView.invalidate();
	}

	/**
	 * Clears recorded dots first (clearDots recreates the store if initGalleryView nulled it),
	 * then the drawing, then the camera containers.
	 */
	public void initCameraView() {

		clearDots();
		clearView();

		initialLayout();

	}

	public void initialLayout() {

		LinearLayout camera_imageView = (LinearLayout) mContext
				.findViewById(R.id.camera_imageview);
		LinearLayout camera_preview = (LinearLayout) mContext
				.findViewById(R.id.camera_preview);

		// Views missing from the current layout are skipped, and empty containers keep their
		// background.
		if (camera_imageView != null) {
			int ChildCount = camera_imageView.getChildCount();
			if (ChildCount > 0) {
				camera_imageView.removeAllViews();
				camera_imageView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		if (camera_preview != null) {
			int ChildCount = camera_preview.getChildCount();
			if (ChildCount > 0) {
				camera_preview.removeAllViews();
				camera_preview.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		// Camera mode draws from the view's origin.
		dotView.setStartPoint(0, 0);
	}

	public void initialFullScreen() {

		// getDisplayMode must run first to fill the size fields passed on here.
		getDisplayMode();
		initializeScreenWithSize(displayModeWidth, displayModeHeight);

		dotView.setStartPoint(0, 0);

	}

	public void initializeScreenWithSize(int displayModeWidth,
			int displayModeHeight) {

		// Recycles the old bitmap before replacing it; anything still holding that bitmap, e.g.
		// from getScreen, can no longer draw it.
		if (mScreen != null) {
			mScreen.recycle();
		}
		// ARGB_4444 uses 2 bytes per pixel, e.g. 480x800 needs 768,000 bytes.
		mScreen = Bitmap.createBitmap(displayModeWidth, displayModeHeight,
				Bitmap.Config.ARGB_4444);

		dotView.initBitmap(mScreen);

	}

	/**
	 * Drops the dot store (clearDots recreates it later), clears the drawing and the background
	 * image, then sizes a fresh full-screen bitmap.
	 */
	public void initGalleryView() {
		mDots = null;

		clearView();
		if (((LinearLayout) mContext.findViewById(R.id.background_view))
				.getChildCount() > 0) {
			((LinearLayout) mContext.findViewById(R.id.background_view))
					.removeAllViews();
			((LinearLayout) mContext.findViewById(R.id.background_view))
					.setBackgroundResource(0);
		}

		initialFullScreen();

		dotView.setStartPoint(0, 0);

	}

	/**
	 * Reads the default display's current size in pixels, which depends on the present
	 * orientation.
	 */
	public void getDisplayMode() {

		displayModeWidth = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		displayModeHeight = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

	}

	/**
	 * Called from onServiceConnected, so each connection replaces all 11 items with new ones
	 * holding the current sound interface and mainHandler. The slot order must match mSubMenu.
	 */
	public void initItem() {

		item[0] = new Gun(R.drawable.bullet, sInstance, soundInterface,
				dotView, mainHandler, mContext);
		item[1] = new Snipe(R.drawable.sniper_icon, sInstance,
				soundInterface, dotView, mainHandler, mContext);
		item[2] = new Bomb(R.drawable.bomb_icon, sInstance,
				soundInterface, dotView, mainHandler, mContext);
		item[3] = new MiniGun(R.drawable.bullet, sInstance,
				soundInterface, dotView, mainHandler, mContext);
		item[4] = new Missile(R.drawable.cannon, sInstance,
				soundInterface, dotView, mainHandler, mContext);
		item[5] = new Knife(R.drawable.slash03, sInstance,
				soundInterface, dotView, mainHandler, mContext);
		item[6] = new Ax(R.drawable.item_ax1, sInstance, soundInterface,
				dotView, mainHandler, mContext);
		item[7] = new Fire(R.drawable.fire, sInstance, soundInterface,
				dotView, mainHandler, mContext);
		item[8] = new NormalSpit(R.drawable.item_spit1, sInstance,
				soundInterface, dotView, mainHandler, mContext);
		item[9] = new Poop(R.drawable.item_poop1, sInstance,
				soundInterface, dotView, mainHandler, mContext);
		item[10] = new PaintBall(R.drawable.item_paintball1,
				sInstance, soundInterface, dotView, mainHandler, mContext);
	}

	/**
	 * Copies the volume and vibration settings into fields; later changes are seen only after
	 * another call.
	 */
	public void loadPreference() {

		mVolumnSize = CuScreenSharedPreferences
				.getPreferencesVolumeSize(mContext);
		isVibrationOn = CuScreenSharedPreferences
				.getPreferencesVibration(mContext);
	}

	/**
	 * Stores false under INIT_DIALOG_CHECK, so initDialogProcess returns false and the first-run
	 * dialog is not shown again.
	 */
	private void savedInitDialogProcess() {

		SharedPreferences SP = mContext.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SP.edit();
		editor.putBoolean(INIT_DIALOG_CHECK, false);
		editor.commit();
	}

	/**
	 * Shows the first-run notice until its OK has been pressed once.
	 */
	public void showInitDialog() {
		if (!initDialogProcess()) {
			return;
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.init_dialog, null);
		initTV = (TextView) view.findViewById(R.id.init_dialog);
		initTV.setText(R.string.init_dialog_title);

		new AlertDialog.Builder(mContext).setView(view)
				.setPositiveButton(R.string.dialog_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						savedInitDialogProcess();
					}
				}).show();
	}

	/**
	 * Defaults to true when the key was never written, which marks the first run.
	 */
	private boolean initDialogProcess() {
		SharedPreferences SP = mContext.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		return SP.getBoolean(INIT_DIALOG_CHECK, true);
	}

	// ///////////////////////////////////////////
	// ///// 아이템 다이얼로그를 만드는 클래스 //////
	// ///////////////////////////////////////////
	private class CreateItems implements OnClickListener, OnCancelListener,
			OnDismissListener {

		private ItemAdapter mAdapter;
		private Dialog mDialog;

		/**
		 * Rows come from ItemAdapter; this object handles row clicks and cancel, and it keeps the
		 * dialog so that cleanup can dismiss it.
		 */
		Dialog createDialog() {
			mAdapter = new ItemAdapter(mContext);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					mContext);
			builder.setTitle("Item");
			builder.setIcon(R.drawable.icon);
			builder.setAdapter(mAdapter, this);
			builder.setInverseBackgroundForced(true);
			AlertDialog dialog = builder.create();

			dialog.setOnCancelListener(this);
			dialog.setOnDismissListener(this);
			mDialog = dialog;
			return dialog;
		}// createDialog

		public void onCancel(DialogInterface dialog) {
			cleanup();
		}// onCancel

		public void onDismiss(DialogInterface dialog) {
		}// onDismiss

		private void cleanup() {
			mDialog.dismiss();
		}// cleanup

		/**
		 * Dismisses first. Every case from 0 to 11 then falls through to the last one, so the net
		 * effect is selectedItem = which plus, outside camera preview and gallery, a banner ad
		 * shown for 5000 ms. Values above 11 change nothing.
		 */
		public void onClick(DialogInterface dialog, int which) {

			cleanup();
			switch (which) {
			case 0: // Gun
				selectedItem = which;
			case 1: // Snipe
				selectedItem = which;
			case 2: // Bomb
				selectedItem = which;
			case 3: // MiniGun
				selectedItem = which;
			case 4: // Missile
				selectedItem = which;
			case 5: // Knife
				selectedItem = which;
			case 6: // Ax
				selectedItem = which;
			case 7: // Fire
				selectedItem = which;
			case 8: // Spit
				selectedItem = which;
			case 9: // Poop
				selectedItem = which;
			case 10: // PaintBall
				selectedItem = which;
			case 11:
				selectedItem = which;

				FrameLayout fl = (FrameLayout) mContext
						.findViewById(R.id.root_frame_layout);
				if (!onPreviewing && !onGalleryShown) {
					FrameLayout.LayoutParams layoutParameter = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.BOTTOM);
					// An existing ad is removed and its pending removal cancelled before a new one
					// is added, so only one banner and one timer exist at a time.
					if (mMainAdView == null) {
						mMainAdView = new AdView(mContext);
						mMainAdView.setLayoutParams(layoutParameter);
						mMainAdView.setBackgroundColor(Color.TRANSPARENT);
						mMainAdView.setPrimaryTextColor(Color.WHITE);
						mMainAdView.setSecondaryTextColor(Color.YELLOW);
						fl.addView(mMainAdView);
						mMainAdViewHandler.sendEmptyMessageDelayed(0, 5000);
					} else {
						fl.removeView(mMainAdView);
						mMainAdView = null;
						mMainAdViewHandler.removeMessages(0);

						mMainAdView = new AdView(mContext);
						mMainAdView.setLayoutParams(layoutParameter);
						mMainAdView.setBackgroundColor(Color.TRANSPARENT);
						mMainAdView.setPrimaryTextColor(Color.WHITE);
						mMainAdView.setSecondaryTextColor(Color.YELLOW);
						fl.addView(mMainAdView);
						mMainAdViewHandler.sendEmptyMessageDelayed(0, 5000);
					}
				}
			}// switch
		}// onClick
	}// Class

	// /////////////////////////////////////////////
	// /// 컨텍스트 메뉴 생성 메소드 //////////////////
	public void createActivityOptionsMenu(Menu menu) {

		// Menu ids are the array indices 0 to 5.
		int size = mMainMenu.length;
		for (int id = 0; id < size; id++) {
			menu.add(Menu.FIRST, id, 0, mMainMenu[id]).setIcon(mMainMenuIcon[id]);
		}
	}

	// ///////////////////////////////////
	// ///// 아이템 다이얼로그 생성 메소드 //////
	public void createSubDialog() {

		// A new CreateItems per call, so each dialog gets its own adapter.
		CreateItems dialogCreator = new CreateItems();
		Dialog dialog = dialogCreator.createDialog();
		dialog.show();
	}

	// //////////////////////////////////////
	// ///// 어바웃 다이얼로그 생성 메소드 //////
	public Dialog createAboutUsDialog() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.about, null);
		aboutTV = (TextView) view.findViewById(R.id.about_us);
		aboutTV.setText(R.string.about_text1);

		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(mContext);
		aboutDialog.setTitle(R.string.about_us);
		aboutDialog.setView(view);

		return aboutDialog.create();
	}

	// /////////////////////////////////////
	// //// 세팅 액티비티 실행 메소드 //////////
	public void StartSettingActivity() {

		mContext.startActivity(new Intent(mContext, SettingActivity.class));
	}

	// ///////////////////////////////
	// ///// 서비스 바인드 메소드 //////
	// ///// 두개의 오버로드된 메소드들
	public static boolean bindToService(Context context) {

		return bindToService(context, null);
	}

	/**
	 * Starts the service before binding with flags 0, so the service keeps running after unbind
	 * until it is stopped. Requires sInstance, because ServiceBinder is an inner class.
	 */
	public static boolean bindToService(Context context,
			ServiceConnection callback) {

		context.startService(new Intent(context, EffectSoundService.class));
		ServiceBinder sb = sInstance.new ServiceBinder(callback);
		sConnectionMap.put(context, sb);
		return context.bindService(
				new Intent().setClass(context, EffectSoundService.class), sb,
				0);
	}

	// //////////////////////////////////////////
	// ///// 서비스 연결해제 메소드 //////
	public static void unbindFromService(Context context) {

		// Unknown contexts are ignored, and soundInterface is cleared only when the last binding
		// is gone.
		ServiceBinder sb = sConnectionMap.remove(context);
		if (sb == null) {
			return;
		}
		context.unbindService(sb);
		if (sConnectionMap.isEmpty()) {
			soundInterface = null;
		}
	}

	private class ServiceBinder implements ServiceConnection {

		ServiceConnection mCallback;

		ServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}// ServiceBinder

		/**
		 * Publishes the interface before initItem so every new item receives it, then forwards the
		 * event to the caller's callback.
		 */
		public void onServiceConnected(ComponentName className, IBinder service) {

			soundInterface = soundService.Stub.asInterface(service);

			initItem();

			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}
		}// onServiceConnected

		/**
		 * Forwards before clearing; items built earlier still hold the old interface.
		 */
		public void onServiceDisconnected(ComponentName className) {

			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			soundInterface = null;
		}// onServiceDisconnected
	}// Class

	/* for Gallery */public static Dots mDots;
	/* for Gallery */public static boolean onPreviewing;
	/* for Gallery */public static boolean onGalleryShown;

	public static Dots getDots() {

		return mDots;
	}

	/**
	 * Requires mDots, which is null after initGalleryView until clearDots recreates it.
	 */
	public void addDot(float x, float y, int item, int secondItem, int degree) {
		mDots.addDot(x, y, item, secondItem, degree);
	}

	public void clearDots() {
		if (mDots == null) {
			mDots = new Dots();
		}
		mDots.clearDots();
	}

	public boolean getIsGalleryShown() {

		return onGalleryShown;
	}

	public Handler getMainAdViewHandler() {

		return mMainAdViewHandler;
	}

	/**
	 * Returns free space in units of 1000 bytes, or 0 at or below LIMITED_FREE_SPACE. E.g.
	 * 4096-byte blocks count as 4, so 1000 free blocks give 4000 and return 0, while 2000 blocks
	 * return 8000. Block sizes under 1000 bytes make the product 0.
	 */
	public int checkAvailableSize() {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		int blockSize = stat.getBlockSize();
		int availableSize = stat.getAvailableBlocks();
		if (((blockSize / 1000) * availableSize) > LIMITED_FREE_SPACE) {
			return ((blockSize / 1000) * availableSize);
		} else {
			return 0;
		}
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount returns false.
	 */
	public boolean checkSDCARDMounted() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	Toast mToast = null;

	/**
	 * Keeps a single Toast: the first call creates it with the message, and later calls cancel
	 * that same toast and show it again.
	 */
	public void makeNotEnoughSDToast() {

		String msg = mContext.getResources().getString(
				R.string.not_enough_sdcard);

		int duration = Toast.LENGTH_SHORT;
		if (mToast != null) {
			mToast.cancel();
		} else {
			mToast = Toast.makeText(mContext, msg, duration);
		}
		mToast.show();

	}

	/**
	 * Hands the current mScreen to the view, e.g. after setScreenBitmap.
	 */
	public void initDotView() {

		dotView.initBitmap(mScreen);

	}

	public void setDotViewStartPoint(int x, int y) {
		dotView.setStartPoint(x, y);
	}

	public DotView getDotView() {

		return dotView;
	}

	/**
	 * Only stores the bitmap; initDotView passes it to the view.
	 */
	public void setScreenBitmap(Bitmap bm) {

		mScreen = bm;

	}

	public Bitmap getScreen() {

		return mScreen;
	}

	public void setOnPreviewing(boolean b) {

		onPreviewing = b;
	}

	public boolean getOnPreviewing() {

		return onPreviewing;
	}

	public final class TrackingTouchListener implements OnTouchListener {
		/**
		 * Returns false, leaving the touch unconsumed, while a missile is in flight, while a
		 * captured photo is shown in preview (the item is stopped), or while the gallery is shown.
		 * Otherwise DOWN starts the selected item, MOVE updates it and UP stops it.
		 */
		public boolean onTouch(View v, MotionEvent evt) {

			boolean value = false;
			int action = evt.getAction();
			int TouchX = (int) evt.getX();
			int TouchY = (int) evt.getY();
			// Vertical band for the sniper sight: from 60 px down to the view height, 10 px less
			// at the bottom during preview.
			SnipeTopY = 60;
			SnipeBottomY = v.getHeight();
			if (item[selectedItem].isShotedMissile())
				return false;
			if (onPreviewing) {
				SnipeTopY = 60;
				SnipeBottomY = v.getHeight() - 10;
				if (((CameraActivity) mContext).getPreview() != null
						&& ((CameraActivity) mContext).getPreview()
								.isTakenImageShown()) {
					item[selectedItem].stopDisplayItem();
					return false;
				}
			}

			if (onGalleryShown)
				return false;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Ax takes this branch only in preview; outside preview it reaches the final else
				// and starts the same way.
				if (onPreviewing && selectedItem == 6) { // Ax
					item[selectedItem].startDisplayItem(evt);
				} else if (selectedItem == 1) { // Snipe
					fl = (FrameLayout) mContext
							.findViewById(R.id.root_frame_layout);
					// The 100x100 sight is centred horizontally on the finger, with its top 120 px
					// above it, so its bottom edge sits 20 px above the finger.
					SnipeParameter = new FrameLayout.LayoutParams(100, 100,
							Gravity.TOP);
					SnipeSight = new ImageView(mContext);
					SnipeParameter.setMargins((int) (evt.getX() - 50),
							(int) (evt.getY() - 120), 0, 0);
					SnipeSight.setBackgroundResource(R.drawable.sniper);
					SnipeSight.setLayoutParams(SnipeParameter);
					fl.addView(SnipeSight);
					item[selectedItem].startDisplayItem(evt);
				} else if (selectedItem == 2) { // Bomb
					// Bomb and fire accept a new touch only after ToggleFireBombTouch resets this flag,
					// at least 500 ms later.
					if (isEnableFireBombTouch) {
						isEnableFireBombTouch = false;
						mMainAdViewHandler.sendEmptyMessageDelayed(CuScreen.ToggleFireBombTouch, 500);
						fl = (FrameLayout) mContext
								.findViewById(R.id.root_frame_layout);
						BombParameter = new FrameLayout.LayoutParams(131, 162,
								Gravity.TOP);
						// 131 / 2 is integer 65, centring the 131 px animation on the finger; its
						// top sits 120 px above.
						BombParameter.setMargins((int) (evt.getX() - (131 / 2)),
								(int) (evt.getY() - 120), 0, 0);
						BombCallBack = new CustomBombAnimationListener(fl,
								BombAniView);
						BombAniView = new CustomBombAnimationImageView(mContext,
								BombParameter, BombCallBack);
						fl.addView(BombAniView);
						BombAniView.StartAnimation();
						item[selectedItem].startDisplayItem(evt);
					}
				} else if (selectedItem == 7) { // Fire
					if (isEnableFireBombTouch) {
						isEnableFireBombTouch = false;
						mMainAdViewHandler.sendEmptyMessageDelayed(CuScreen.ToggleFireBombTouch, 500);
						fl = (FrameLayout) mContext
								.findViewById(R.id.root_frame_layout);
						FireParameter = new FrameLayout.LayoutParams(100, 100,
								Gravity.TOP);
						// The 100x100 fire is centred on the finger with its bottom edge at the
						// touch point.
						FireParameter.setMargins((int) (evt.getX() - 50),
								(int) (evt.getY() - 100), 0, 0);
						callback = new CustomAnimationListener(fl, FireAniView);
						FireAniView = new CustomFireAnimationImageView(mContext,
								FireParameter, callback);
						fl.addView(FireAniView);
						FireAniView.StartAnimation();
						item[selectedItem].startDisplayItem(evt);
					}
				} else {
					item[selectedItem].startDisplayItem(evt);
				}
				value = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (selectedItem == 5) { // Knife
					((Knife) item[selectedItem]).moveDisplayItem();
				} else if (selectedItem == 1) { // Snipe
					// The sight follows only inside a 30 px side margin and the vertical band;
					// leaving that area removes the sight and releases the snipe press.
					if (TouchX > 30 && TouchX < v.getWidth() - 30
							&& TouchY > SnipeTopY && TouchY < SnipeBottomY) {
						SnipeParameter.setMargins((int) (evt.getX() - 50),
								(int) (evt.getY() - 120), 0, 0);
						SnipeSight.setLayoutParams(SnipeParameter);
						((Snipe) item[selectedItem]).moveDisplayItem();
					} else {

						fl.removeView(SnipeSight);
						((Snipe) item[selectedItem]).isSetPressed(false);
					}
				}
				value = true;
				break;
			case MotionEvent.ACTION_UP:
				if (selectedItem == 1) { // Snipe
					fl.removeView(SnipeSight);
				}
				// Every item stops on release, including a Bomb or Fire touch that was blocked on
				// DOWN.
				item[selectedItem].stopDisplayItem();
				value = true;
				break;
			}
			return value;
		}
	}
}// Class
