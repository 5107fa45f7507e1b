/*
 * When an animation ends, waits 1.5 seconds and then posts an ImageAnimationRunnable on the main
 * thread. The runnable gets both image views, the stored animation, the one that just ended and
 * mode 1.
 */
package app.backup2;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.work2.ImageAnimationRunnable;

public final class ImageSwapListener implements Animation.AnimationListener {
    public final ImageView fromView;
    public final Animation animation;
    public final ImageView toView;

    public ImageSwapListener(ImageView fromImage, Animation animation, ImageView toView) {
        this.fromView = fromImage;
        this.animation = animation;
        this.toView = toView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The 1500 ms delay runs on the main looper, so the runnable may touch the views.
        new Handler(Looper.getMainLooper()).postDelayed(new ImageAnimationRunnable(this.fromView, this.animation, this.toView, animation, 1), 1500);
    }
}
