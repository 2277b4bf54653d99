/*
 * Rebuilds the StreetView's marker overlay each time a new label list arrives. The overlay list
 * and the marker layer are both emptied first, then one view is made per StationMarker and added
 * to both, so the two stay in step. When the StreetView has a marker adapter, kind 0 markers come
 * from that adapter; without one, kind 0 becomes a tappable text label with an arrow. Kind 1
 * markers are built the same way in both cases, as a text box over a small anchor icon.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelin.truevision.StreetView;

import java.util.List;

public class StreetViewLabelRenderer implements LabelListener {
    final StreetView streetView;

    public StreetViewLabelRenderer(StreetView streetView2) {

        streetView = streetView2;
    }

    @Override
    public void onLabelsUpdated(List labels) {
        // A null list leaves the existing markers in place, while an empty list clears them all.
        if (labels != null) {
            LayoutInflater.from(StreetView.getViewContext(streetView));
            // Clearing both containers before adding keeps each overlay entry matched to a view
            // that is actually in the marker layer.
            StreetView.getOverlayViews(streetView).clear();
            int count = labels.size();
            StreetView.getMarkerLayer(streetView).removeAllViews();
            // The adapter check picks one of two loops, which differ in how kind 0 is drawn and in
            // how the anchor bitmap is loaded.
            if (StreetView.getMarkerAdapter(streetView) != null) {
                for (int i = 0; i < count; i++) {
                    StationMarker label = (StationMarker) labels.get(i);
                    View markerView = null;
                    if (label.getKind() == 0) {
                        // The marker type is passed as the adapter position, so the adapter
                        // decides the view for each type; no recycled view or parent is given.
                        markerView = StreetView.getMarkerAdapter(streetView)
                                .getView(label.getMarkerType(), null, null);
                    } else if (label.getKind() == 1) {
                        // Kind 1 is a wrap-content box that holds the label text, with the anchor
                        // icon centred below it.
                        RelativeLayout layout = new RelativeLayout(
                                StreetView.getViewContext(streetView));
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layout.setLayoutParams(params1);
                        TextView labelText = new TextView(StreetView.getViewContext(streetView));
                        labelText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        // An alpha of 153 out of 255 makes the background black at 60 percent
                        // opacity.
                        labelText.setBackgroundColor(Color.argb(153, 0, 0, 0));
                        // Together with single-line mode, the limit of 9 ems caps the label's
                        // width.
                        labelText.setMaxEms(9);
                        labelText.setPadding(ScreenUtil2.dpToPx(2, StreetView.getViewContext(streetView)), ScreenUtil2.dpToPx(3, StreetView.getViewContext(streetView)), 0,
                                ScreenUtil2.dpToPx(3, StreetView.getViewContext(streetView)));
                        labelText.setSingleLine(true);
                        labelText.setTextColor(Color.WHITE);
                        // Id 1 is the target of the anchor's BELOW rule.
                        labelText.setId(1);
                        layout.addView(labelText);
                        ImageView anchor = new ImageView(StreetView.getViewContext(streetView));
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params2.addRule(RelativeLayout.BELOW, 1);
                        anchor.setLayoutParams(params2);
                        // In this branch the anchor bitmap comes from the StreetView's resource
                        // manager, whereas the branch without an adapter loads it through
                        // ScreenUtil2.loadBitmap.
                        anchor.setBackgroundDrawable(new BitmapDrawable(StreetView.getResourceManager(streetView)
                                .getBitmap(StreetView.getViewContext(streetView),
                                        "qualelin_streetview_icon_label.png")));
                        layout.addView(anchor);
                        // A marker without a label keeps its box but hides both the text and the
                        // anchor, so it still holds a slot in the overlay list.
                        if (label.getLabel() == null) {
                            labelText.setVisibility(View.GONE);
                            anchor.setVisibility(View.GONE);
                        } else {
                            // The text is the label, then two spaces, then the StreetView's
                            // formatted distance for the marker's heading value.
                            labelText.setText(label.getLabel() + "  "
                                    + StreetView.callFormatDistance(streetView, label.getHeading()));
                            labelText.setVisibility(View.VISIBLE);
                            anchor.setVisibility(View.VISIBLE);
                        }
                        markerView = layout;
                    } else if (label.getKind() == 2) {
                    }
                    // A kind other than 0 or 1 leaves markerView null and adds nothing, so overlay
                    // positions can differ from label positions.
                    if (markerView != null) {
                        // Each marker starts at 0, 0, sized to wrap its content and invisible;
                        // this method never moves or reveals it.
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
                        StreetView.getMarkerLayer(streetView).addView(markerView,
                                params);
                        markerView.setVisibility(View.INVISIBLE);
                        // The overlay list keeps the same order in which the views were added to
                        // the layer.
                        StreetView.getOverlayViews(streetView).add(markerView);
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    StationMarker label2 = (StationMarker) labels.get(i);
                    View markerView = null;
                    if (label2.getKind() == 0) {
                        // Without an adapter, kind 0 becomes a single TextView styled like the
                        // kind 1 text, with an arrow on its right and a LabelClickListener built
                        // from this renderer and the marker.
                        markerView = new TextView(StreetView.getViewContext(streetView));
                        markerView.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        ((TextView) markerView)
                                .setBackgroundColor(Color.argb(153, 0, 0, 0));
                        ((TextView) markerView).setGravity(Gravity.CENTER_HORIZONTAL);
                        ((TextView) markerView).setPadding(ScreenUtil2.dpToPx(2, StreetView.getViewContext(streetView)), 0, 0, 0);
                        ((TextView) markerView).setTextColor(Color.WHITE);
                        ((TextView) markerView).setSingleLine(true);
                        ((TextView) markerView).setMaxEms(9);
                        Drawable arrow = new BitmapDrawable(ScreenUtil2.loadBitmap(
                                StreetView.getViewContext(streetView), "qualelin_streetview_icon_small_arrow.png"));
                        // setCompoundDrawables draws the drawable at its own bounds, so the bounds
                        // are set to its minimum size first; with empty bounds the arrow would
                        // have zero size.
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(),
                                arrow.getMinimumHeight());
                        ((TextView) markerView).setCompoundDrawables(null, null, arrow, null);
                        ((TextView) markerView).setText(label2.getLabel() + "  "
                                + StreetView.callFormatDistance(streetView, label2.getHeading()));
                        ((TextView) markerView)
                                .setOnClickListener(new LabelClickListener(this, label2));
                    } else if (label2.getKind() == 1) {
                        // The same kind 1 box as in the adapter branch.
                        RelativeLayout layout2 = new RelativeLayout(
                                StreetView.getViewContext(streetView));
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layout2.setLayoutParams(params1);
                        TextView labelText = new TextView(
                                StreetView.getViewContext(streetView));
                        labelText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        labelText.setBackgroundColor(Color.argb(153, 0, 0, 0));
                        labelText.setMaxEms(9);
                        labelText.setPadding(ScreenUtil2.dpToPx(2, StreetView.getViewContext(streetView)), ScreenUtil2.dpToPx(3, StreetView.getViewContext(streetView)), 0,
                                ScreenUtil2.dpToPx(3, StreetView.getViewContext(streetView)));
                        labelText.setSingleLine(true);
                        labelText.setTextColor(Color.WHITE);
                        labelText.setId(1);
                        layout2.addView(labelText);
                        ImageView anchor2 = new ImageView(StreetView.getViewContext(streetView));
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params2.addRule(RelativeLayout.BELOW, 1);
                        anchor2.setLayoutParams(params2);
                        // In this branch the anchor bitmap is loaded through
                        // ScreenUtil2.loadBitmap instead of the resource manager.
                        Bitmap anchorBitmap = ScreenUtil2.loadBitmap(
                                StreetView.getViewContext(streetView), "qualelin_streetview_icon_label.png");
                        anchor2.setBackgroundDrawable(new BitmapDrawable(
                                anchorBitmap));
                        layout2.addView(anchor2);
                        // As in the adapter branch, a missing label hides both the text and the
                        // anchor.
                        if (label2.getLabel() == null) {
                            labelText.setVisibility(View.GONE);
                            anchor2.setVisibility(View.GONE);
                        } else {
                            labelText.setText(label2.getLabel() + "  "
                                    + StreetView.callFormatDistance(streetView, label2.getHeading()));
                            labelText.setVisibility(View.VISIBLE);
                            anchor2.setVisibility(View.VISIBLE);
                        }
                        markerView = layout2;
                    } else if (label2.getKind() == 2) {
                    }
                    // Added hidden at 0, 0, exactly as in the adapter branch.
                    if (markerView != null) {
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
                        StreetView.getMarkerLayer(streetView).addView(markerView,
                                params);
                        markerView.setVisibility(View.INVISIBLE);
                        StreetView.getOverlayViews(streetView).add(markerView);
                    }
                }
            }
        }
    }
}
