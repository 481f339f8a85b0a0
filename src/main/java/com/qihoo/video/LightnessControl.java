/*
 * Reads and writes screen brightness. Values go either to the system brightness setting or to the
 * current Activity window. The last chosen value is saved in the default shared preferences.
 * getLightness prefers that saved value and falls back to the system setting, with -1 meaning
 * none. A failure on the mode read or the set path shows a short toast instead of throwing.
 */
package com.qihoo.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

public class LightnessControl
{
	/**
	 * Sentinel for "no saved value" and for "system setting unreadable".
	 */
	public static final int	LIGHT_SYSTEM_TAG	= -1;
	public static final String	SHARED_PREFERENCES_LIGHT	= "shared_preferences_light";

	public static boolean isAutoBrightness( Context context )
	{
		boolean automicBrightness = false;
		ContentResolver contentResolver = context.getContentResolver();
		try
		{
			// A failed read leaves the result false, so an unreadable mode counts as manual.
			if( Settings.System.getInt( contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC )
			{
				automicBrightness = true;
			}
			else
			{
				automicBrightness = false;
			}
		}
		catch( Exception e )
		{
			Toast.makeText( context, "无法获取亮度", Toast.LENGTH_SHORT ).show();
		}

		return automicBrightness;
	}

	public static void setAndSaveLightness( Context context, int percent )
	{
		setLightness( context, percent );
		saveLightness( context, percent );
	}

	public static void setLightness( Context context, int percent )
	{
		try
		{

			// API 19 and later write the system-wide setting. Earlier versions change only the
			// given Activity's window, and a context that is not an Activity changes nothing.
			if( Build.VERSION.SDK_INT >= 19 )
			{
				setSystemLisghtness( context, percent );
			}
			else
			{
				if( context instanceof Activity )
				{
					WindowManager.LayoutParams mLParams = ( (Activity)context ).getWindow().getAttributes();
					// Values up to 20 are raised to 20, then scaled from 0–255 to 0–1. For
					// example, 10 gives 20/255 ≈ 0.078 and 128 gives about 0.502.
					mLParams.screenBrightness = ( percent <= 20 ? 20 : percent ) / 255f;

					( (Activity)context ).getWindow().setAttributes( mLParams );
				}
			}

		}
		catch( Exception e )
		{
			Toast.makeText( context, "无法改变亮度", Toast.LENGTH_SHORT ).show();
		}
	}

	private static void saveLightness( Context context, int light )
	{
		SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		SharedPreferences.Editor editor = sPreferences.edit();

		editor.putInt( SHARED_PREFERENCES_LIGHT, light );
		// commit writes to storage synchronously on the calling thread.
		editor.commit();
	}
	
	public static int getLightness( Context context )
	{
		int percent = getVideoLightness( context );
		// When nothing was saved, the system value is used, and that can itself be -1.
		if( percent == LIGHT_SYSTEM_TAG )
		{
			percent = getSystemLightness( context );
		}

		return percent;
	}

	public static void setSystemLisghtness( Context context, int percent )
	{
		Settings.System.putInt( context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, percent );
	}

	public static int getSystemLightness( Context context )
	{
		int percent = Settings.System.getInt( context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, LIGHT_SYSTEM_TAG );
		return percent;
	}

	public static int getVideoLightness( Context context )
	{
		SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		int percent = sPreferences.getInt( SHARED_PREFERENCES_LIGHT, LIGHT_SYSTEM_TAG );
		return percent;
	}

	public static void stopAutoBrightness( Context context )
	{
		Settings.System.putInt( context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL );
	}

	public static void startAutoBrightness( Context context )
	{
		Settings.System.putInt( context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC );
	}
}
