/*
 * Launches the main screen for each test and runs every effect item as a user would: choose it
 * through Device.choose, then send touches to the window's decor view. Results are read from three
 * places: the pixels of the shared DotView drawn into a bitmap, the shadowed sound pool of the
 * bound EffectSoundService, and the children of the root frame layout, where animations and ads
 * are added. Timings rest on Device.pass, which lets real time go by for the items' timer threads
 * while keeping the main looper's clock level with it.
 */
package kr.co.evdevia.homeScr_free;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The main screen's effects, run as a user runs them: the menu's Item chooser, then touches on
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	private CuScreen main;
	private View screen;
	private FrameLayout frame;
	private ShadowSoundPool sounds;

	@Before
	public void start() throws Exception {
		main = Device.launch().get();
		// Touches go to the whole window, as a finger's would, not straight to the DotView.
		screen = main.getWindow().getDecorView();
		frame = (FrameLayout) main.findViewById(R.id.root_frame_layout);
		// The pool is reached by reflection; its shadow records each sound played by resource id.
		sounds = Device.sounds();
	}

	private Bitmap surface() {
		return Device.draw(SharedInstanceManager.getInstance(main).getDotView());
	}

	/** Whether a mark covers any point within r of (x, y). */
	private boolean markedNear(int x, int y, int r) {
		// Draws once, then checks each pixel of the (2r + 1) square; there is no bounds check, so
		// (x, y) must lie at least r inside the view.
		Bitmap b = surface();
		for (int i = x - r; i <= x + r; i++)
			for (int j = y - r; j <= y + r; j++)
				if (Device.marked(b, i, j))
					return true;
		return false;
	}

	private boolean vibrated() {
		// Total milliseconds vibrated; any vibration since launch makes it positive.
		return shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0;
	}

	@Test
	public void menuHoldsSixEntriesWithIconsAndDisablesThemWhileAShotFlies() throws Exception {
		// A fresh MenuBuilder collects the activity's entries without opening the menu.
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());
		for (int i = 0; i < 6; i++) {
			assertEquals(SharedInstanceManager.mMainMenu[i], menu.getItem(i).getTitle());
			assertNotNull(menu.getItem(i).getIcon());
		}
		Device.choose(main, 4);
		// A press alone puts the missile in flight; the first entry stays disabled until the shot
		// lands, and 2300 ms is past its landing.
		Device.down(screen, 150, 300);
		main.onPrepareOptionsMenu(menu);
		assertFalse(menu.getItem(0).isEnabled());
		Device.pass(2300);
		main.onPrepareOptionsMenu(menu);
		assertTrue(menu.getItem(0).isEnabled());
	}

	@Test
	public void itemChooserListsTheElevenItemsAndSelectsOne() throws Exception {
		shadowOf(main).clickMenuItem(SharedInstanceManager.ITEM_SET);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = chooser.getListView().getAdapter();
		// One row per item, and a row's item is the item's name.
		assertEquals(11, rows.getCount());
		assertEquals("MiniGun", rows.getItem(3));
		Device.idle();
		View row = chooser.getListView().getChildAt(3);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		Bitmap shown = Device.draw(chooser.getWindow().getDecorView());
		TextView name = (TextView) row.findViewById(R.id.item_textview);
		// Samples halfway between the name's right edge and the row's right edge; the text's
		// colour there would mean the name runs into that space.
		int besideName = at[0] + (name.getRight() + row.getWidth()) / 2;
		assertFalse(Device.shows(shown, besideName, at[1] + row.getHeight() / 2, name.getCurrentTextColor()));
		int before = frame.getChildCount();
		// The child count is taken before this wait; after the choice an AdView lies on top, and
		// 5100 ms later the frame holds one child fewer than that count.
		Device.pass(5100);

		shadowOf(chooser).clickOnItem(3);
		Device.idle();
		assertEquals(3, SharedInstanceManager.selectedItem);
		assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof AdView);
		Device.pass(5100);
		assertEquals(before - 1, frame.getChildCount());
	}

	@Test
	public void gunFiresHolesWhileHeldWithSoundAndVibration() throws Exception {
		Device.choose(main, 0);
		// Held 500 ms: a hole under the finger and a vibration.
		MotionEvent e = Device.down(screen, 100, 200);
		Device.pass(500);
		assertTrue(Device.marked(surface(), 100, 200));
		assertTrue(vibrated());
		Device.touch(screen, e, ACTION_UP, 100, 200);
		Device.pass(200);
		// Counted 200 ms after the release and again 400 ms later; the count staying equal shows
		// firing stops with the release.
		int shots = sounds.getResourcePlaybacks(R.raw.ak47_2).size();
		assertTrue(shots >= 3);
		Device.pass(400);
		assertEquals(shots, sounds.getResourcePlaybacks(R.raw.ak47_2).size());
	}

	@Test
	public void snipeFiresAboveTheReleaseAndNotAfterLeavingItsArea() throws Exception {
		Device.choose(main, 1);
		MotionEvent e = Device.down(screen, 150, 300);
		// The reload sound plays on the press, the shot on the release.
		assertTrue(sounds.wasResourcePlayed(R.raw.snipe_awp_reload));
		Device.touch(screen, e, ACTION_MOVE, 160, 310);
		Device.touch(screen, e, ACTION_UP, 160, 310);
		Device.idle();
		assertTrue(sounds.wasResourcePlayed(R.raw.snipe_awp_shot));
		// The hole lies 70 pixels above the release point (310 to 240), none at the point itself.
		assertTrue(Device.marked(surface(), 160, 240));
		assertFalse(Device.marked(surface(), 160, 310));

		int childrenBefore = frame.getChildCount();
		e = Device.down(screen, 100, 200);
		// A second press adds a view to the frame; moving to x 10 removes it, and the release then
		// fires nothing, so the shot count stays at 1.
		assertEquals(childrenBefore + 1, frame.getChildCount());
		Device.touch(screen, e, ACTION_MOVE, 10, 200);
		assertEquals(childrenBefore, frame.getChildCount());
		Device.touch(screen, e, ACTION_UP, 10, 200);
		Device.idle();
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.snipe_awp_shot).size());
	}

	@Test
	public void bombAnimatesExplodesAndBurnsIgnoringTouchesForHalfASecond() throws Exception {
		Device.choose(main, 2);
		int children = frame.getChildCount();
		Device.tap(screen, 150, 300);
		// The tap adds the animation view; a second tap while it runs adds nothing and leaves no
		// burn.
		assertEquals(children + 1, frame.getChildCount());
		assertTrue(sounds.wasResourcePlayed(R.raw.time_bomb_fuse));
		Device.tap(screen, 60, 100);
		assertEquals(children + 1, frame.getChildCount());

		Device.pass(900);
		assertTrue(sounds.wasResourcePlayed(R.raw.time_bomb_explosion_02)
				|| sounds.wasResourcePlayed(R.raw.explode3) || sounds.wasResourcePlayed(R.raw.explode4)
				|| sounds.wasResourcePlayed(R.raw.explode5));
		// After 900 ms one explosion sound has played and the burn lies 30 pixels above the first
		// tap; 2000 ms after the tap the animation view is gone.
		assertTrue(Device.marked(surface(), 150, 270));
		assertFalse(Device.marked(surface(), 60, 70));
		Device.pass(1100);
		assertEquals(children, frame.getChildCount());
	}

	@Test
	public void miniGunSpinsUpForOnePointTwoSecondsThenFires() throws Exception {
		Device.choose(main, 3);
		MotionEvent e = Device.down(screen, 100, 200);
		// Released after 600 ms, short of the 1.2 s spin-up: only the spin sounds, no fire and no
		// mark within 30 pixels.
		Device.pass(600);
		Device.touch(screen, e, ACTION_UP, 100, 200);
		Device.pass(1000);
		assertTrue(sounds.wasResourcePlayed(R.raw.minigun_spin_up2));
		assertTrue(sounds.wasResourcePlayed(R.raw.minigun_spin_down2));
		assertFalse(sounds.wasResourcePlayed(R.raw.minigun_fire));
		assertFalse(markedNear(100, 200, 30));

		e = Device.down(screen, 100, 200);
		// Held 1500 ms it fires, marks and vibrates; this release spins down again, two spin-downs
		// in all.
		Device.pass(1500);
		assertTrue(Device.marked(surface(), 100, 200));
		assertTrue(sounds.wasResourcePlayed(R.raw.minigun_fire));
		assertTrue(vibrated());
		Device.touch(screen, e, ACTION_UP, 100, 200);
		Device.idle();
		assertEquals(2, sounds.getResourcePlaybacks(R.raw.minigun_spin_down2).size());
	}

	@Test
	public void missileLandsAfterTwoSecondsIgnoringTouchesInFlight() throws Exception {
		Device.choose(main, 4);
		Device.tap(screen, 150, 300);
		// The second tap comes while the missile flies, so only one launch sound plays and no mark
		// lands there.
		Device.tap(screen, 60, 100);
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.fly_missile).size());
		Device.pass(1500);
		// No mark at 1500 ms, one by 2300 ms: the landing falls between.
		assertFalse(Device.marked(surface(), 150, 300));
		Device.pass(800);
		assertTrue(sounds.wasResourcePlayed(R.raw.boom));
		assertTrue(Device.marked(surface(), 150, 300));
		assertFalse(Device.marked(surface(), 60, 100));
		Device.tap(screen, 60, 100);
		assertEquals(2, sounds.getResourcePlaybacks(R.raw.fly_missile).size());
	}

	@Test
	public void knifeCutsEachStraightStrokeAndStartsANewCutAtASharpTurn() throws Exception {
		Device.choose(main, 5);
		// The path runs right along y 100 from 50 to 150, then turns 90 degrees straight down to
		// 200. Two cuts mark (100, 100) and (150, 150); (100, 150), inside the box of the whole
		// path, stays clear, so no single cut spans the corner.
		MotionEvent e = Device.down(screen, 50, 100);
		Device.touch(screen, e, ACTION_MOVE, 100, 100);
		Device.touch(screen, e, ACTION_MOVE, 150, 100);
		Device.touch(screen, e, ACTION_MOVE, 150, 150);
		Device.touch(screen, e, ACTION_MOVE, 150, 200);
		Device.touch(screen, e, ACTION_UP, 150, 200);
		Device.idle();
		Bitmap cut = surface();
		assertTrue(Device.marked(cut, 100, 100));
		assertTrue(Device.marked(cut, 150, 150));
		assertFalse(Device.marked(cut, 100, 150));
		assertTrue(sounds.wasResourcePlayed(R.raw.sword));
	}

	@Test
	public void knifeKeepsOneCutThroughAGentleBend() throws Exception {
		Device.choose(main, 5);
		// The path turns from level to about 22 degrees down. (100, 310) lies on neither leg, both
		// of which pass through (100, 300), so only one cut stretched over the box from (50, 300)
		// to (150, 320) covers it.
		MotionEvent e = Device.down(screen, 50, 300);
		Device.touch(screen, e, ACTION_MOVE, 100, 300);
		Device.touch(screen, e, ACTION_MOVE, 150, 320);
		Device.touch(screen, e, ACTION_UP, 150, 320);
		Device.idle();
		assertTrue(Device.marked(surface(), 100, 310));
	}

	@Test
	public void knifeReleasedWithinTwoPixelsOnlySounds() throws Exception {
		Device.choose(main, 5);
		MotionEvent e = Device.down(screen, 100, 100);
		// One pixel each way: the sword sound plays but no mark appears within 10 pixels.
		Device.touch(screen, e, ACTION_UP, 101, 101);
		Device.idle();
		assertTrue(sounds.wasResourcePlayed(R.raw.sword));
		assertFalse(markedNear(100, 100, 10));
	}

	@Test
	public void axLeavesItsMarkWithItsSound() throws Exception {
		Device.choose(main, 6);
		Device.tap(screen, 120, 220);
		assertTrue(Device.marked(surface(), 120, 220));
		assertTrue(sounds.wasResourcePlayed(R.raw.ax));
	}

	@Test
	public void fireAnimatesThenLeavesABurnAbove() throws Exception {
		Device.choose(main, 7);
		int children = frame.getChildCount();
		Device.tap(screen, 150, 300);
		// The tap adds the animation view and plays the sound at once.
		assertEquals(children + 1, frame.getChildCount());
		assertTrue(sounds.wasResourcePlayed(R.raw.firebat));
		Device.pass(500);
		// No burn 40 pixels above the tap at 500 ms, one by 800 ms; the animation view is gone by
		// 1900 ms.
		assertFalse(Device.marked(surface(), 150, 260));
		Device.pass(300);
		assertTrue(Device.marked(surface(), 150, 260));
		Device.pass(1100);
		assertEquals(children, frame.getChildCount());
	}

	@Test
	public void spitLandsNearTheTouchWithItsSound() throws Exception {
		Device.choose(main, 8);
		Device.tap(screen, 150, 300);
		assertTrue(sounds.wasResourcePlayed(R.raw.spit_sound) || sounds.wasResourcePlayed(R.raw.garae_sound));
		// The mark lands within 25 pixels of the tap by 2300 ms.
		Device.pass(2300);
		assertTrue(markedNear(150, 300, 25));
	}

	@Test
	public void poopDropsAfterOnePointEightSeconds() throws Exception {
		// Poop is chooser index 9 and the paint ball 10.
		landsAfterOnePointEightSeconds(9, R.raw.ddong_thorw);
	}

	@Test
	public void paintBallSplatsAfterOnePointEightSeconds() throws Exception {
		landsAfterOnePointEightSeconds(10, R.raw.girle_sound);
	}

	/** Throws item at (150, 300): its sound plays at once, its mark lands there 1.8 s later. */
	private void landsAfterOnePointEightSeconds(int item, int sound) throws Exception {
		Device.choose(main, item);
		Device.tap(screen, 150, 300);
		assertTrue(sounds.wasResourcePlayed(sound));
		// No mark at 1500 ms, one by 2100 ms: the landing falls between, at 1.8 s.
		Device.pass(1500);
		assertFalse(markedNear(150, 300, 25));
		Device.pass(600);
		assertTrue(markedNear(150, 300, 25));
	}

	@Test
	public void clearErasesTheMarks() throws Exception {
		Device.choose(main, 6);
		Device.tap(screen, 120, 220);
		shadowOf(main).clickMenuItem(SharedInstanceManager.CLEAR_ITEM);
		// Clear erases the marks at once, without waiting for the main looper.
		assertFalse(Device.marked(surface(), 120, 220));
	}

	@Test
	public void soundServicePlaysAcrossABinderAndVibratesWhenAsked() throws Exception {
		// A plain Binder forwarding transact has no local interface attached, so asInterface
		// returns a proxy and playSound goes through a marshalled Parcel, not a direct call.
		final IBinder local = Device.service.onBind(null);
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
					throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
		soundService proxy = soundService.Stub.asInterface(remote);
		assertFalse(proxy instanceof EffectSoundService);
		// Index 12 plays R.raw.boom; the volume given arrives as the left volume, and true asks
		// for a vibration.
		proxy.playSound(12, 0.5f, true);
		assertEquals(0.5f, sounds.getResourcePlaybacks(R.raw.boom).get(0).leftVolume, 0f);
		assertTrue(vibrated());
	}

	@Test
	public void volumeKeysMoveTheMusicVolume() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The key is reported handled and moves STREAM_MUSIC one step: 5 to 6, then two presses
		// down to 4.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
