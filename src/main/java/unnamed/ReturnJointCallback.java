/*
 * Passes the joint names it receives, unchanged, to the StreetView's return-joint listener; if no
 * such listener is set, the names are dropped.
 */
package unnamed;

import com.qualelin.truevision.OnReturnJointListener;
import com.qualelin.truevision.StreetView;

import java.util.List;

public class ReturnJointCallback implements OnReturnJointListener {
    final StreetView streetView;

    public ReturnJointCallback(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onReturnJoint(List names) {
        if(StreetView.getReturnJointListener(streetView)!=null)
            StreetView.getReturnJointListener(streetView).onReturnJoint(names);
    }
}
