package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

// Handler, передающий в обратный вызов результат вместе с decodedText:
// 1 — успех, 2 — ошибка
public class StationInfoHandler extends Handler {
    final DMIOnline online ;
    public StationInfoHandler (DMIOnline online ){
        this.online = online ;
    }

    @Override
    public void handleMessage ( Message msg ){
        super.handleMessage (msg );
        String decodedText = null ;
        // The decoded text is read before what is checked. If reading fails, the message becomes
        // the error case, and the exception passed on is the one thrown when it is a
        // TrueMapException, else null.
        try {
            decodedText = online.getDecodedText ();
        } catch ( Exception e ) {
            msg.what = 2 ;
            msg.obj = e instanceof TrueMapException ? e : null;
            decodedText = null ;
        }
        if ( msg.what == 1 ){
            try {
                // A failure here is only printed, and the listener is still told the call
                // succeeded.
                online.arrangeTiles ();
            } catch ( Exception e ) {
                e.printStackTrace ();
            }
            if ( DMIOnline.defaultListenerOf (online )!=null ){
                DMIOnline.defaultListenerOf (online ).onFailed (true , decodedText , null );
            }
        } else if ( msg.what == 2 ){
            TrueMapException exception = (TrueMapException )msg.obj ;
            if ( DMIOnline.defaultListenerOf (online )!=null ){
                DMIOnline.defaultListenerOf (online ).onFailed (false , decodedText , exception );
            }
        }
    }
}
