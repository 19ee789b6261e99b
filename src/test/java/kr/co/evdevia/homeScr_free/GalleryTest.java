/*
 * Robolectric tests for gallery mode, where a picture picked through the menu's chooser is shown,
 * marked by taps and saved with its marks. Each test starts from a freshly launched activity whose
 * external storage is mounted with room to spare, then calls pick to get into gallery mode. The
 * tests then check the view size, the tap positions, the saved file, the changes in screen
 * orientation, the storage checks and the back key.
 */
package kr.co.evdevia.homeScr_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Gallery mode: a picked picture shown on black, marked by the items and saved with its marks.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Kept so that the orientation tests can push configuration changes through the same activity
	 * instance that the other fields point at.
	 */
	private ActivityController<CuScreen> controller;
	private CuScreen main;
	private View screen;

	@Before
	public void start() throws Exception {
		controller = Device.launch();
		main = controller.get();
		screen = main.getWindow().getDecorView();
		// Saving passes by default because storage is mounted and 10000 of 10000 blocks are
		// available; savingNeedsAMountedCardWithRoom overrides both values.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
	}

	/** A red 600 x 150 picture: wider than the screen, so the view shows it scaled down. */
	private static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(600, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
	}

	/**
	 * Writes the red picture as a PNG on external storage and returns its file URI, so pick goes
	 * through the file branch rather than a content provider.
	 */
	private Uri pictureFile(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** The user picks uri in the chooser that the menu's Gallery opened. */
	private void pick(Uri uri) throws Exception {
		shadowOf(main).clickMenuItem(SharedInstanceManager.LOAD_GALLERY_ALBUM);
		// The menu starts a chooser, and the GET_CONTENT request it wraps sits in EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// The result is matched to its request by the chooser intent that was actually started, so
		// passing the inner request would deliver nothing.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		Device.pass(700);
	}

	private ImageView shownPicture() {
		return (ImageView) main.findViewById(R.id.iv);
	}

	private File[] saved() {
		return Device.saved(CuScreen.GALLERY_IMAGE_BUCKET_NAME);
	}

	@Test
	public void pickedPictureIsMarkedAndSavedWithItsMarks() throws Exception {
		pick(pictureFile("wide.png"));
		ImageView iv = shownPicture();
		// A 600 x 150 picture fitted to a 320-wide view scales by 320/600, so its height becomes
		// 150 * 320/600 = 80.
		assertEquals(320, iv.getWidth());
		assertEquals(80, iv.getHeight());
		int[] at = new int[2];
		iv.getLocationOnScreen(at);

		Device.choose(main, 6);
		// Taps the middle of the shown picture, at its screen offset plus (160, 40).
		Device.tap(screen, at[0] + 160, at[1] + 40);
		assertTrue(Device.marked(Device.draw(SharedInstanceManager.getInstance(main).getDotView()),
				at[0] + 160, at[1] + 40));
		// The dot keeps view coordinates (160, 40), not screen coordinates.
		Dot dot = SharedInstanceManager.getDots().getDots().get(0);
		assertEquals(160f, dot.getX(), 0f);
		assertEquals(40f, dot.getY(), 0f);

		main.findViewById(R.id.shutter_button_for_gallery).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// After the shutter button has opened its dialog, the search key is what writes the file.
		main.onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
		assertEquals(1, saved().length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved()[0].getPath());
		assertEquals(600, jpeg.getWidth());
		// The mark is scaled back to the full picture: 160 * 600/320 = 300 and 40 * 150/80 = 75,
		// so that pixel is no longer red while (100, 75), away from the mark, still is.
		assertFalse(Device.shows(jpeg, 300, 75, Color.RED));
		assertTrue(Device.shows(jpeg, 100, 75, Color.RED));

		// Once the save has finished, the dots are cleared and the dialog is dismissed.
		Device.pass(900);
		assertTrue(SharedInstanceManager.getDots().getDots().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void contentPictureIsShownAndOtherFileTypesAreRefused() throws Exception {
		// The file is never created and is not an image, so the pick is refused with a toast and
		// the picture view never appears.
		pick(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "notes.txt")));
		assertEquals(main.getString(R.string.NotSupportImage), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shownPicture());
		assertFalse(SharedInstanceManager.onGalleryShown);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture().compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri content = Uri.parse("content://media/external/images/media/7");
		// The supplier hands out a new stream on each call, so the picture can be opened more than
		// once.
		shadowOf(main.getContentResolver()).registerInputStreamSupplier(content,
				() -> new ByteArrayInputStream(png.toByteArray()));
		pick(content);
		assertNotNull(shownPicture().getDrawable());
		assertTrue(SharedInstanceManager.onGalleryShown);
		assertEquals(View.VISIBLE, main.findViewById(R.id.shutter_button_for_gallery).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void touchesOutsideThePictureLeaveNoMark() throws Exception {
		pick(pictureFile("wide.png"));
		Device.choose(main, 6);
		// Screen point (160, 40) lies outside the shown picture, because the first test needs the
		// picture's offset added to reach its middle.
		Device.tap(screen, 160, 40);
		assertTrue(SharedInstanceManager.getDots().getDots().isEmpty());
	}

	@Test
	public void turningTheDeviceMeasuresThePictureAgain() throws Exception {
		pick(pictureFile("wide.png"));
		RuntimeEnvironment.setQualifiers("+land");
		Configuration land = new Configuration(main.getResources().getConfiguration());
		controller.configurationChange(land);
		Device.pass(800);
		// After turning to landscape, the view, the stored gallery width and the manager's screen
		// width all agree, and all are wider than the portrait 320.
		assertEquals(shownPicture().getWidth(), CuScreen.mGalleryImageWidth);
		assertEquals(shownPicture().getWidth(),
				SharedInstanceManager.getInstance(main).getScreen().getWidth());
		assertTrue(CuScreen.mGalleryImageWidth > 320);
	}

	@Test
	public void poopThrownBeforeTurningBackIsRecordedAsPoop() throws Exception {
		pick(pictureFile("wide.png"));
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
		Device.pass(800);
		Device.choose(main, 9);
		int[] at = new int[2];
		shownPicture().getLocationOnScreen(at);
		Device.tap(screen, at[0] + 200, at[1] + 60);

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
		Device.pass(2100);
		// A dot placed while in landscape must keep its item through the turn back and the 2100
		// that follow; choosing 9 is expected to record item 10.
		assertEquals(10, SharedInstanceManager.getDots().getDots().get(0).getFirstItem());
	}

	@Test
	public void savingNeedsAMountedCardWithRoom() throws Exception {
		pick(pictureFile("wide.png"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main.onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
		assertEquals(main.getString(R.string.not_enough_sdcard), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted but with only 1000 available blocks, a tenth of the setup's room, which still
		// counts as not enough.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 1000, 1000);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
		assertEquals(main.getString(R.string.not_enough_sdcard), ShadowToast.getTextOfLatestToast());
		assertEquals(0, saved().length);
	}

	@Test
	public void backLeavesGalleryModeThenTheApp() throws Exception {
		pick(pictureFile("wide.png"));
		AdView ad = (AdView) main.findViewById(R.id.ad);
		// The first back is consumed: it leaves gallery mode and empties the background layout
		// while the activity stays open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(SharedInstanceManager.onGalleryShown);
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.background_view)).getChildCount());
		// The ad service may still report a failed load for the banner.
		main.onFailedToReceiveAd(ad);

		// A second, full down-up back press outside gallery mode finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void lowDensityScreenShowsThePickedPicture() throws Exception {
		pick(pictureFile("wide.png"));
		assertTrue(SharedInstanceManager.onGalleryShown);
		assertNotNull(shownPicture().getDrawable());
	}

	@Test
	public void savedMarksAreScaledFromTheViewToThePicture() {
		SharedInstanceManager.getInstance(main);
		SharedInstanceManager.mDots = new Dots();
		SharedInstanceManager.mDots.addDot(50, 30, 0, -1, 0);
		SharedInstanceManager.mDots.addDot(20, 80, 5, -1, 0);
		SharedInstanceManager.mDots.addDot(80, 80, 5, -1, 0);
		// Dots in a 200 x 100 view scaled onto a 400 x 300 picture: x doubles and y triples.
		Bitmap marks = ImageUtils.makeBitmapFromSavedPosition(400, 300, 200, 100, main);
		// The first dot, at (50, 30), lands at (100, 90) and not at its unscaled position.
		assertTrue(Device.marked(marks, 100, 90));
		assertFalse(Device.marked(marks, 50, 30));
		// The two dots with item 5 are checked on row 240, which is 80 * 3.
		assertTrue(Device.marked(marks, 60, 240));
		assertTrue(Device.marked(marks, 140, 240));
		assertFalse(Device.marked(marks, 100, 260));
	}
}
