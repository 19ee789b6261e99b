/*
 * Drives CameraActivity end to end under Robolectric. Setup opens the camera from the main
 * screen's menu, turns the configuration to landscape, builds the activity from the intent
 * CuScreen started and plays the surface callbacks a device would send. Each test then acts
 * through the activity's touches, keys and menu and reads the outcome from the shared
 * SharedInstanceManager state, the saved files, the sensor listeners and the shadowed camera. The
 * shadow keeps the last autofocusing Camera in a static field, so focus() works only after the
 * activity has asked for focus.
 */
package kr.co.evdevia.homeScr_free;

import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Camera mode, from CuScreen's menu. The run does the device's part: it turns to landscape as
 * CameraActivity asks, creates the preview's surface, focuses and hands over the camera's picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.CameraWithPicture.class)
public class CameraTest {

	/**
	 * The camera's picture: a blue 1024 x 768 JPEG. Like a device, it refuses a preview size that
	 * it doesn't list (here 320 x 240 and 640 x 480).
	 */
	@Implements(Camera.class)
	public static class CameraWithPicture extends ShadowCamera {
		/**
		 * Static so the test methods, which never see the shadow instance, can reach the Camera;
		 * each autoFocus call sets it.
		 */
		static Camera camera;
		@RealObject
		Camera real;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// The parent shadow records the callback, which invokeAutoFocusCallback later replays.
			super.autoFocus(callback);
			camera = real;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Throwing here makes any preview size outside the listed ones fail the run, as a
			// device would refuse it.
			if (!parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize()))
				throw new RuntimeException("setParameters failed");
			super.setParameters(parameters);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// The shutter and raw callbacks are not called; only the JPEG callback gets this
			// picture, at once, and its 1024 x 768 size is what the later size and colour checks
			// rely on.
			Bitmap picture = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.BLUE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
			jpeg.onPictureTaken(out.toByteArray(), real);
		}
	}

	private CuScreen main;
	private Intent cameraIntent;
	private ActivityController<CameraActivity> controller;
	private CameraActivity camera;
	private ShadowSensorManager sensors;

	@Before
	public void openCamera() throws Exception {
		// Device.launch resets the shared manager and deletes pictures saved by earlier runs.
		main = Device.launch().get();
		// A mounted card with room lets captures save; captureWithoutACardShowsTheToast switches
		// the card off again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
		// The accelerometer must exist before CameraActivity starts so that it can register the
		// listener the orientation and settings tests feed and count.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		shadowOf(main).clickMenuItem(SharedInstanceManager.CAMERA_VIEW);
		// This intent builds CameraActivity and later carries the result back to the main screen.
		cameraIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		// Landscape is set before the activity is built, as the device would have turned by then.
		RuntimeEnvironment.setQualifiers("+land");
		Device.pass(50);
		controller = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup();
		camera = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = surface();
		// The fake holder calls no callbacks itself; creation followed by a change to 376 x 288 is
		// the order a device reports them in.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 376, 288);
		// Lets the work the activity schedules after the surface appears run out, so every test
		// starts with a running preview.
		Device.pass(1200);
	}

	private ShadowSurfaceView.FakeSurfaceHolder surface() {
		return shadowOf(camera.getPreview()).getFakeSurfaceHolder();
	}

	private View dotView() {
		return SharedInstanceManager.getInstance(camera).getDotView();
	}

	/** Focuses as the device does, which takes the picture. */
	private void focus() {
		// A successful focus result goes to the camera that last asked; the activity answers by
		// taking the picture, and idle runs what that posts to the main thread.
		shadowOf(CameraWithPicture.camera).invokeAutoFocusCallback(true, CameraWithPicture.camera);
		Device.idle();
	}

	private File[] saved() {
		return Device.saved(Preview.CAMERA_IMAGE_BUCKET_NAME);
	}

	@Test
	public void previewShowsTheEffectsOverIt() throws Exception {
		assertTrue(camera.getIsPreviewing());
		// The shared DotView is moved into the camera screen's image view, so marks lie over the
		// preview.
		assertEquals(dotView().getParent(), camera.findViewById(R.id.camera_imageview));

		Device.choose(camera, 6);
		Device.tap(dotView(), 188, 144);
		assertTrue(Device.marked(Device.draw(dotView()), 188, 144));
		// A Dot keeps the view's own coordinates, unscaled, and the chosen item as its first item.
		Dot dot = SharedInstanceManager.getDots().getDots().get(0);
		assertEquals(188f, dot.getX(), 0f);
		assertEquals(6, dot.getFirstItem());

		Device.choose(camera, 1);
		FrameLayout frame = (FrameLayout) camera.findViewById(R.id.root_frame_layout);
		int children = frame.getChildCount();
		// While item 1 is held, one extra view sits in the root frame.
		MotionEvent e = Device.down(dotView(), 100, 200);
		assertEquals(children + 1, frame.getChildCount());
		Device.touch(dotView(), e, ACTION_UP, 100, 200);
		Device.idle();
		// The mark lands 70 pixels above the release point (200 to 130).
		assertTrue(Device.marked(Device.draw(dotView()), 100, 130));
	}

	@Test
	public void captureSavesThePictureWithItsMarksAndRestartsThePreview() throws Exception {
		// The tap is the centre of the 376 x 288 view; scaled to the picture it becomes 188 x 1024
		// / 376 = 512 and 144 x 768 / 288 = 384, which is why the picture's centre is covered
		// while (200, 384) still shows blue.
		Device.choose(camera, 6);
		Device.tap(dotView(), 188, 144);

		camera.findViewById(R.id.shutter_button).performClick();
		focus();
		assertEquals(1, saved().length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved()[0].getPath());
		assertEquals(1024, jpeg.getWidth());
		assertFalse(Device.shows(jpeg, 512, 384, Color.BLUE));
		assertTrue(Device.shows(jpeg, 200, 384, Color.BLUE));
		// The taken picture stays on screen until the preview restarts.
		assertTrue(camera.getPreview().isTakenImageShown());

		// 900 ms later the dots are cleared, the taken picture is hidden and the camera previews
		// again.
		Device.pass(900);
		assertTrue(SharedInstanceManager.getDots().getDots().isEmpty());
		assertFalse(camera.getPreview().isTakenImageShown());
		assertTrue(shadowOf(CameraWithPicture.camera).isPreviewing());

		// The search key works as a second shutter, and its capture adds a second file.
		camera.onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
		focus();
		assertEquals(2, saved().length);
	}

	@Test
	public void leavingRightAfterACaptureRestartsNoPreview() throws Exception {
		camera.findViewById(R.id.shutter_button).performClick();
		focus();
		ShadowSurfaceView.FakeSurfaceHolder holder = surface();
		// Pausing and destroying the surface before the 900 ms restart must leave onPreviewing
		// false once the delay has passed.
		controller.pause().stop();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceDestroyed(holder);
		Device.pass(900);
		assertFalse(SharedInstanceManager.onPreviewing);
	}

	@Test
	public void previewKeptForTheSettingsIsClosedOnReturnAndLaterStopsCloseTheNewOne() {
		// The listener count shows when the camera screen gives up its accelerometer listener.
		int listening = sensors.getListeners().size();
		shadowOf(camera).clickMenuItem(SharedInstanceManager.CONFIGURATION_ITEM);
		// Leaving for the settings keeps the listener; coming back adds no second one; a later
		// stop without the settings removes exactly one.
		controller.pause().stop();
		assertEquals(listening, sensors.getListeners().size());
		controller.restart().resume();
		assertEquals(listening, sensors.getListeners().size());
		controller.pause().stop();
		assertEquals(listening - 1, sensors.getListeners().size());
	}

	@Test
	public void savedPictureIsTurnedToTheDevicesOrientation() throws Exception {
		SensorManager manager = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// Gravity along y is the device held upright, so the saved picture comes out 768 x 1024,
		// turned from the camera's 1024 x 768.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] { 0, SensorManager.GRAVITY_EARTH, 0 }).build());

		camera.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
		focus();
		Bitmap jpeg = BitmapFactory.decodeFile(saved()[0].getPath());
		assertEquals(768, jpeg.getWidth());
		assertEquals(1024, jpeg.getHeight());
	}

	@Test
	public void roundOrientationTakesTheNearestRightAngle() {
		// -1 is ORIENTATION_UNKNOWN. Worked: 44 gives (89 / 90) x 90 = 0; 45 gives 90; 300 gives
		// 345 / 90 = 3, so 270; 350 gives 395 / 90 = 4, so 360 % 360 = 0.
		assertEquals(0, ImageUtils.roundOrientation(-1));
		assertEquals(0, ImageUtils.roundOrientation(44));
		assertEquals(90, ImageUtils.roundOrientation(45));
		assertEquals(270, ImageUtils.roundOrientation(300));
		assertEquals(0, ImageUtils.roundOrientation(350));
	}

	@Test
	public void volumeKeysMoveTheMusicVolumeHereToo() {
		AudioManager audio = (AudioManager) camera.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The key is reported handled and moves STREAM_MUSIC one step each way.
		assertTrue(camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void captureWithoutACardShowsTheToast() throws Exception {
		// With the card removed a capture shows the not_enough_sdcard toast and never starts
		// focusing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		camera.onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
		assertEquals(main.getString(R.string.not_enough_sdcard), ShadowToast.getTextOfLatestToast());
		assertFalse(camera.getPreview().isAutoFocusing());
	}

	@Test
	public void menuOpensTheOtherScreensAndBackReturnsToTheMain() throws Exception {
		Device.choose(camera, 6);
		Device.tap(dotView(), 188, 144);
		shadowOf(camera).clickMenuItem(SharedInstanceManager.CLEAR_ITEM);
		assertTrue(SharedInstanceManager.getDots().getDots().isEmpty());
		assertFalse(Device.marked(Device.draw(dotView()), 188, 144));
		shadowOf(camera).clickMenuItem(SharedInstanceManager.ABOUT_US);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(camera).clickMenuItem(SharedInstanceManager.CONFIGURATION_ITEM);
		assertEquals(SettingActivity.class.getName(),
				shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

		// Back is sent as a press then a release, as a device delivers it.
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(camera.isFinishing());
		// Portrait is restored before the result arrives, so the main screen's manager measures
		// the portrait display and takes the DotView back into its own view.
		RuntimeEnvironment.setQualifiers("+port");
		Device.pass(50);
		shadowOf(main).receiveResult(cameraIntent, Activity.RESULT_OK, null);
		SharedInstanceManager manager = SharedInstanceManager.getInstance(main);
		assertEquals(main.getDisplayWidth(), manager.getScreen().getWidth());
		assertEquals(main.findViewById(R.id.touch_dotview), manager.getDotView().getParent());
	}

	@Test
	public void cameraFromTheCameraMenuLeavesIt() {
		// Choosing camera while on the camera screen finishes it and leaves the preview off.
		shadowOf(camera).clickMenuItem(SharedInstanceManager.CAMERA_VIEW);
		assertTrue(camera.isFinishing());
		assertFalse(SharedInstanceManager.onPreviewing);
	}

	@Test
	public void galleryFromTheCameraMenuOpensTheChooserOnTheMainScreen() throws Exception {
		// The main screen starts the chooser only after the main looper runs what the finishing
		// camera screen posted.
		shadowOf(camera).clickMenuItem(SharedInstanceManager.LOAD_GALLERY_ALBUM);
		Device.idle();
		assertTrue(camera.isFinishing());
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	}
}
