/*
 * On each animation frame, writes the animated integer into the owner's progress field and its
 * ProgressBar, so AnimationStateListener reads the same value when the animation ends.
 */
package app.web;

import android.animation.ValueAnimator;

/** Moves the progress bar with the animated value: kind 0 for BrowserWebView, 1 for WebViewSetup. */
final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;

    AnimationUpdateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, such as one from ValueAnimator.ofInt; a float
        // animator makes this cast throw.
        int value = (Integer) animation.getAnimatedValue();
        switch (kind) {
            case 0: {
                BrowserWebView browser = (BrowserWebView) owner;
                browser.progress = value;
                browser.progressBar.setProgress(value);
                return;
            }
            default: {
                WebViewSetup setup = (WebViewSetup) owner;
                setup.loadState = value;
                setup.progressBar.setProgress(value);
            }
        }
    }
}
