package com.norbefen.clocklivewallpaper.helper;

import android.view.View;

/**
 * Receives the clicks of a dialog's buttons.
 */
public interface DialogClickListener {
    /**
     * Callers tell the buttons apart by the id of the given view.
     */
    void onDialogButtonClick(View v);
}
