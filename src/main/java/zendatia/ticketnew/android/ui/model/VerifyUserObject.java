package zendatia.ticketnew.android.ui.model;

/**
 * Body of verifyuser: the stored e-password and email of the previous login. Gson sends the field
 * names as written.
 */
public class VerifyUserObject {
    private String E_Password;
    private String User_Email;

    public VerifyUserObject(String ePassword, String email) {
        E_Password = ePassword;
        User_Email = email;
    }
}
