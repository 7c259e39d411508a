/*
 * Shows the activity_ticket_new layout and has no other behaviour.
 */
package zendatia.ticketnew.android.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import zendatia.ticketnew.android.ui.R;

public class TicketNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_new);
    }
}
