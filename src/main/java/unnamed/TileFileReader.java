/*
 * Reads one tile image from a packed file. The index starts at byte position level plus 4 and
 * holds 12-byte entries in row-major order over a 2^zoom by 2^zoom grid. Each entry's bytes are
 * reversed before conversion to get the image offset and length. The image bytes are then decoded
 * with BitmapFactory and cropped when a size factor is not 1. decodeTile picks those factors from
 * the level info before calling the reader.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TileFileReader {
  public static String baseDir = "/sdcard/hdf";
  public static int scaleMode;

  protected static Bitmap readTileBitmap(String filePath, int level, int row, int col, float widthFactor, float heightFactor, int zoom) {
    int[] gridSize = TileMath.getTileCount(zoom);
    int offset = 0;
    int length = 0;
    try {
      // index entries are 12 bytes: an 8-byte offset and a 4-byte length, both reversed
      DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
      dis.skipBytes(level);
      dis.skipBytes(4);
      // For zoom 2, row 1 and column 3 the entry lies (1*4+3)*12 = 84 bytes past the index start.
      dis.skipBytes((row * gridSize[0] + col) * 12);
      byte[] offsetBytes = new byte[8];
      byte[] lengthBytes = new byte[4];
      dis.read(offsetBytes);
      dis.read(lengthBytes);
      dis.close();

      byte[] revOffsetBytes = new byte[8];
      byte[] revLengthBytes = new byte[4];
      for (int i = 0; i < offsetBytes.length; i++) {
        revOffsetBytes[i] = offsetBytes[(offsetBytes.length - 1 - i)];
      }
      for (int i = 0; i < revLengthBytes.length; i++) {
        revLengthBytes[i] = lengthBytes[(revLengthBytes.length - 1 - i)];
      }
     
      // offsets are relative to the level start unless offsetMode is 1
      if (GlobalSettings2.offsetMode != 1) {
          offset = bytesToInt(revOffsetBytes) + level;
      }
      else
          offset = bytesToInt(revOffsetBytes);
      // Stored length bytes 10 27 00 00 reverse to 00 00 27 10, giving 10000.
      length = bytesToInt(revLengthBytes);
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    try
    {
      // If the index read failed, offset and length stay 0, the buffer is empty, decoding yields
      // null and null is returned.
      byte[] buffer = new byte[length];
      DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
      dis.skipBytes(offset);
      dis.read(buffer);
      dis.close();
      if ((heightFactor == 1.0F) && (widthFactor == 1.0F))
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
      return scaleBitmap(BitmapFactory.decodeByteArray(buffer, 0, buffer.length), 
    		  heightFactor, widthFactor);
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  public static Bitmap decodeTile(TileSource type, int x, int y, int zoom) {
    String tempdir = baseDir + "/";
    String filePath = tempdir + type.getPath();
    int level = type.getLevel();
    float widthFactor = 1.0F;
    float heightFactor = 1.0F;

    if (zoom == 0) {
    	// Zoom 0 always uses width factor 0.5 and height factor 1.
    	widthFactor = 0.5F;
        heightFactor = 1.0F;
    }
    else {
    	int[] levelInfo = TileMath.getLevelInfo(zoom);
    	int leftNorm = levelInfo[1];
        int topNorm = levelInfo[0];
        // At zoom 2 the level info is {3, 2, 64, 128}, so x >= 1 gives width factor 64/256 = 0.25
        // and y >= 2 gives height factor 128/256 = 0.5.
        if ((x >= leftNorm - 1) && (levelInfo[2] > 0)) {
            widthFactor = TileMath.toNormalizedX(levelInfo[2]);
        }
        if ((y >= topNorm - 1) && (levelInfo[3] > 0))
            heightFactor = TileMath.toNormalizedY(levelInfo[3]);
        else
            heightFactor = 1.0F;
    }
    return readTileBitmap(filePath, level, x, y, widthFactor, heightFactor, zoom); 
  }

  public static Bitmap scaleBitmap(Bitmap inputBitmap, float widthFactor, float heightFactor)
  {
    if (inputBitmap == null) {
       return null;
    }
    int width = inputBitmap.getWidth();
    int height = inputBitmap.getHeight();
    // Crops rather than resizes: the same rectangle is used as source and destination, so a
    // 256x256 tile with factors 0.25 and 0.5 keeps its top-left 64x128 pixels.
    int scaledWidth = (int)(width * widthFactor);
    int scaledHeight = (int)(height * heightFactor);
    Bitmap outputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(outputBitmap);
    Rect sourceRect = new Rect(0, 0, scaledWidth, scaledHeight);
    canvas.drawBitmap(inputBitmap, sourceRect, sourceRect, null);
    canvas.save(Canvas.MATRIX_SAVE_FLAG | 
        Canvas.CLIP_SAVE_FLAG |
        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
    canvas.restore();
    // The input bitmap is recycled, so callers must not use it after this call.
    inputBitmap.recycle();
    return outputBitmap;
   }

  public static int bytesToInt(byte[] bytes) {
    int newcode = 0;
    for (int i = 0; i < bytes.length; i++) {
      // Treats the array as big-endian: 00 00 27 10 gives 0x2710 = 10000.
      newcode += ((bytes[i] & 0xFF) << 8 * (3 - i));
    }
    return newcode;
  }

  public static int getScaleMode() { 
	  return scaleMode;
  } 
}
