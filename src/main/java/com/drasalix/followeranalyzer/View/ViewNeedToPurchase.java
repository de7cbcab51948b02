/*
 * A panel inflated from layout_purchase that tells the user a feature needs a purchase, and opens
 * Activity_PurchaseV2 when its button is tapped. All three constructors call init, so the panel
 * works whether it is created in code or inflated from XML.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

public class ViewNeedToPurchase extends LinearLayout implements View.OnClickListener {
    private final String TAG="ViewNeedToPurchase";
    private LayoutInflater layoutInflater;
    private TextView tvNeedToPurchase;
    private Button btPurchase;

    public ViewNeedToPurchase(Context context) {
        super(context);
        init();
    }

    public ViewNeedToPurchase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewNeedToPurchase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout.
        layoutInflater.inflate(R.layout.layout_purchase, this);
        tvNeedToPurchase = (TextView) getRootView().findViewById(R.id.tv_need_to_purchase);
        btPurchase = (Button) getRootView().findViewById(R.id.bt_purchase);
        btPurchase.setOnClickListener(this);
        // Every occurrence of the "($purchase_item)" placeholder in the message is replaced by the
        // purchase item's name in double quotes.
        tvNeedToPurchase.setText(getResources().getString(R.string.need_to_purchase_detail_liker_commenter).replace("($purchase_item)","\""+getResources().getString(R.string.purchase_item_detail_liker_commenter)+"\""));
    }

    @Override
    public void onClick(View view) {
        // The purchase screen is launched from this view's own context.
        Intent intent = new Intent(this.getContext(), Activity_PurchaseV2.class);
        this.getContext().startActivity(intent);
    }
}
