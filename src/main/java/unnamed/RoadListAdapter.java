/*
 * Supplies the rows of the road selection dialog from the dialog's roads list, which it reads
 * straight from the dialog's fields each time. Each row is an icon followed by the road name, and
 * the icon is picked from the row's direction string through the dialog's BitmapCache. Rows are
 * built in code once and then reused by Android's view recycling, with the image and the text
 * found again by child position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RoadListAdapter extends BaseAdapter {
    final RoadSelectDialog dialog;
    private LayoutInflater inflater;

    public RoadListAdapter(RoadSelectDialog dialog1, Context context) {
        super();
        dialog = dialog1;
        // Sets the dialog's context as well, so rows built later use the context passed here.
        this.dialog.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null roads list counts as empty, so the list shows no rows until setRoads has been
        // called.
        return dialog.roads == null ? 0 : dialog.roads.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; with three roads, position 3 or
        // -1 gives null.
        if (position < getCount() && position >= 0 && dialog.roads != null && dialog.roads.size() >= 1)
            return dialog.roads.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is built here; a recycled convertView already holds the image at child
        // index 0 and the text at index 1.
        if (convertView == null) {
            RelativeLayout layout = new RelativeLayout(dialog.context);
            convertView = layout;
            ImageView img = new ImageView(dialog.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            img.setLayoutParams(params);
            // Id 1 is the target of the name's RIGHT_OF rule below, which places the text beside
            // the image.
            img.setId(1);
            layout.addView(img);
            TextView name = new TextView(dialog.context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.RIGHT_OF, 1);
            params2.setMargins(ScreenUtil2.dpToPx(10, dialog.context), 0, 0, 0);
            name.setLayoutParams(params2);
            name.setPadding(0, ScreenUtil2.dpToPx(10, dialog.context), 0, ScreenUtil2.dpToPx(10, dialog.context));
            name.setTextSize(14);
            name.setTextColor(Color.WHITE);
            layout.addView(name);
        }
        // These lookups depend on the image being added before the text when the row was built.
        ImageView img = (ImageView) ((ViewGroup) convertView).getChildAt(0);
        TextView name = (TextView) ((ViewGroup) convertView).getChildAt(1);

        // The row's getPhone() value picks the icon: "forward", "back", "left" and "right" each
        // map to their own bitmap file.
        if (dialog.roads.get(position).getPhone().equals("forward")) {
            img.setImageDrawable(new BitmapDrawable(dialog.resources.getBitmap(dialog.context, "qualelin_streetview_icon_list_forward.png")));
        } else if (dialog.roads.get(position).getPhone().equals("back")) {
            img.setImageDrawable(new BitmapDrawable(dialog.resources.getBitmap(dialog.context, "qualelin_streetview_icon_list_getoff.png")));
        } else if (dialog.roads.get(position).getPhone().equals("left")) {
            img.setImageDrawable(new BitmapDrawable(dialog.resources.getBitmap(dialog.context, "qualelin_streetview_icon_list_left.png")));
        } else if (dialog.roads.get(position).getPhone().equals("right")) {
            img.setImageDrawable(new BitmapDrawable(dialog.resources.getBitmap(dialog.context, "qualelin_streetview_icon_list_right.png")));
        } else {
            // Clearing the image matters for recycled rows, which would otherwise keep the icon of
            // the row they last showed.
            img.setImageDrawable(null);
        }

        name.setText(dialog.roads.get(position).getName());
        return convertView;
    }
}
