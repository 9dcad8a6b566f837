/*
 * Stores the index of the clicked menu item in chosen[0]; the dismiss listener reports it.
 */
package unnamed;

import android.content.DialogInterface;

public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final int[] chosen;

    public ItemClickListener(int[] chosen) {
        this.chosen = chosen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        chosen[0] = which;
    }
}
