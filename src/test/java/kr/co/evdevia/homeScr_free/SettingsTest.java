/*
 * Robolectric tests for the settings screen and the information dialog. The first test opens the
 * settings from the main activity's menu and stops the main activity as real navigation would. It
 * then changes the volume and vibration rows, resumes the main activity and checks that the next
 * tap plays its sound at the stored volume without vibrating. The second test checks that the
 * about text stays shown when the device turns.
 */
package kr.co.evdevia.homeScr_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void configurationIsStoredAndHeardInTheNextEffect() throws Exception {
		ActivityController<CuScreen> controller = Device.launch();
		CuScreen main = controller.get();
		shadowOf(main).clickMenuItem(SharedInstanceManager.CONFIGURATION_ITEM);
		Intent open = shadowOf(main).getNextStartedActivity();
		// Pausing and stopping the main activity here lets restart().resume() later run the
		// lifecycle path on which settings are read again.
		controller.pause().stop();

		// Built from the intent the menu started, so the settings screen receives whatever extras
		// the main activity sent.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		Device.idle();
		ListView rows = settings.getListView();
		rows.performItemClick(null, 0, 0);
		AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = (SeekBar) volume.findViewById(R.id.seekbar);
		// The volume dialog starts at a stored volume of 1, and moving the bar updates its number
		// label at once.
		assertEquals(1, bar.getProgress());
		bar.setProgress(0);
		assertEquals("0", ((TextView) volume.findViewById(R.id.seekbar_value)).getText().toString());
		volume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		// Row 1 toggles vibration, which is expected to read as off afterwards.
		rows.performItemClick(null, 1, 1);
		assertEquals(0, CuScreenSharedPreferences.getPreferencesVolumeSize(settings));
		assertFalse(CuScreenSharedPreferences.getPreferencesVibration(settings));
		settings.finish();

		controller.restart().resume();
		Device.choose(main, 6);
		View screen = main.getWindow().getDecorView();
		Device.tap(screen, 100, 100);
		// The tap's sound is played at left volume 0, and the vibrator records 0 milliseconds.
		assertEquals(0f, Device.sounds().getResourcePlaybacks(R.raw.ax).get(0).leftVolume, 0f);
		assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void informationShowsTheAboutTextAlsoAfterTurning() throws Exception {
		ActivityController<CuScreen> controller = Device.launch();
		CuScreen main = controller.get();
		shadowOf(main).clickMenuItem(SharedInstanceManager.ABOUT_US);
		Dialog about = ShadowDialog.getLatestDialog();
		TextView text = (TextView) about.findViewById(R.id.about_us);
		assertEquals(main.getString(R.string.about_text1), text.getText().toString());

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
		// The same dialog object stays showing with the same text after the configuration change.
		assertTrue(about.isShowing());
		assertEquals(main.getString(R.string.about_text1), text.getText().toString());
	}
}
