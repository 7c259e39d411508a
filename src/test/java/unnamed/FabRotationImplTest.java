/*
 * Drives FabRotationImpl under Robolectric on a bare VisibilityAwareImageButton, with no shadow
 * delegate or host listener. Each test records callback order in calls, and where animations run
 * it advances the main looper's clock with run so they can finish. The tests cover the path for a
 * view that is not laid out, the animated path including a show that interrupts a hide, and
 * syncRotation turning the shadow and border drawables opposite to the view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.CircularBorderDrawable;
import android.support.design.widget.ShadowDrawableWrapper;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The floating button's show and hide, their callbacks, its counter-rotated drawables. */
@RunWith(RobolectricTestRunner.class)
public class FabRotationImplTest {

    /**
     * Each callback appends one word, so the final string shows both order and count, e.g. "hidden
     * shown ".
     */
    private final StringBuilder calls = new StringBuilder();
    private final FabBaseImpl.VisibilityCallback callback = new FabBaseImpl.VisibilityCallback() {
        @Override
        public void onShown() {
            calls.append("shown ");
        }

        @Override
        public void onHidden() {
            calls.append("hidden ");
        }
    };

    private static FabRotationImpl fab(VisibilityAwareImageButton button) {
        return new FabRotationImpl(button, null, null);
    }

    private static void run(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then, which lets
        // the view animations reach their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void beforeLayoutHideAndShowJumpToTheirEndAndCallBack() {
        // The button is never put in a window, so it is not laid out. The assertions made right
        // after hide and show, with no run call, check that both finish at once.
        VisibilityAwareImageButton button = new VisibilityAwareImageButton(Robolectric.setupActivity(Activity.class));
        FabRotationImpl fab = fab(button);
        fab.hide(callback, true);
        assertEquals(View.GONE, button.getVisibility());
        // Zeroing the scale first makes the assertion below prove that show restores it to 1.
        button.setScaleX(0f);
        fab.show(callback, true);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(1f, button.getScaleX(), 0f);
        assertEquals("hidden shown ", calls.toString());
    }

    @Test
    public void onScreenHideAndShowAnimateAndAShowCutsAHideShort() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VisibilityAwareImageButton button = new VisibilityAwareImageButton(activity);
        activity.setContentView(button);
        // The button is set as content and the looper is run, so it is laid out before the
        // animated path is tested.
        run(50);
        FabRotationImpl fab = fab(button);

        fab.hide(callback, false);
        assertEquals(FabImpl.ANIM_STATE_HIDING, fab.animState);
        // Mid-hide the view stays VISIBLE; only the end of the animation sets it GONE.
        assertEquals(View.VISIBLE, button.getVisibility());
        run(300);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(0f, button.getAlpha(), 0f);

        fab.show(callback, false);
        assertEquals(FabImpl.ANIM_STATE_SHOWING, fab.animState);
        run(300);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(1f, button.getAlpha(), 0f);
        assertEquals("hidden shown ", calls.toString());

        // A show straight after a hide cancels the hide, so only one more "shown" is logged and
        // the view ends fully visible.
        fab.hide(callback, false);
        fab.show(callback, false);
        run(300);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(1f, button.getScaleY(), 0f);
        assertEquals("hidden shown shown ", calls.toString());
    }

    @Test
    public void syncRotationCounterRotatesTheShadowAndBorder() throws Exception {
        VisibilityAwareImageButton button = new VisibilityAwareImageButton(Robolectric.setupActivity(Activity.class));
        FabRotationImpl fab = fab(button);
        fab.shadowDrawable = new ShadowDrawableWrapper(button.getContext(), new ColorDrawable(), 4f, 2f, 2f);
        fab.borderDrawable = new CircularBorderDrawable();
        // With the view at 30 degrees, each drawable should be set to -30.
        button.setRotation(30f);
        fab.syncRotation();
        assertEquals(-30f, rotation(fab.shadowDrawable), 0f);
        assertEquals(-30f, rotation(fab.borderDrawable), 0f);
    }

    private static float rotation(Object drawable) throws Exception {
        // getDeclaredField searches only the drawable's own class, so the field must be declared
        // there. setAccessible lets the private value be read.
        java.lang.reflect.Field field = drawable.getClass().getDeclaredField("rotation");
        field.setAccessible(true);
        return field.getFloat(drawable);
    }
}
