/*
 * Handles the list of candidate roads found for a move. A null or empty list shows a toast, and a
 * single entry loads that station right away. With several entries, it publishes their addresses,
 * has the StreetView assign directions to them, and opens a RoadSelectDialog whose choice goes to
 * RoadSelectCallback.
 */
package unnamed;

import android.os.Handler;
import android.widget.Toast;

import com.qualelin.truevision.StreetView;

import java.util.ArrayList;
import java.util.List;

public class StreetViewResultCallback implements StationDataLoader {
    final StreetView streetView;

    public StreetViewResultCallback(StreetView view) {
        streetView = view;
    }

    @Override
    public void load(List<?> list, Handler handler) {
        int step = 0;
        // A null list and an empty list end the same way, with the same toast; null returns before
        // any size check.
        if (list == null) {
            Toast.makeText(StreetView.getViewContext(streetView), "no_streetview_in_this_direction",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Three entries, for example, give the joint listener three address names and produce a
        // dialog with three rows.
        if(list.size()>1){
            List<String> names = new ArrayList<String>();
            for(int i =0;i<list.size();i++){
                names.add(((LocationInfo)list.get(i)).getAddress());
            }
            if (StreetView.getReturnJointListener(streetView) != null)
                StreetView.getReturnJointListener(streetView).onReturnJoint(names);
            StreetView.callAssignDirections(streetView, list);
            // Each time, a new dialog replaces the StreetView's previous one; roads and listener
            // are set before show, so the adapter built in onCreate sees them.
            StreetView.setDialog(streetView, new RoadSelectDialog(StreetView.getViewContext(streetView)));
            (StreetView.getDialog(streetView)).setHandler(handler);
            (StreetView.getDialog(streetView)).setRoads((List<LocationInfo>) list);
            (StreetView.getDialog(streetView)).setListener(new RoadSelectCallback(this));
            (StreetView.getDialog(streetView)).show();
            return;
        }
        else if(list.size()==1){
            if (StreetView.getCurrentStation(streetView) != null)
                step = StreetView.getCurrentStation(streetView).getWalkStep();
            // The step comes from the current station: step 3 calls fetchByCodeAt(address, 3), and
            // 0 uses fetchByCode(address).
            if (step > 0)
                StreetView.getStationManager(streetView).fetchByCodeAt(((LocationInfo)list.get(0)).getAddress(), step);
            else
                StreetView.getStationManager(streetView).fetchByCode(((LocationInfo)list.get(0)).getAddress());
        }
        else if(list.size()==0){
            Toast.makeText(StreetView.getViewContext(streetView), "no_streetview_in_this_direction",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A call whose list is statically typed as an ArrayList binds to this overload at compile
     * time, because it is the more specific match, and so does nothing.
     */
    @Override
    public void load(ArrayList<?> panoramaList, Handler streetHandler) {

    }
}
