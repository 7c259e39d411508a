/*
 * Holds process-wide service settings as public mutable statics: a primary and a backup API base
 * URL, a poster URL format with one %s slot, client identifiers, and switches for backup use and
 * maintenance.
 */
package unnamed;

public class ApiConfig {

    public static String apiBaseUrl         = "https://www.ticketing.example/ExternalServices/ExternalService/v2/tnapi/";
    public static String apiBaseUrlBackup   = "https://www.ticketing.example/ExternalServices/ExternalService/v2/tnapi/";
    public static String cdnPosterUrlFormat = "http://cdn.in.ticketing.example/Movie/%s/m1.jpg";
    public static String platformId         = "5";
    public static String clientName         = "CinemaAndroid";
    public static String appId              = "9";
    public static boolean useBackupUrl      = false;
    public static boolean isMaintenanceMode = false;
}
