/*
 * A small dialog without a title that passes both of its button clicks to one listener.
 */
package com.norbefen.clocklivewallpaper.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norbefen.clocklivewallpaper.R;

/**
 * Asks whether to leave without saving; "button" leaves and "button1" stays, both reported to the
 * listener.
 */
public class DialogExit extends Dialog implements View.OnClickListener {

    private DialogClickListener listener;

    public DialogExit(Context context, DialogClickListener listener) {
        super(context);
        this.listener = listener;
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener receives the clicked view and tells the two buttons apart itself; the
        // dialog does not dismiss itself here.
        listener.onDialogButtonClick(v);
    }
}
