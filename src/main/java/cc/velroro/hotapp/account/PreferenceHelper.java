/*
 * Thin generic wrapper over the app's default SharedPreferences, the same file AppPreferences
 * uses. A key name passed here therefore reaches the same entry as the matching AppPreferences
 * field. Reads return the supplied default when the key is absent.
 */
package cc.velroro.hotapp.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper
{
	private SharedPreferences prefs = null;
	private Context context;

	public PreferenceHelper(Context context)
	{
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean contains(String key)
	{
		return prefs.contains(key);
	}

	public boolean remove(String key)
	{
		// Commits synchronously and returns commit()'s success, not whether the key was present
		// before.
		return prefs.edit().remove(key).commit();
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue)
	{
		return prefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue)
	{
		return prefs.getString(key, defValue);
	}

	/**
	 * Each put commits synchronously and returns whether the write succeeded.
	 */
	public boolean putBoolean(String key, boolean value)
	{
		return prefs.edit().putBoolean(key, value).commit();
	}

	public boolean putInt(String key, int value)
	{
		return prefs.edit().putInt(key, value).commit();
	}

	public boolean putString(String key, String value)
	{
		return prefs.edit().putString(key, value).commit();
	}
}
