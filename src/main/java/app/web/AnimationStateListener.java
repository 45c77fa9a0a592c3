/*
 * At the animation's end, reads the owner's current progress (BrowserWebView.progress or
 * WebViewSetup.loadState) and hides its bar only when that value has reached 100, so the bar of a
 * page that is still loading stays visible.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar once it has been animated to 100: kind 0 for BrowserWebView, 1 for WebViewSetup. */
final class AnimationStateListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    AnimationStateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProgressBar progressBar;
        int progress;
        switch (kind) {
            case 0: {
                BrowserWebView browser = (BrowserWebView) owner;
                progressBar = browser.progressBar;
                progress = browser.progress;
                break;
            }
            // Any kind other than 0 is treated as WebViewSetup.
            default: {
                WebViewSetup setup = (WebViewSetup) owner;
                progressBar = setup.progressBar;
                progress = setup.loadState;
            }
        }
        // The value is whatever AnimationUpdateListener wrote on the last frame; for example, an
        // animation ending at 70 leaves the bar shown.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
