/*
 * Hosts the login, registration and forgot-password forms as fragments swapped inside one
 * container. The launching intent's fragment extra picks the first form: 1 for login, 2 for forgot
 * password, 3 for registration reached from login, 4 for registration without it, and any other
 * value leaves the container empty. The show methods let the fragments move between forms,
 * optionally on the back stack, and dialog button clicks are passed on to whichever form is
 * visible.
 */
package zendatia.ticketnew.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.activity.fragment.ForgotPasswordFragment;
import zendatia.ticketnew.android.ui.activity.fragment.LoginFragment;
import zendatia.ticketnew.android.ui.activity.fragment.RegisterFragment;
import zendatia.ticketnew.android.ui.model.UserItem;

import android.support.v4.app.FragmentTransaction;
import unnamed.TagLogger;

public class LoginActivity extends BaseActivity {

    public static final String TAG = TagLogger.getTagForClass(LoginActivity.class);
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ForgotPasswordFragment forgotPasswordFragment;

    /**
     * Both starters put the same three extras; this one uses startActivity and, unlike
     * FabActivity.start, leaves the caller running beneath it.
     */
    public static void startLogin(Activity activity, int type, String parentClass, UserItem userItem) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("fragment", type);
        intent.putExtra("parent_class", parentClass);
        intent.putExtra("user_item", userItem);
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * Same as startLogin, except that the caller receives a result under requestCode.
     */
    public static void startLoginForResult(Activity activity, int type, String parentClass, UserItem userItem, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("fragment", type);
        intent.putExtra("parent_class", parentClass);
        intent.putExtra("user_item", userItem);
        activity.startActivityForResult(intent, requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * The fragment is tagged with its simple class name; without the back stack entry, back leaves
     * the activity instead of returning to the previous form.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initToolbar() {
        setupToolbarTitle("Log in ",true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when the extra is missing, which matches no case and shows no form.
            int fragmentType = bundle.getInt("fragment");
            UserItem userItem = bundle.getParcelable("user_item");
            switch (fragmentType) {
                case 1:
                    showLogin(false);
                    break;
                case 4:
                    showRegister(false, false, userItem);
                    break;
                case 3:
                    showRegister(true, false, userItem);
                    break;
                case 2:
                    showForgotPassword(false);
                    break;
            }
       }
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        // The fragment fields are never cleared, so a replaced fragment can still be non-null. The
        // isVisible() check, tried in this order, picks which one receives the click, and the base class
        // handles it otherwise.
        if (loginFragment != null && loginFragment.isVisible())
            loginFragment.onPositiveClick(dialog);
        else if (registerFragment != null && registerFragment.isVisible())
            registerFragment.onPositiveClick(dialog);
        else if (forgotPasswordFragment != null && forgotPasswordFragment.isVisible())
            forgotPasswordFragment.onPositiveClick(dialog);
        else super.onPositiveClick(dialog);
    }

    /**
     * Creates a new fragment on each call and keeps it in registerFragment so dialog clicks can
     * reach it; fromLogin and userItem are passed to RegisterFragment.newInstance.
     */
    public void showRegister(boolean fromLogin, boolean addToBackStack, UserItem userItem) {
        registerFragment = RegisterFragment.newInstance(fromLogin, userItem);
        showFragment(registerFragment, addToBackStack);
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        // Routes negative clicks in the same visibility order as onPositiveClick.
        if (loginFragment != null && loginFragment.isVisible())
            loginFragment.onNegativeClick(dialog);
        else if (registerFragment != null && registerFragment.isVisible())
            registerFragment.onNegativeClick(dialog);
        else if (forgotPasswordFragment != null && forgotPasswordFragment.isVisible())
            forgotPasswordFragment.onNegativeClick(dialog);
        else super.onNegativeClick(dialog);
    }

    public void showLogin(boolean addToBackStack) {
        loginFragment = new LoginFragment();
        showFragment(loginFragment, addToBackStack);
    }

    public void showForgotPassword(boolean addToBackStack) {
        forgotPasswordFragment = new ForgotPasswordFragment();
        showFragment(forgotPasswordFragment, addToBackStack);
    }

    @Override
    public void onBackPressed() {
        // The reverse scale and slide animations play after the default back handling, on API 11
        // and later.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initToolbar also chooses the first form, so it must run after setContentView has created
        // the container.
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
