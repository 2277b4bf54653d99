/*
 * Scrolls a view vertically at constant speed for a fixed time, reposting itself on the view's
 * handler each frame.
 */
package unnamed;

import com.qualelin.truevision.MyImageView;

public class ViewScrollRunnable implements Runnable {
    final MyImageView view;
    private final float duration;
    private final long startTime;
    private final float speed;

    public ViewScrollRunnable(MyImageView view, float dur, long start, float v) {
        this.view = view;
        duration = dur;
        startTime = start;
        speed = v;
    }

    @Override
    public void run() {
        float elapsed = Math.min(duration, System.currentTimeMillis() - startTime);
        float offset = speed * elapsed;
        // translate only by the part not yet applied
        view.translate(0, offset - view.flingOffset);
        // Saving the total lets the next frame move only by the difference. Speed 0.2 at 50 ms
        // gives an offset of 10; with 4 already applied, the view moves 6. A nonzero flingOffset
        // at the start shifts the first step by that amount.
        view.flingOffset = offset;
        if (elapsed < duration) {
            view.handler.post(this);
        }
    }
}
