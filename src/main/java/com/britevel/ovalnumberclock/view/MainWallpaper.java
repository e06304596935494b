/*
 * The service only hands out engines. Each ClockEngine runs a Handler loop on the looper of the
 * thread that created it. On each tick it locks the holder saved by the surface callbacks and
 * posts a fresh DrawUtil frame. onVisibilityChanged starts and stops that loop and onDestroy
 * cancels it, so nothing is drawn while the wallpaper is hidden.
 */
package com.britevel.ovalnumberclock.view;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.britevel.ovalnumberclock.draw.DrawUtil;

/**
 * The live wallpaper: its engine draws the clock in the saved first colour set once a second while
 * it is visible.
 */
public class MainWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    class ClockEngine extends Engine {

        private Handler handler=new Handler();
        /**
         * Sized from this service's display metrics when the engine is created, not from the size
         * given to onSurfaceChanged.
         */
        private DrawUtil util=new DrawUtil(MainWallpaper.this);
        private SurfaceHolder holder;

        private Runnable redraw=new Runnable() {
            @Override
            public void run() {
                // Colours are read again on every tick, so a change saved in the main screen shows
                // within a second; keys not yet saved give 0, i.e. black.
                SharedPreferences preferences=getSharedPreferences("colorsetting",MODE_PRIVATE);
                // lockCanvas can return null while the surface is not ready; that frame is
                // skipped, but the next tick is still scheduled.
                Canvas canvas=holder.lockCanvas();
                if (canvas!=null){
                    canvas.drawBitmap(util.draw(MainWallpaper.this, preferences.getInt("red",0),
                            preferences.getInt("green",0), preferences.getInt("blue",0)),0,0,null);
                    holder.unlockCanvasAndPost(canvas);
                }
                handler.postDelayed(this,1000);
            }
        };

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder=holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder=holder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Removing first keeps a single loop even when visible is reported twice in a row.
            handler.removeCallbacks(redraw);
            if (visible){
                handler.post(redraw);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(redraw);
        }
    }
}
