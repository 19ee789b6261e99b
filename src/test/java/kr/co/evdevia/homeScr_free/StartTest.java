/*
 * Robolectric tests for the launcher activity's first start. The first test checks that the
 * drawing surface and dot view match the display size, that the ad banner is the frame's top child
 * at first and no longer after 5100, and that the sound service and every item are ready. The
 * second test checks that the first-run notice shows until its OK button is pressed and does not
 * show on a later launch.
 */
package kr.co.evdevia.homeScr_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheDrawingSurfaceWithItsServiceAndItems() throws Exception {
		CuScreen main = Device.launch().get();
		SharedInstanceManager manager = SharedInstanceManager.getInstance(main);

		assertEquals(main.getDisplayWidth(), manager.getScreen().getWidth());
		assertEquals(main.getDisplayHeight(), manager.getScreen().getHeight());
		assertEquals(main.getDisplayWidth(), manager.getDotView().getWidth());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("CuScreen Load"));

		FrameLayout root = (FrameLayout) main.findViewById(R.id.root_frame_layout);
		// The banner is checked as the last, topmost child of the root frame, and 5100 later
		// something else is.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
		Device.pass(5100);
		assertTrue(!(root.getChildAt(root.getChildCount() - 1) instanceof AdView));

		// Only the first started service is checked, and it must be the effect sound service.
		ComponentName bound = shadowOf(main).getNextStartedService().getComponent();
		assertEquals(EffectSoundService.class.getName(), bound.getClassName());
		assertNotNull(SharedInstanceManager.soundInterface);
		for (Items item : SharedInstanceManager.item) {
			assertNotNull(item);
		}
	}

	@Test
	public void firstRunNoticeShowsUntilItsOkIsPressed() throws Exception {
		CuScreen main = Device.launch().get();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.init_dialog_title),
				((TextView) notice.findViewById(R.id.init_dialog)).getText().toString());
		// Pressing OK must store that the notice was seen; idle lets that work finish before the
		// next launch.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();

		// Clearing the latest dialog means that a null below shows the second launch created no
		// dialog at all.
		ShadowDialog.reset();
		Device.launch();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
