/*
 * Callback for the road chosen in the dialog, given as its address.
 */
package unnamed;

interface RoadSelectListener {
    public void onRoadSelected(String address);
}
