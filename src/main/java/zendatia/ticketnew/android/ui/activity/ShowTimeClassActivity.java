/*
 * Shows the activity_show_time_class layout and does nothing else; it holds no state and makes no
 * calls.
 */
package zendatia.ticketnew.android.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import zendatia.ticketnew.android.ui.R;

public class ShowTimeClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_time_class);
    }


}
