/*
 * Shows a styled alert with a title, scrollable content and one or two buttons, and reports button
 * clicks to its host activity. Callers chain the setters before showing it. onAttach binds the
 * activity as DialogListener and fills in a default title and OK label. onCreateView then copies
 * the stored texts and the cancel flag into the inflated layout. onClick forwards each button to
 * the listener and passes the fragment itself, so the host can read its tag and dismiss it.
 */
package zendatia.ticketnew.android.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zendatia.ticketnew.android.ui.R;

import android.support.v4.app.FragmentTransaction;

public class CustomDialogFragment extends DialogFragment implements View.OnClickListener {

    private DialogListener listener;

    // Only commits; the caller adds this fragment to the transaction beforehand.
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return transaction.commit();
    }


    public interface DialogListener {
        void onPositiveClick(DialogFragment dialog);

        void onNegativeClick(DialogFragment dialog);
    }

    /**
     * onAttach fills title and positiveText from resources when setTitle or setPositiveText gave
     * none before the dialog was shown.
     */
    private String title = "";
    private String positiveText = "";
    /**
     * If this is left empty, the negative button is hidden and gets no click listener.
     */
    private String negativeText = "";
    private String content = "";
    /**
     * Defaults to true and is applied in onCreateView.
     */
    private boolean cancelable = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The texts are read from the fields here, so setters called after the view is created do
        // not change what is shown.
        View view = inflater.inflate(R.layout.dialog_alert, container, false);

        TextView dialogTitle = (TextView) view.findViewById(R.id.txt_dialog_title);
        TextView dialogContent = (TextView) view.findViewById(R.id.txt_dialog_content);
        TextView btnPositive = (TextView) view.findViewById(R.id.txt_dialog_positive);
        TextView btnNegative = (TextView) view.findViewById(R.id.txt_dialog_negative);
        // Lets long content scroll inside its TextView.
        dialogContent.setMovementMethod(new ScrollingMovementMethod());

        dialogTitle.setText(title);
        dialogContent.setText(content);
        btnPositive.setText(positiveText);
        btnNegative.setText(negativeText);

        setCancelable(cancelable);

        btnPositive.setOnClickListener(this);

        if (TextUtils.isEmpty(negativeText)) {
            btnNegative.setVisibility(View.GONE);
            btnNegative.setOnClickListener(null);
        } else {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the host implements DialogListener. That failure, or any other
            // exception in this block, is rethrown as IllegalArgumentException naming the host
            // class.
            listener = (DialogListener) activity;
            if (TextUtils.isEmpty(title))
                title = activity.getResources().getString(R.string.dialog_title);
            if (TextUtils.isEmpty(positiveText))
                positiveText = activity.getResources().getString(R.string.dialog_ok);
        } catch (Exception e) {
            throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement CustomDialogFragment.DialogListener");
        }
    }

    /**
     * Each setter returns this so calls can be chained, as in new
     * CustomDialogFragment().setContent(...).setNegativeText(...).
     */
    public CustomDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title, so the layout's title view is the only one.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_CustomDialogStyle);
    }

    public CustomDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    public CustomDialogFragment setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public CustomDialogFragment setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The stored value is passed to setCancelable(...) in onCreateView.
     */
    public CustomDialogFragment setCancelableFlag(boolean isCancelable) {
        this.cancelable = isCancelable;
        return this;
    }

    @Override
    public void onClick(View v) {

        // The buttons are told apart by view id, and clicks are ignored while no listener is
        // bound.
        switch (v.getId()) {
            case R.id.txt_dialog_negative:
                if (listener != null)
                    listener.onNegativeClick(this);
                break;
            case R.id.txt_dialog_positive:
                if (listener != null)
                    listener.onPositiveClick(this);
                break;
            default:
                break;
        }
    }
}
