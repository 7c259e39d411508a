/*
 * Base activity that the app's screens extend. It listens for the clear-all broadcast so that
 * sendClearAllBroadcast finishes every live instance, attaches the toolbar whenever a layout
 * resource is set, and offers tagged error and choice dialogs plus a single reusable progress
 * dialog. The default dialog callbacks only dismiss the dialog; subclasses switch on the fragment
 * tag after calling super.
 */
package zendatia.ticketnew.android.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;
import zendatia.ticketnew.android.ui.activity.fragment.CustomDialogFragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CircularProgressDrawable;
import unnamed.TagLogger;

public class BaseActivity extends AppCompatActivity implements CustomDialogFragment.DialogListener {
    
    private static final String TAG = TagLogger.getTagForClass(BaseActivity.class);
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private BroadcastReceiver clearReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ticketnew.android.ui.ACTION_CLEAR_ALL");
        clearReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(clearReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen loses the foreground, before the pause
        // completes.
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog before teardown so its window is not left attached to a
        // destroyed activity.
        hideProgress();
        unregisterReceiver(clearReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;

        // Only the toolbar's up button is consumed, and it acts like back; every other item
        // returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                isConsumed = false;
                break;
        }

        return isConsumed;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The toolbar is set up only through this int overload; setting content by View does not
        // attach it.
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the transition used when the screen was opened.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    @Override
    public void onPositiveClick(DialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public void onNegativeClick(DialogFragment fragment) {
        fragment.dismiss();
    }

    public void setupToolbarTitle(String title, boolean isBack) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            // The up button is always shown; isBack only picks its icon, an arrow or a menu.
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (isBack) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_up);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            }
        }
    }

    public void showErrorDialog(String content, boolean cancelable) {
        // While an error dialog is still showing, further calls are dropped, so only the first
        // message is shown. Nothing is shown once the activity is finishing.
        if (!isFinishing() && getSupportFragmentManager().findFragmentByTag("dialog_error") == null) {
            CustomDialogFragment dialogFragment = new CustomDialogFragment()
                    .setCancelableFlag(cancelable).setContent(content);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialogFragment, "dialog_error");
            dialogFragment.show(transaction, "dialog_error");
        }
    }

    public void showChoiceDialog(String content, boolean cancelable) {
        if (!isFinishing() && getSupportFragmentManager().findFragmentByTag("dialog_choice") == null) {
            CustomDialogFragment dialogFragment = new CustomDialogFragment()
                    .setCancelableFlag(cancelable).setContent(content)
                    .setNegativeText(getString(android.R.string.cancel));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialogFragment, "dialog_choice");
            dialogFragment.show(transaction, "dialog_choice");
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void hideKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            TagLogger.logDisabled(TAG, e.toString());
        }
    }

    /**
     * One ProgressDialog is reused until a hide call nulls it. Its custom layout is set after
     * show(), because the first show runs the dialog's own onCreate, which would replace an
     * earlier layout.
     */
    public void showProgress() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setContentView(R.layout.progress_dialog);
                ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
                CircularProgressDrawable progressDrawable = new CircularProgressDrawable(this);
                progressDrawable.setAlpha(255);
                progressBar.setIndeterminateDrawable(progressDrawable);
            }
        }
    }

    /**
     * Clears the dialog even while finishing, which is why onDestroy uses this and not
     * hideProgressIfAttached.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            // Nulled in every case so the next showProgress builds a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Does nothing once the activity is finishing, which makes it usable from network callbacks
     * that arrive late; onDestroy then clears the dialog through hideProgress.
     */
    public void hideProgressIfAttached() {
        if (!isFinishing()) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                progressDialog = null;
            }
        }
    }

    /**
     * Errors from setSupportActionBar, such as the one thrown when the theme already supplies an
     * action bar, are logged instead of stopping the activity.
     */
    private void initToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            TagLogger.logDisabled(TAG, e.toString());
        }
    }

    /**
     * Sent through the application context. Nothing is sent before TicketNewApplication.onCreate
     * has set its instance; once sent, each registered BaseActivity finishes itself.
     */
    protected static void sendClearAllBroadcast() {
        Intent broadcastIntent = new Intent("ticketnew.android.ui.ACTION_CLEAR_ALL");
        Context appContext = TicketNewApplication.getAppContext();
        if (appContext != null) {
            appContext.sendBroadcast(broadcastIntent);
        }
    }
}
