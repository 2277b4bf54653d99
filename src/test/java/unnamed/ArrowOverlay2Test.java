package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arrows, labels and shadow strips drawn around a street-view station. */
@RunWith(RobolectricTestRunner.class)
public class ArrowOverlay2Test {

    @Test
    public void theNextStationsLabelIsDrawnWithItsOwnTexture() {
        final List<Integer> bound = new ArrayList<Integer>();
        final int[] next = { 1 };
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        ((int[]) args[1])[(Integer) args[2]] = next[0]++;
                    } else if (method.getName().equals("glBindTexture")) {
                        bound.add((Integer) args[1]);
                    }
                    return null;
                });
        TextureCache textures = new TextureCache();
        textures.setGl(gl);
        ArrowOverlay2 arrows = new ArrowOverlay2();
        arrows.setTextureManager(textures);
        arrows.setGl(gl);
        arrows.setArrowBitmap(Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
        arrows.setArrowData(Arrays.asList(0.0, 180.0), Arrays.asList("North Rd", "South Rd"), Arrays.asList(0.0, 180.0), null);
        arrows.setArrowData(Arrays.asList(90.0), Arrays.asList("East Rd"), Arrays.asList(90.0), null);

        bound.clear();
        arrows.draw(gl, 0, 0);

        // one strip, one label and one arrow, in that order
        assertEquals(Arrays.asList(textures.getTextureId(new TextureKey("streetview_arrow_bank")),
                textures.getTextureId(new TextureKey("East Rd")),
                textures.getTextureId(new TextureKey("东"))), bound);
    }
}
