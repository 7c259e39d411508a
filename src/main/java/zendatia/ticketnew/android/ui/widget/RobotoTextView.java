package zendatia.ticketnew.android.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A TextView drawn in Roboto, the platform's "sans-serif" family.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
