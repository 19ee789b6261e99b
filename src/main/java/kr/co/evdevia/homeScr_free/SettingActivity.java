/*
 * Shows the preferences from configuration_setting, keeps the vibration check box in step with the
 * stored value and opens a seek-bar dialog for the volume. Changes go to CuScreenSharedPreferences
 * at different moments: vibration on every toggle, the volume only when the dialog's OK is
 * pressed, so Cancel leaves the stored volume as it was.
 */
package kr.co.evdevia.homeScr_free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The Configuration screen: the effects' volume and vibration, stored through
 * CuScreenSharedPreferences and read back by SharedInstanceManager.loadPreference.
 */
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	/**
	 * The sound pool plays at 0 (silent) to 1 (full).
	 */
	private static final int MAX_VOLUME = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.configuration_setting);

		findPreference(CuScreenSharedPreferences.KEY_VOLUME_ADJUSTMENT)
				.setOnPreferenceClickListener(this);
		CheckBoxPreference vibration = (CheckBoxPreference) findPreference(
				CuScreenSharedPreferences.KEY_VIBRATION_SETTING);
		// The box is set from the value CuScreenSharedPreferences holds each time the screen is
		// created.
		vibration.setChecked(CuScreenSharedPreferences.getPreferencesVibration(this));
		vibration.setOnPreferenceChangeListener(this);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is the box's new checked state as a Boolean; returning true lets the box take
		// it.
		CuScreenSharedPreferences.setPreferencesVibration(this, (Boolean) newValue);
		return true;
	}

	/**
	 * Opens the volume dialog; OK stores the seek bar's value.
	 */
	public boolean onPreferenceClick(Preference preference) {
		View view = getLayoutInflater().inflate(R.layout.seekbar_dialog, null);
		final TextView value = (TextView) view.findViewById(R.id.seekbar_value);
		final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// With a maximum of 1 the bar has just two positions, 0 and 1.
		seekBar.setMax(MAX_VOLUME);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				value.setText(String.valueOf(progress));
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// If the stored value equals the bar's current progress, setProgress reports no change to
		// the listener, so the label is also filled in on the next line.
		seekBar.setProgress(CuScreenSharedPreferences.getPreferencesVolumeSize(this));
		value.setText(String.valueOf(seekBar.getProgress()));

		new AlertDialog.Builder(this)
				.setTitle(R.string.volumn_text)
				.setView(view)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The bar is read when OK is pressed; moving it and then cancelling stores
						// nothing.
						CuScreenSharedPreferences.setPreferencesVolumeSize(SettingActivity.this,
								seekBar.getProgress());
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
		// true marks the click as handled.
		return true;
	}
}
