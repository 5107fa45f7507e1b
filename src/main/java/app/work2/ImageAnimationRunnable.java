package app.work2;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Posted by ImageSwapListener when the screenshot has slid out: starts the tap image and the
 * screenshot animations again, so the restart hint repeats. Only mode 1 is used.
 */
public final class ImageAnimationRunnable implements Runnable {
    public final ImageView tapView;
    public final Animation tapAnimation;
    public final ImageView screenshotView;
    public final Animation screenshotAnimation;
    public final int mode;

    public ImageAnimationRunnable(ImageView tapView, Animation tapAnimation, ImageView screenshotView, Animation screenshotAnimation, int mode) {
        this.tapView = tapView;
        this.tapAnimation = tapAnimation;
        this.screenshotView = screenshotView;
        this.screenshotAnimation = screenshotAnimation;
        this.mode = mode;
    }

    @Override
    public void run() {
        tapView.startAnimation(tapAnimation);
        screenshotView.startAnimation(screenshotAnimation);
    }
}
