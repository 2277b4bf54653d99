/*
 * Relays the first-load event to the StreetView's own first-load listener; the null check makes
 * that listener optional, so with none set the event is dropped.
 */
package unnamed;

import com.qualelin.truevision.OnFirstLoadListener;
import com.qualelin.truevision.StreetView;

public class FirstLoadListener implements OnFirstLoadListener {
   final StreetView streetView;

   public FirstLoadListener(StreetView v) {
      streetView = v;
   }

   @Override
   public void onFirstLoad() {
        if (StreetView.getStreetViewFirstLoadListener(streetView) != null)
            StreetView.getStreetViewFirstLoadListener(streetView).onFirstLoad();
    }
}
