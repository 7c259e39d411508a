package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * App-wide helpers: start-up, email check, stored-text decoding and the device description sent
 * with bookings.
 */
public class Bootstrap {

    private static String clientInfo;

    /**
     * Builds the device description once, from the application context, so bookings reuse it.
     */
    public static void init(Context context) {
        clientInfo = buildClientInfo(context);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Undoes URL (percent) encoding. Plain text comes back unchanged, except that "+" becomes a
     * space; a malformed "%" escape throws IllegalArgumentException.
     */
    public static String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }

    /**
     * Client name, app version, Android release and device model, e.g.
     * "CinemaAndroid 1.0 (Android 15; Google Pixel 8)".
     */
    public static String getClientInfo(Context context) {
        if (clientInfo == null)
            clientInfo = buildClientInfo(context);
        return clientInfo;
    }

    private static String buildClientInfo(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        String client = version != null ? ApiConfig.clientName + " " + version : ApiConfig.clientName;
        return client + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
