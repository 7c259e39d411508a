package zendatia.ticketnew.android.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zendatia.ticketnew.android.ui.R;
import zendatia.ticketnew.android.ui.TicketNewApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherOpensWithItsLayoutAndAnimatingLoader() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(TicketNewApplication.getInstance());
        ImageView loading = (ImageView) activity.findViewById(R.id.img_loading);
        assertNotNull(loading.getAnimation());
        assertTrue(loading.getAnimation().hasStarted() || loading.getAnimation().getStartTime() != 0);
    }
}
