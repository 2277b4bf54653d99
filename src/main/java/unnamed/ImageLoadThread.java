/*
 * Loads an image off the main thread and reports through the DMIOnline result handler. When
 * withBitmap is set, it fetches the bitmap for the view mode and applies it to the DMIOnline. It
 * then looks up the record size by the image data's name and stores it in GlobalSettings2 for the
 * primary or secondary map type, and sends what 1. A TrueMapException sends what 2 with the
 * exception, except a cancellation, which ends the thread without any message.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

// Поток, загружающий изображение по ID
public class ImageLoadThread extends Thread {
    final DMIOnline online;
    private final boolean withBitmap;
    private final String id;

    public ImageLoadThread(DMIOnline online, boolean withBitmap, String id) {
        this.online = online;
        this.withBitmap = withBitmap;
        this.id = id;
    }

    @Override
    public void run() {
        try {
            // With withBitmap false nothing is loaded, yet success (what 1) is still sent.
            if (withBitmap) {
                // читаем битмап
                Bitmap bmp = StationRepository.getImage(id, online.viewMode);
                DMIOnline.applyBitmapTo(online, bmp);
                // получаем размеры
                ImageSize size = StationRepository.getImageSize(
                        DMIOnline.imageDataOf(online).getName());
                // кэшируем
                if (DMIOnline.mapTypeOf(online) == MapTypes.PRIMARY) {
                    GlobalSettings2.primarySize = size;
                } else if (DMIOnline.mapTypeOf(online) == MapTypes.SECONDARY) {
                    GlobalSettings2.secondarySize = size;
                }
            }
            // успех
            Message msg = new Message();
            msg.what = 1;
            DMIOnline.resultHandlerOf(online).sendMessage(msg);
        } catch (TrueMapException e) {
            if (e.getSign() == ErrorCode.CANCELED) {
                return; // молча выходим
            }
            Message msg = new Message();
            msg.obj = e;
            msg.what = 2;
            DMIOnline.resultHandlerOf(online).sendMessage(msg);
        }
    }
}
