/*
 * An alert dialog that lists candidate roads and reports the one the user taps. The constructor
 * builds the layout in code as a title bar over a list. setRoads and setListener fill the package
 * fields that RoadListAdapter and RoadItemClickListener read directly, and onCreate wires those
 * two to the list when the dialog is first shown. Roads should therefore be set before show,
 * because the adapter is never told about later changes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class RoadSelectDialog extends AlertDialog {
    /**
     * Read directly by the adapter and the click listener; the adapter treats null as an empty
     * list.
     */
    List<LocationInfo> roads;
    Context context;
    BitmapCache resources;
    RoadSelectListener listener;
    private Handler handler;

    private RelativeLayout layout;
    private ListView roadList;

    public RoadSelectDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    /**
     * Runs from the constructor, so the views already exist when onCreate attaches them as
     * content.
     */
    private void initView() {
        resources = BitmapCache.getInstance();
        layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtil2.dpToPx(200, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(params1);
        title.setPadding(0, ScreenUtil2.dpToPx(5, context), 0, ScreenUtil2.dpToPx(5, context));
        title.setGravity(Gravity.CENTER);
        title.setText("请选择道路");
        title.setTextSize(16);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.rgb(99, 126, 147));
        // Id 1 is the anchor for the list's BELOW rule further down.
        title.setId(1);
        layout.addView(title);

        roadList = new ListView(context);
        // The title and the list are both 200 dp wide, so they line up as one column at the left.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtil2.dpToPx(200, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, 1);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        roadList.setLayoutParams(params2);
        roadList.setBackgroundColor(Color.rgb(113, 148, 171));
        layout.addView(roadList);

    }

    public void setListener(RoadSelectListener listener) {
        this.listener = listener;
    }

    public void setRoads(List<LocationInfo> roads) {
        this.roads = roads;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        // The adapter and click listener are created here rather than in the constructor, so they
        // see whatever roads and listener were set before show.
        roadList.setAdapter(new RoadListAdapter(this, context));
        roadList.setOnItemClickListener(new RoadItemClickListener(this));
    }

}
