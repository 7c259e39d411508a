/*
 * Shared setup and helpers for screen tests that talk to a local TicketStub. Before each test a
 * new server starts and the URLs in ApiConfig are pointed at it; after each test it stops. The
 * helpers build activities, wait on the paused main looper for results, follow started intents
 * into new activities, and find, read and click dialogs by fragment tag. Every waiting helper goes
 * through waitFor.
 */
package zendatia.ticketnew.android.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ticketstub.TicketStub;
import unnamed.ApiConfig;

/**
 * Base of the screen tests: a fresh ticket-server stand-in for each test, the app pointed at it, and
 * the main looper run until the server has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected TicketStub server;

    @Before
    public void startServer() throws Exception {
        server = new TicketStub().start(0);
        ApiConfig.apiBaseUrl = server.baseUrl();
        ApiConfig.apiBaseUrlBackup = server.baseUrl();
        ApiConfig.cdnPosterUrlFormat = server.baseUrl() + "Movie/%s/m1.jpg";
        ApiConfig.useBackupUrl = false;
        // Runs last, after every ApiConfig field above has its new value.
        TicketNewApplication.getInstance().clearRetrofit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (clock included) until the condition holds; fails after 15 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the looper's clock is moved by idleFor. Each
        // round advances that clock 100 ms and then sleeps 20 ms so work on other threads can
        // progress. Since a round takes at least 20 ms, a condition that never holds fails within
        // roughly 750 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs anything posted by the time the condition became true, before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity started last, once it has started one. */
    protected static Intent nextStarted(Activity activity) {
        // Peeking waits without consuming; getNextStartedActivity then removes the intent, so a
        // second call waits for a newer one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen the activity started, its intent passed through a Parcel as the system does. */
    protected static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent intent = parcelled(nextStarted(activity));
        // The target class comes from the intent's component, so the intent must name an explicit
        // class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, intent);
    }

    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading starts from the parcel's current position, so it is rewound to 0 after writing.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Extras holding the app's Parcelable types need a class loader that can find those
        // classes when unpacked.
        copy.setExtrasClassLoader(ServerTest.class.getClassLoader());
        return copy;
    }

    /** Waits for the CustomDialogFragment shown under the tag and returns it. */
    protected static DialogFragment dialog(AppCompatActivity activity, String tag) {
        waitFor(() -> {
            DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The tag is found as soon as the fragment is added, but its view exists only later.
            // Waiting for both keeps the getView calls in callers from returning null.
            return d != null && d.getView() != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static String dialogText(AppCompatActivity activity, String tag) {
        return ((TextView) dialog(activity, tag).getView().findViewById(R.id.txt_dialog_content)).getText().toString();
    }

    protected static void clickDialog(AppCompatActivity activity, String tag, boolean positive) {
        View view = dialog(activity, tag).getView();
        view.findViewById(positive ? R.id.txt_dialog_positive : R.id.txt_dialog_negative).performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
