/*
 * Shares the colour preferences and DrawUtil with the wallpaper but shows frames in an ImageView
 * instead of on a surface. Its loop is tied to onResume and onPause rather than to visibility.
 */
package com.britevel.ovalnumberclock.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.britevel.ovalnumberclock.draw.DrawUtil;

/**
 * Previews the wallpaper: the clock in the saved first colour set, full screen, redrawn once a
 * second while the screen is shown.
 */
public class TestActivity extends AppCompatActivity {

    private Handler handler=new Handler();
    private ImageView imageView;
    private DrawUtil util;
    private SharedPreferences preferences;

    private Runnable redraw=new Runnable() {
        @Override
        public void run() {
            // Each tick allocates a whole screen-sized bitmap and replaces the previous image;
            // channels not yet saved read 0.
            imageView.setImageBitmap(util.draw(TestActivity.this, preferences.getInt("red",0),
                    preferences.getInt("green",0), preferences.getInt("blue",0)));
            handler.postDelayed(this,1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences=getSharedPreferences("colorsetting",MODE_PRIVATE);
        util=new DrawUtil(this);
        imageView=new ImageView(this);
        setContentView(imageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has set preferences, util and imageView before this first run. The removal in
        // onPause stops the loop, so no tick runs while the screen is paused.
        handler.post(redraw);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(redraw);
    }
}
