/*
 * Wraps an Android Bitmap together with its width and height and supports rotation by multiples of
 * 90 degrees. setBitmap is the only place a bitmap is stored, so the size fields follow whichever
 * bitmap was set last. setSize with a zero dimension records the size but leaves no bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {

    private Bitmap bitmap;
    private int width;
    private int height;

    @Override
    public Object clone() {
        return copy();
    }

    public RotatableBitmap() {
        setSize(Size.create(0, 0));
    }

    public RotatableBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public static RotatableBitmap of(Bitmap bitmap) {
        return new RotatableBitmap(bitmap);
    }

    /**
     * Reads the size first, so a null argument throws here. It then stores the result of
     * Bitmap.createBitmap over the full area.
     */
    public void setBitmap(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    /**
     * A zero width or height leaves the bitmap null and keeps that size. Otherwise a blank
     * ARGB_8888 bitmap of that size goes through setBitmap.
     */
    public void setSize(Size contextSize) {
        clearBitmap();
        if (contextSize.width == 0 || contextSize.height == 0) {
            this.width = contextSize.width;
            this.height = contextSize.height;
            return;
        }
        setBitmap(Bitmap.createBitmap(contextSize.width, contextSize.height, Bitmap.Config.ARGB_8888));
    }

    public int getWidth2() {
        return this.width;
    }

    public int getHeight2() {
        return this.height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getBitmapView() {
        return bitmap;
    }

    /**
     * Builds a new wrapper from this bitmap through setBitmap. On a wrapper with no bitmap, copy
     * and clone therefore throw.
     */
    public RotatableBitmap copy() {
        return RotatableBitmap.of(getBitmap());
    }

    /**
     * Angles not divisible by 90 return this unchanged: 45 does nothing, while 90 or -90 both
     * pass. A quarter turn swaps width and height, because setBitmap rereads them from the new
     * bitmap.
     */
    public RotatableBitmap rotate(int angle) {
        if (angle % 90 != 0) {
            return this;
        }
        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        Bitmap newBitmap = Bitmap.createBitmap(getBitmap(), 0, 0, getBitmap().getWidth(), getBitmap().getHeight(), matrix, true);
        clearBitmap();
        setBitmap(newBitmap);
        return this;
    }

    @Override
    protected void finalize() throws Throwable {
        clearBitmap();
        super.finalize();
    }

    protected void clearBitmap() {
        bitmap = null;
    }

}
