/*
 * Derives screen measurements from the application context's default display and converts
 * density-independent pixels to pixels.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import zendatia.ticketnew.android.ui.TicketNewApplication;

public class DisplayUtils {

	/**
	 * Fetched once when the class is initialised; getDisplayMetrics and getScreenCategory read
	 * through it rather than through a caller's Context.
	 */
	private static Context appContext = TicketNewApplication.getAppContext();

	// Buckets the smallest screen side in dp: 0 below 320, 1 for 320-480, 4 for 480-600, 2 for 600-720, 3 from 720
	public static int getScreenCategory() {
		DisplayMetrics metrics = getDisplayMetrics();
		int screenWidthPixels = metrics.widthPixels;
		int screenHeightPixels = metrics.heightPixels;
		float densityFactor = metrics.density;
		// For 1080x1920 pixels at density 3.0, the sides are 360 and 640 dp, so smallestDp is 360
		// and the result is 1.
		float smallestDp = Math.min(screenWidthPixels / densityFactor, screenHeightPixels / densityFactor);
		if (isInRange(smallestDp, 320, 480)) {
			return 1;
		} else if (isInRange(smallestDp, 480, 600)) {
			return 4;
		} else if (isInRange(smallestDp, 600, 720)) {
			return 2;
		} else if (smallestDp >= 720) {
			return 3;
		}
		return 0;
	}

	public static int dpToPixels(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5
		// pixels.
		return (int) (dp * density + 0.5f);
	}
	
	// Determine if value is in range
	public static boolean isInRange(final float value, final float min, final float max) {
		// Min is inclusive and max exclusive, so a value of exactly 480 matches only the second
		// bucket.
		return value >= min && value < max;
	}

	/***
	 * Returns the default display's metrics.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics;
	}

}
