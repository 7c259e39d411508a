/*
 * Holds the three status strings success, error and failure as shared static fields.
 */
package zendatia.ticketnew.android.ui.model;

public class ResponseStatus {
    public static String Success="success";
    public static String Error="error";
    public static String Failure="failure";
}
