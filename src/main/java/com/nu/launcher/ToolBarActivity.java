package com.nu.launcher;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the launcher's own pages: hands the content view to applyWindowInsets once it is set. */
public class ToolBarActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyWindowInsets(findViewById(android.R.id.content), Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    /** Lays the page out around the system bars; subclasses that draw behind them override it. */
    public void applyWindowInsets(View content, boolean isDisplayCutoutSupported) {
        content.setFitsSystemWindows(true);
    }
}
