/*
 * Animates a floating action button in and out, and keeps its shadow and border drawables
 * counter-rotated against the view. hide and show cancel any running view animation. They then
 * either animate scale and alpha over 200 ms or, when the view cannot animate yet, apply the end
 * state at once, and in both cases report through the optional callback. animState, shared with
 * FabImpl, marks a running hide or show and returns to none when it ends. syncRotation handles
 * rotation changes and calls applyRotation only when the angle differs from the cached one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.support.design.animation.AnimationUtils;
import android.support.design.widget.ShadowViewDelegate;
import android.support.design.widget.VisibilityAwareImageButton;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class FabRotationImpl extends FabImpl {

    /**
     * Last rotation pushed to the drawables; syncRotation compares against it so unchanged angles
     * cost nothing.
     */
    private float currentRotation;


    public FabRotationImpl(VisibilityAwareImageButton button, ShadowViewDelegate shadowDelegate,
                    FabHost.VisibilityListener visibilityListener) {
        super(button, shadowDelegate, visibilityListener);

        // Seeded from the view, so a syncRotation before any rotation change does nothing.
        currentRotation = view.getRotation();
    }

    /**
     * Animations run only for a view that has been laid out and is not in a layout editor preview;
     * otherwise hide and show jump to their end state.
     */
    private boolean isReadyToAnimate() {
        return ViewCompat.isLaidOut(view) && !view.isInEditMode();
    }

    @Override
    boolean isRotationSupported() {
        return true;
    }

    private void applyRotation() {
        // On API 19 a view rotated by a non-right angle is drawn with a software layer
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Angles are in degrees: 45 leaves a remainder of 45 and switches to a software layer,
            // while 180 leaves 0 and drops back to no layer; the layer type is set only when it
            // differs.
            if (currentRotation % 90 != 0) {
                if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } else {
                if (view.getLayerType() != View.LAYER_TYPE_NONE) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        }
        // The drawables get the negated angle, so with the view at 30 they are set to -30; either
        // drawable may be absent.
        if(shadowDrawable != null) shadowDrawable.setRotation(-currentRotation);
        if(borderDrawable != null) borderDrawable.setRotation(-currentRotation);
    }

    @Override
    void hide(final FabBaseImpl.VisibilityCallback callback, final boolean fromUser) {
        if(isOrWillBeHidden()) return;
        view.animate().cancel();
        if (isReadyToAnimate()) {
            // Marked as hiding for the animation's lifetime; onAnimationEnd resets it.
            animState = ANIM_STATE_HIDING;
            view.animate().scaleX(0).scaleY(0).alpha(0f).setDuration(200)
                    .setInterpolator(AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        private boolean cancelled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The view stays visible while it shrinks and fades, and becomes GONE
                            // only at the end.
                            view.internalSetVisibility(View.VISIBLE, fromUser);
                            cancelled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // State returns to none even after a cancel, but a cancelled hide
                            // keeps the view visible and skips onHidden.
                            animState = ANIM_STATE_NONE;
                            if (!cancelled) {
                                view.internalSetVisibility(View.GONE, fromUser);
                                if (callback != null) {
                                    callback.onHidden();
                                }
                            }
                        }
                    });
        } else {
            // Without animation the view is hidden and onHidden runs before hide returns.
            view.internalSetVisibility(View.GONE, fromUser);
            if (callback != null) {
                callback.onHidden();
            }
        }
    }

    @Override
    void show(final FabBaseImpl.VisibilityCallback callback, final boolean fromUser) {
        if(isOrWillBeShown()) return;
        view.animate().cancel();
        if(isReadyToAnimate()) {
            animState = ANIM_STATE_SHOWING;
            // Only a view that is not yet visible starts from zero scale and alpha; a visible one
            // animates from its current values, e.g. alpha 0.4 rising to 1.
            if(view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setScaleY(0f);
                view.setScaleX(0f);
            }
            view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200)
                    .setInterpolator(AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.internalSetVisibility(View.VISIBLE, fromUser);
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animState = ANIM_STATE_NONE;
                            if (callback != null) {
                                callback.onShown();
                            }
                        }
                    });
        }
        else {
            // Full alpha and scale are set so a view left at zero by an earlier animated hide
            // shows normally.
            view.internalSetVisibility(View.VISIBLE, fromUser);
            view.setAlpha(1f);
            view.setScaleY(1f);
            view.setScaleX(1f);
            if(callback != null) {
                callback.onShown();
            }
        }
    }

    @Override
    void syncRotation() {
        // From 0 to 90 applyRotation runs once; a second call still at 90 does nothing.
        float rotation = view.getRotation();
        if (currentRotation != rotation) {
            currentRotation = rotation;
            applyRotation();
        }
    }
}
