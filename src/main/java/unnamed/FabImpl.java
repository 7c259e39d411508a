package unnamed;

import android.support.design.widget.CircularBorderDrawable;
import android.support.design.widget.ShadowDrawableWrapper;
import android.support.design.widget.ShadowViewDelegate;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;

/**
 * Base of the floating button's show/hide behaviour. animState is 0 when idle, 1 while hiding and
 * 2 while showing; subclasses set it around their animations.
 */
public abstract class FabImpl {

    static final int ANIM_STATE_NONE = 0;
    static final int ANIM_STATE_HIDING = 1;
    static final int ANIM_STATE_SHOWING = 2;

    final VisibilityAwareImageButton view;
    final ShadowViewDelegate shadowDelegate;
    final FabHost.VisibilityListener visibilityListener;
    /**
     * Set by whoever gives the button a shadow or a border; null means there is none to rotate.
     */
    ShadowDrawableWrapper shadowDrawable;
    CircularBorderDrawable borderDrawable;
    int animState = ANIM_STATE_NONE;

    FabImpl(VisibilityAwareImageButton view, ShadowViewDelegate shadowDelegate,
            FabHost.VisibilityListener visibilityListener) {
        this.view = view;
        this.shadowDelegate = shadowDelegate;
        this.visibilityListener = visibilityListener;
    }

    abstract boolean isRotationSupported();

    abstract void hide(FabBaseImpl.VisibilityCallback callback, boolean fromUser);

    abstract void show(FabBaseImpl.VisibilityCallback callback, boolean fromUser);

    abstract void syncRotation();

    /**
     * A hidden view counts as shown while its show animation runs; a visible one unless it is
     * being hidden.
     */
    boolean isOrWillBeShown() {
        if (view.getVisibility() != View.VISIBLE) {
            return animState == ANIM_STATE_SHOWING;
        }
        return animState != ANIM_STATE_HIDING;
    }

    boolean isOrWillBeHidden() {
        if (view.getVisibility() == View.VISIBLE) {
            return animState == ANIM_STATE_HIDING;
        }
        return animState != ANIM_STATE_SHOWING;
    }
}
