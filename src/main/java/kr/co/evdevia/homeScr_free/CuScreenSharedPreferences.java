/*
 * Static helpers that store and read two settings in the app's default SharedPreferences: a volume
 * level and a vibration switch. When a key is unset, the volume reads as 1 and vibration as true.
 */
package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CuScreenSharedPreferences {
	
	public static final String KEY_VOLUME_ADJUSTMENT = "volume_adjustment";
	public static final String KEY_VIBRATION_SETTING = "vibrator_setting";
	
	public static SharedPreferences getPreferences(Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx); 
	}
	

	public static void setPreferencesVibration(Context ctx,boolean is)
	{
		SharedPreferences.Editor editor =  getPreferences(ctx).edit();
		editor.putBoolean(KEY_VIBRATION_SETTING, is);
		// commit() writes synchronously; its success result is not checked.
		editor.commit();
	}
	
	public static void setPreferencesVolumeSize(Context ctx,int volume)
	{
		SharedPreferences.Editor editor =  getPreferences(ctx).edit();
		editor.putInt(KEY_VOLUME_ADJUSTMENT, volume);
		editor.commit();
	}

	public static int getPreferencesVolumeSize(Context ctx)
	{
		return getPreferences(ctx).getInt(KEY_VOLUME_ADJUSTMENT, 1);
	}
	
	public static boolean getPreferencesVibration(Context ctx)
	{
		return getPreferences(ctx).getBoolean(KEY_VIBRATION_SETTING, true);
	}

}
