/*
 * Main menu screen. Each onCreate writes the display's width and height in pixels to "MY_PREF" and
 * styles the texts with the asset font named in resources. It also binds the double-tap check box
 * to the "cbx" flag in the same preferences file. Each of its two buttons starts another screen
 * and finishes this one.
 */
package com.norbefen.clocklivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Main menu: opens the predefined faces or the customise hub, stores the screen size for the
 * wallpaper and keeps the double-tap setting.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    TextView txtMain;
    Button btnPredefined, btnCustomise;
    CheckBox cbxDoubleTap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // MyWallpaper sizes every layer from these.
        DisplayMetrics metrics = new DisplayMetrics();
        // Stored again on each onCreate, so the saved size follows the display as it was when the
        // menu last started.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                .putInt("SCREEN_WIDTH", metrics.widthPixels)
                .putInt("SCREEN_HEIGHT", metrics.heightPixels).apply();

        // One Typeface is built and shared by all four views instead of being read from assets for
        // each one.
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtMain = (TextView) findViewById(R.id.txtMain);
        txtMain.setTypeface(tf);
        btnPredefined = (Button) findViewById(R.id.btnPredefined);
        btnPredefined.setOnClickListener(this);
        btnPredefined.setTypeface(tf);
        btnCustomise = (Button) findViewById(R.id.btnCustomise);
        btnCustomise.setOnClickListener(this);
        btnCustomise.setTypeface(tf);

        cbxDoubleTap = (CheckBox) findViewById(R.id.cbxDoubleTap);
        cbxDoubleTap.setTypeface(tf);
        // A missing "cbx" counts as checked, so double tap stays on until the user turns it off.
        cbxDoubleTap.setChecked(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("cbx", true));
        cbxDoubleTap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every change, so nothing needs to be written when the screen closes.
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("cbx", isChecked).apply();
            }
        });
    }

    /**
     * Both menus start MainActivity anew on back, so this screen finishes.
     */
    @Override
    public void onClick(View view) {
        // Ids other than the two buttons fall through and do nothing.
        switch (view.getId()) {
        case R.id.btnPredefined:
            startActivity(new Intent(MainActivity.this, PredefinedActivity.class));
            finish();
            break;
        case R.id.btnCustomise:
            startActivity(new Intent(MainActivity.this, CustomiseActivity.class));
            finish();
            break;
        }
    }
}
