/*
 * Stores and reads user, transaction, region, venue and configuration values in the app's default
 * SharedPreferences, keyed by string literals that setters and getters must spell identically.
 * Every method looks the preferences up from the passed Context, so no preference value is cached
 * in the class. Setters open a fresh editor per value and write with commit, which blocks until
 * the write completes, except the transaction time, which uses apply. Getters fall back to empty
 * strings, zero or false when a key is absent, and clearUserData removes the account and
 * transaction keys together.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Suppresses Android lint's check that each editor obtained from edit() is committed or applied.
 */
@SuppressLint("CommitPrefEdits")
public class AppPreferences {

	private static final String TAG = TagLogger.getTagForClass(AppPreferences.class);

	/**
	 * Stored with putInt, so only an int read of this key matches; reading it with getString would
	 * throw ClassCastException.
	 */
	public static void setUserId(Context context, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_user_id", value).commit();
	}

	public static void setUserEmail(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_user_email", value).commit();
	}

	public static void setUserName(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_user_name", value).commit();
	}

	public static void setUserMobile(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_user_mobile", value).commit();
	}

	public static void setUserEpass(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_user_epass", value).commit();
	}

	public static void setPrevTransId(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_prev_trans_id", value).commit();
	}

	public static void setPrevTransCode(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_prev_trans_code", value).commit();
	}

	/**
	 * The long is saved as its decimal string, so a value of 1500 reads back from getPrevTransTime
	 * as "1500". apply returns before the disk write finishes, unlike the commit used by the other
	 * setters.
	 */
	public static void setPrevTransTime(Context context, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_prev_trans_time", String.valueOf(value)).apply();
	}

	public static void setRegionId(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_region_id", value).commit();
	}

	public static void setRegionName(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_region_name", value).commit();
	}

	public static void setVenueId(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_venue_id", value).commit();
	}

	public static void setVenueName(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_venue_name", value).commit();
	}

	public static void setRefRegionId(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_ref_region_id", value).commit();
	}

	public static void setServiceUrl(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_service_url", value).commit();
	}

	public static void setImageUrl(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_image_url", value).commit();
	}

	public static void setMaxTickets(Context context, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_max_tickets", value).commit();
	}

	public static void setPrevLoggedIn(Context context, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_prev_is_logged_in", value).commit();
	}

	/**
	 * Removes whatever key is passed; callers need the exact literal, such as "pref_venue_id",
	 * since the key names are not exposed as constants.
	 */
	public static void removePref(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove(key).commit();
	}

	/**
	 * An absent email yields an empty string rather than null, so callers cannot tell a missing
	 * value from one stored as empty.
	 */
	public static String getUserEmail(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_user_email", "");
	}

	public static String getUserMobile(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_user_mobile", "");
	}

	public static String getUserName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_user_name", "");
	}

	public static String getUserEpass(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_user_epass", "");
	}

	public static String getPrevTransId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_prev_trans_id", "");
	}

	/**
	 * Returns the text written by setPrevTransTime, so getting a long back needs a parse, and the
	 * empty default makes Long.parseLong throw.
	 */
	public static String getPrevTransTime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_prev_trans_time", "");
	}

	public static String getRegionId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_region_id", "");
	}

	public static String getRegionName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_region_name", "");
	}

	public static String getVenueId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_venue_id", "");
	}

	public static String getVenueName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_venue_name", "");
	}

	public static String getRefRegionId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_ref_region_id", "");
	}

	public static String getImageUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_image_url", "");
	}

	/**
	 * Defaults to 0 when setMaxTickets has never been called.
	 */
	public static int getMaxTickets(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_max_tickets", 0);
	}

	/**
	 * False until setPrevLoggedIn(true) runs, and false again after clearUserData removes the key.
	 */
	public static boolean isPrevLoggedIn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_prev_is_logged_in", false);
	}

	/**
	 * Reuses one editor and commits after each removal, so every key is removed by its own
	 * synchronous write. The region, venue, service URL, image URL, maximum-ticket and
	 * transaction-time keys survive this call.
	 */
	public static void clearUserData(Context context) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.remove("pref_user_id").commit();
		e.remove("pref_user_email").commit();
		e.remove("pref_user_name").commit();
		e.remove("pref_user_epass").commit();
		e.remove("pref_prev_trans_code").commit();
		e.remove("pref_prev_trans_id").commit();
		e.remove("pref_user_mobile").commit();
		e.remove("pref_prev_is_logged_in").commit();
	}
}
