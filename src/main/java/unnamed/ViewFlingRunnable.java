/*
 * Animates a view's first zoomTo coordinate linearly over time, keeping y and z fixed, and reposts
 * itself on the view's handler each frame.
 */
package unnamed;

import com.qualelin.truevision.MyImageView;

public class ViewFlingRunnable implements Runnable {
    private final float duration;
    final MyImageView view;
    private final long startTime;
    private final float startX;
    private final float velocity;
    private final float fixedY;
    private final float fixedZ;

    public ViewFlingRunnable(MyImageView view, float duration, long startTime2, float startX2, float velocity2, float y, float z) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime2;
        this.startX = startX2;
        this.velocity = velocity2;
        this.fixedY = y;
        this.fixedZ = z;
    }

    @Override
    public void run() {
        // Elapsed milliseconds are capped at duration. With startX 10, velocity 0.5 and duration
        // 300, x is 70 at 120 ms and stays at 160 from 300 ms on.
        float elapsed = Math.min(duration, System.currentTimeMillis() - startTime);
        float x = startX + (velocity * elapsed);
        view.zoomTo(x, fixedY, fixedZ);
        // keep reposting until the animation time is used up
        if (elapsed < duration) {
            view.handler.post(this);
        }
    }
}
