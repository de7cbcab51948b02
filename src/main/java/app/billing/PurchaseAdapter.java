package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingFlowParams;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

import java.util.ArrayList;

/**
 * One row per in-app item: icon, title, description and whether it is owned or pending. A tap on
 * an item not owned starts its purchase.
 */
public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity_PurchaseV2 activity;
    public ArrayList<PurchaseItem> items;

    public PurchaseAdapter(Activity_PurchaseV2 activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PurchaseHolder h = (PurchaseHolder) holder;
        PurchaseItem item = items.get(position);
        // The fields hold: purchaseState the icon, packageName the title, purchaseToken the
        // description, autoRenewing whether it is owned, quantity 99 a pending purchase.
        h.iconView.setImageResource(item.purchaseState);
        h.titleView.setText(item.packageName);
        h.descriptionView.setText(item.purchaseToken);
        if (item.autoRenewing) {
            h.statusView.setText(R.string.purchased);
        } else if (item.quantity == 99) {
            h.statusView.setText(R.string.purchase_pending);
        } else {
            h.statusView.setText(R.string.purchase);
        }
        h.itemView.setOnClickListener(new PurchaseTask(item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase, parent, false);
        return new PurchaseHolder(v);
    }

    public static class PurchaseHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descriptionView;
        public TextView statusView;

        public PurchaseHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.iv_icon);
            titleView = v.findViewById(R.id.tv_title);
            descriptionView = v.findViewById(R.id.tv_description);
            statusView = v.findViewById(R.id.tv_status);
        }
    }

    /**
     * Starts the purchase of one item. A pending purchase only gets a notice, and an owned item
     * nothing.
     */
    public class PurchaseTask implements View.OnClickListener {
        public PurchaseItem item;

        public PurchaseTask(PurchaseItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item.autoRenewing) {
                return;
            }
            if (item.quantity == 99) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.purchase_pending)
                        .setPositiveButton(R.string.ok, new EmptyClickListener(this))
                        .show();
                return;
            }
            activity.billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(item.skuDetails).build());
        }
    }
}
