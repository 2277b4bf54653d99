/*
 * List row with an icon, a title and an order-state label. The icon and title come from XML
 * attributes, and the label is set at run time through updateOrderState.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class OrderItemView extends LinearLayout {

    TextView orderState;

    public OrderItemView(Context context) {
        super(context);
        init(context, null);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.orderitem_layout, this);
        ImageView tipImg = (ImageView) view.findViewById(R.id.order_ava);
        TextView title = (TextView) view.findViewById(R.id.order_txt_title);
        orderState = (TextView) view.findViewById(R.id.order_state);
        // Without attributes, as with the code-only constructor, the layout's default text and
        // image stay.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.OrderTitle);

            // Index 0 of the OrderTitle styleable is read as the title and index 1 as the icon.
            // Recycling before use is fine because both values have already been read out.
            String titleStr = a.getString(0);
            Drawable img = a.getDrawable(1);
            a.recycle();

            if (titleStr != null) {
                title.setText(titleStr);
            }

            if (img != null) {
                tipImg.setImageDrawable(img);
            }
        }
    }

    public void updateOrderState(boolean order) {
        // The label becomes visible on the first call. True shows the ordered text in the
        // navi_start colour; false shows the not-ordered text in the navi_desc colour.
        orderState.setVisibility(View.VISIBLE);
        if (order) {
            orderState.setTextColor(getContext().getResources().getColor(R.color.navi_start));
            orderState.setText(R.string.had_ordered);
        } else {
            orderState.setTextColor(getContext().getResources().getColor(R.color.navi_desc));
            orderState.setText(R.string.donot_ordered);
        }

    }

}
