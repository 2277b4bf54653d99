/*
 * Handles a tap on a road row by closing the selection dialog, then reporting the tapped road's
 * address to the dialog's listener if one is set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class RoadItemClickListener implements AdapterView.OnItemClickListener {
    final RoadSelectDialog dialog;

    RoadItemClickListener(RoadSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        dialog.dismiss();
        // The clicked position indexes dialog.roads directly, so that list must still match what
        // the adapter showed.
        LocationInfo road = dialog.roads.get(i);
        if (dialog.listener != null) {
            dialog.listener.onRoadSelected(road.getAddress());
        }
    }
}
