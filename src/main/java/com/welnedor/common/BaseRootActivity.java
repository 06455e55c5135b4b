/*
 * Base activity that sets up the window before the superclass onCreate runs. It lets the window
 * draw system bar backgrounds, applies status and navigation bar colors from overridable getters,
 * and chooses light or dark bar icons from the current night mode. On API 35 and newer it also
 * installs windowInsetsListener on the decor view. Subclasses change this by overriding the
 * getters or isLightTheme, or by replacing the listener before onCreate.
 */
package com.welnedor.common;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import v2.DefaultWindowInsetsListener;

public class BaseRootActivity extends AppCompatActivity {
    /**
     * Public and non-final so a subclass can swap it, but it is installed only on API 35 and
     * newer.
     */
    public OnApplyWindowInsetsListener windowInsetsListener = new DefaultWindowInsetsListener();


    // -3 leaves the status bar color untouched
    public int getStatusBarColor(){
        return -3;
    }

    // -3 leaves the navigation bar color untouched
    public int getNavigationBarColor() {
        return -3;
    }

    /**
     * Only UI_MODE_NIGHT_YES yields false; UI_MODE_NIGHT_NO, undefined and any other value count
     * as light.
     */
    public boolean isLightTheme(){
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_NO:
            default:
                return true;
            case Configuration.UI_MODE_NIGHT_YES:
                return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if( window != null) {
            // Status and navigation bar colors set below take effect only while this flag is on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int statusBarColor = getStatusBarColor();
            if(statusBarColor != -3 ) {
                window.setStatusBarColor(statusBarColor);
            }

            int navigationBarColor = getNavigationBarColor();
            if(navigationBarColor != -3 ) {
                window.setNavigationBarColor(navigationBarColor);
            }

            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            boolean isLightTheme = isLightTheme();
            // A light appearance draws dark icons, so they stay readable on a light bar.
            insetsController.setAppearanceLightStatusBars(isLightTheme);
            insetsController.setAppearanceLightNavigationBars(isLightTheme);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), windowInsetsListener);
            }

        }
        // The window is configured first, so it is already set up when the superclass onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
