/*
 * Keeps a stack of 4x4 float matrices in one flat array, where offset marks the 16 floats of the
 * current top, and applies Android Matrix operations to that top. Each fixed-point entry point
 * converts 16.16 ints to floats and reuses the float path. push copies the top into the next slot
 * and moves up, and pop moves down. depth counts pushes minus pops, so pops with nothing to pop
 * are absorbed by later pushes.
 */
package unnamed;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class MatrixStack {
    /**
     * Index of the first float of the top matrix: a multiple of 16 from 0 to stack.length - 16.
     */
    private int offset;
    private float[] stack;
    /**
     * Two 16-float work areas, floats 0-15 and 16-31, so an operand and a copy of the top never
     * overlap.
     */
    private float[] scratch;
    int depth = 0;

    public MatrixStack() {
        allocate(32);
    }

    private void allocate(int maxDepth) {
        // 32 slots of 16 floats. From the base, 31 pushes fit; the 32nd sees offset 496 + 16 =
        // 512, and 512 + 16 > 512 reports overflow.
        stack = new float[maxDepth * 16];
        scratch = new float[32];
        loadIdentity();
    }

    public void frustum(float left, float right, float bottom, float top,
            float near, float far) {
        // frustumM and orthoM overwrite the top with the new matrix rather than multiplying into
        // it.
        Matrix.frustumM(stack, offset, left, right, bottom, top, near, far);
    }

    public void frustumFixed(int left, int right, int bottom, int top,
            int near, int far) {
        frustum(fixedToFloat(left), fixedToFloat(right), fixedToFloat(bottom),
                fixedToFloat(top), fixedToFloat(near), fixedToFloat(far));
    }

    public void loadIdentity() {
        Matrix.setIdentityM(stack, offset);
    }

    public void loadMatrix(float[] m, int offset) {
        System.arraycopy(m, offset, stack, this.offset, 16);
    }

    public void loadMatrix(FloatBuffer mBuffer) {
        mBuffer.get(stack, offset, 16);
    }

    public void loadMatrixFixed(int[] m, int offset) {
        for (int i = 0; i < 16; i++) {
            stack[this.offset + i] = fixedToFloat(m[offset + i]);
        }
    }

    public void loadMatrixFixed(IntBuffer m) {
        for (int i = 0; i < 16; i++) {
            // Relative get advances the buffer's position by 16.
            stack[this.offset + i] = fixedToFloat(m.get());
        }
    }

    public void multiply(float[] m, int offset) {
        // multiplyMM needs its result apart from its inputs, so the top is copied to scratch
        // first; the top becomes old top times m.
        System.arraycopy(stack, this.offset, scratch, 0, 16);
        Matrix.multiplyMM(stack, this.offset, scratch, 0, m, offset);
    }

    public void multiply(FloatBuffer m) {
        // Fills the upper scratch half, leaving floats 0-15 free for the copy of the top that
        // multiply makes.
        m.get(scratch, 16, 16);
        multiply(scratch, 16);
    }

    public void multiplyFixed(int[] m, int offset) {
        for (int i = 0; i < 16; i++) {
            scratch[i + 16] = fixedToFloat(m[offset + i]);
        }
        multiply(scratch, 16);
    }

    public void multiplyFixed(IntBuffer m) {
        for (int i = 0; i < 16; i++) {
            scratch[i + 16] = fixedToFloat(m.get());
        }
        multiply(scratch, 16);
    }

    public void ortho(float left, float right, float bottom, float top,
            float near, float far) {
        Matrix.orthoM(stack, offset, left, right, bottom, top, near, far);
    }

    public void orthoFixed(int left, int right, int bottom, int top, int near,
            int far) {
        ortho(fixedToFloat(left), fixedToFloat(right), fixedToFloat(bottom),
                fixedToFloat(top), fixedToFloat(near), fixedToFloat(far));
    }

    public void pop() {
        // A pop at depth 0 leaves depth at -1 without moving; the next push brings depth back to 0
        // and returns without copying, so extra pops cancel out instead of underflowing.
        depth--;
        if (depth < 0) {
            return;
        }

        checkBounds(-1);
        advance(-1);
    }

    public void push() {
        depth++;
        if (depth < 1) {
            return;
        }

        checkBounds(1);
        // The new top starts as a copy of the old one, so later transforms change only the pushed
        // level.
        System.arraycopy(stack, offset, stack, offset + 16, 16);
        advance(1);
    }

    public void rotate(float angle, float x, float y, float z) {
        // The rotation goes in scratch 0-15 and the top is copied to 16-31; old top times rotation
        // then overwrites the top.
        Matrix.setRotateM(scratch, 0, angle, x, y, z);
        System.arraycopy(stack, offset, scratch, 16, 16);
        Matrix.multiplyMM(stack, offset, scratch, 16, scratch, 0);
    }

    public void rotateFixed(int angle, int x, int y, int z) {
        rotate(fixedToFloat(angle), fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(stack, offset, x, y, z);
    }

    public void scaleFixed(int x, int y, int z) {
        scale(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(stack, offset, x, y, z);
    }

    public void translateFixed(int x, int y, int z) {
        translate(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
    }

    public void getMatrix(float[] outMatrix, int offset) {
        System.arraycopy(stack, this.offset, outMatrix, offset, 16);
    }

    /**
     * Performs bounds checking on the matrix stack when moving |delta|
     * matrices.
     *
     * @param delta number of matrices moving
     * @throws IllegalArgumentException If the new offset is outside the bounds
     * of the stack.
     */
    private void checkBounds(int delta) {
        int newOffset = offset + (delta * 16);
        if (newOffset < 0) {
            throw new IllegalArgumentException("stack underflow");
        }
        if (newOffset + 16 > stack.length) {
            throw new IllegalArgumentException("stack overflow");
        }
    }

    /**
     * Moves the offset by |delta| matrices.
     *
     * @param delta number of matrices to advance
     */
    private void advance(int delta) {
        offset += delta * 16;
    }

    private float fixedToFloat(int x) {
        // 16.16 fixed point: 65536 becomes 1.0, 32768 becomes 0.5 and -98304 becomes -1.5.
        return x * (1f / 65536f);
    }
}
