/*
 * Dialog click listener that takes a purchase task, keeps nothing from it, and does nothing on
 * click.
 */
package app.billing;

import android.content.DialogInterface;

public class EmptyClickListener implements  DialogInterface.OnClickListener{


    public EmptyClickListener(PurchaseAdapter.PurchaseTask task){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
