/*
 * Shows a live preview of the clock face, redrawn every second into an image view, beside six
 * sliders that set two RGB colours kept in the "colorsetting" preferences. onCreate sets up the
 * toolbar and DrawUtil, then calls loadView to bind the views, start the preview thread and attach
 * the slider listeners. It also pings a server once on first launch, sends a start broadcast,
 * wires the test and live-wallpaper buttons, and may run an update check. The update check goes
 * through HttpUtil and ResolverJSON, then returns to the UI thread for toasts or an UpdateDialog.
 * The preview loop runs while start is true, and ClockService is started whenever the activity
 * stops, restarts, exits or is destroyed.
 */
package com.britevel.ovalnumberclock.view;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.ovalnumberclock.R;
import com.britevel.ovalnumberclock.draw.DrawUtil;
import com.britevel.ovalnumberclock.model.ApkVersion;
import com.britevel.ovalnumberclock.service.ClockService;
import com.britevel.ovalnumberclock.util.HttpUtil;
import com.britevel.ovalnumberclock.util.ResolverJSON;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled in onCreate with the default display's metrics, before the layout is inflated.
     */
    private DisplayMetrics metrics =new DisplayMetrics();
    /**
     * Loop flag for the preview thread started in loadView. onDestroy sets it false, so the loop
     * ends after its current one-second sleep.
     */
    private boolean start =true;
    /**
     * Must exist before loadView runs, because the preview thread calls util.draw on the UI thread
     * from its first pass.
     */
    private DrawUtil util;

    /**
     * Main colour channels. Each starts from the stored value (0 if none is saved) and changes
     * only through its slider listener. The preview redraw reads them every second, and every tint
     * update reads them.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * Second colour set, saved under the keys ending in _t. It tints only the _t labels and
     * sliders and is not passed to the preview drawing here.
     */
    private int red_t;
    private int green_t;
    private int blue_t;
    /**
     * Sliders whose progress is each channel's value; the three main ones and the three _t ones
     * are tinted with their own set's combined colour.
     */
    private SeekBar red_seek;
    private SeekBar green_seek;
    private SeekBar blue_seek;
    private SeekBar red_seek_t;
    private SeekBar green_seek_t;
    private SeekBar blue_seek_t;
    private ImageView imageView;
    /**
     * Labels recoloured to the combined colour of their set on every slider change.
     */
    private TextView red_text;
    private TextView green_text;
    private TextView blue_text;
    private TextView red_text_t;
    private TextView green_text_t;
    private TextView blue_text_t;
    /**
     * Labels that show each channel's integer value as text.
     */
    private TextView red_num;
    private TextView green_num;
    private TextView blue_num;
    private TextView red_num_t;
    private TextView green_num_t;
    private TextView blue_num_t;


    private long exitTime=0;        //退出程序计时器

    /**
     * False for the automatic check in onCreate, so that check shows no toasts, only a dialog if
     * there is one. The menu item sets it true and nothing resets it, so every later check in this
     * activity shows toasts.
     */
    private boolean peopleCheckUpdate=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills metrics from the default display before setContentView.
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setContentView(R.layout.main_layout);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        // Created before loadView because the preview thread needs it at once.
        util=new DrawUtil(MainActivity.this);
        loadView();

        // Runs on every create but acts only on the first launch, through its stored flag.
        checkFirst();

        // Announces the custom action ovalclock.startservice to any receiver registered for it.
        sendBroadcast(new Intent("ovalclock.startservice"));

        findViewById(R.id.wall_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens TestActivity on top of this screen.
                startActivity(new Intent(MainActivity.this,TestActivity.class));
            }
        });
        findViewById(R.id.set_wall_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the system live-wallpaper picker to preselect MainWallpaper from this
                // package.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MainActivity.this, MainWallpaper.class));
                startActivity(intent);
            }
        });


        // The check runs when "autoupdate" is false or missing, so with nothing stored, every
        // launch checks; storing true turns the automatic check off.
        SharedPreferences preferences =getSharedPreferences("updatesetting",MODE_PRIVATE);
        if(!preferences.getBoolean("autoupdate",false)){
            checkUpdate();
        }




        Log.e("test",preferences.getBoolean("autoupdate",false)+"");

    }
    /**
     * Sends one anonymous GET on first launch. The flag is written before the request, so a failed
     * request is never retried. Example: the first launch reads false, stores true and starts the
     * thread; the next launch reads true and does nothing.
     */
    public void checkFirst(){
        SharedPreferences preferences=getSharedPreferences("setting",MODE_PRIVATE);
        if(!preferences.getBoolean("iffirst",false)){
            // A fresh editor on the same named file, so it writes to the same store that was just
            // read.
            SharedPreferences.Editor editor=getSharedPreferences("setting",MODE_PRIVATE).edit();
            editor.putBoolean("iffirst",true);
            editor.apply();
            // The request runs on its own thread, because Android forbids network calls on the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Only the call to getInputStream sends the GET request. The response is
                        // never read: disconnect drops the connection at once and closes the stream
                        // with it. Any failure is just printed. The connect timeout is 5000 ms.
                        HttpURLConnection connection= (HttpURLConnection) new URL("http://clock-server.example:8080/SaveUser/SaveNum").openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(5000);
                        connection.getInputStream();
                        connection.disconnect();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }).start();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu,menu);
        // Returning the superclass result still shows the menu inflated above.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // check_update turns toasts on, then checks. about opens AboutActivity. Any other item
        // goes straight to the superclass, and every case returns its result.
        switch (item.getItemId()){
            case R.id.check_update:
                peopleCheckUpdate=true;
                checkUpdate();
                break;
            case R.id.about:
                startActivity(new Intent(MainActivity.this,AboutActivity.class));
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches version.json through HttpUtil with an OkHttp callback. Both callback methods hand
     * their UI work to runOnUiThread, because toasts and dialogs must be shown on the UI thread.
     */
    public void checkUpdate(){
        HttpUtil.checkUpdate("https://clock-server.example/apk/test/version.json", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows a toast only for a check the user asked for; an
                // automatic check fails silently.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (peopleCheckUpdate){
                            Toast.makeText(MainActivity.this,"检查更新失败，错误码201",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    // string() reads the whole body and closes it here on the callback thread, so
                    // no I/O reaches the UI thread.
                    final String responseText=response.body().string();
                    Log.e("test",responseText);
                    // Parsed before going to the UI thread, so the runnable only compares strings
                    // and shows views.
                    final ApkVersion apkVersion= ResolverJSON.resolverApkUpdateJSON(responseText);
                    // Logged only; the decision below uses the version name, not this code.
                    Log.e("code",getAppVersionCode(MainActivity.this)+"  ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Exact string equality on version names. "1.2" against "1.2" counts
                            // as up to date; "1.2" against "1.3" goes to the update branch, and so
                            // does any other difference, in either direction.
                            if (getAppVersionName(MainActivity.this).equals(apkVersion.getVersion())){
                                if (peopleCheckUpdate){
                                    Toast.makeText(MainActivity.this,"当前已经是最新版本啦~~",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // The reply counts as a real version file when the raw text
                                // contains "log", "date" or "version" anywhere. Otherwise it is
                                // treated as a network problem.
                                if (responseText.indexOf("log")!=-1||responseText.indexOf("date")!=-1||responseText.indexOf("version")!=-1){
                                    if (peopleCheckUpdate){
                                        Toast.makeText(MainActivity.this,"检查更新完成",Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog is shown for automatic checks too; only the toast
                                    // depends on peopleCheckUpdate.
                                    UpdateDialog dialog=new UpdateDialog(MainActivity.this,apkVersion);
                                    dialog.show();
                                }else{
                                    if (peopleCheckUpdate){
                                        Toast.makeText(MainActivity.this,"检查更新失败，请检查网络",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });



                }catch (Exception e){
                    e.printStackTrace();
                    // A reply that can't be read or parsed counts as a failed check.
                    onFailure(call,new IOException(e));
                }
            }
        });
    }

    /**
     * Reads this package's version code, or returns 0 if the package lookup fails.
     */
    public static long getAppVersionCode(Context context){
        long appVersionCode= 0;
        try{
            PackageInfo packageInfo=context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(),0);
            // From API 28, getLongVersionCode holds the major version in its high 32 bits. Older
            // systems give only the int versionCode, widened to long.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                    appVersionCode=packageInfo.getLongVersionCode();
                }
            }else{
                appVersionCode=packageInfo.versionCode;
            }

        }catch (PackageManager.NameNotFoundException e){
            // Logged under an empty tag; the method still returns 0.
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * Returns this package's versionName as set in its PackageInfo, or "" if the lookup fails.
     */
    public static String getAppVersionName(Context context){
        String appVersionName="";
        try{
            PackageInfo packageInfo=context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(),0);
            appVersionName=packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            Log.e("", e.getMessage());
        }
        return appVersionName;
    }

    /**
     * Binds every colour view and loads the six stored channels. It shows them as numbers, tints
     * and slider positions, starts the preview loop, and only then attaches the listeners. Because
     * the listeners come last, the setProgress calls here raise no change callbacks and write
     * nothing back.
     */
    public void loadView(){
        final SharedPreferences preferences=getSharedPreferences("colorsetting",MODE_PRIVATE);
        // One editor shared by all six listeners. Each stop-touch writes all three channels of its
        // own set and applies them asynchronously.
        final SharedPreferences.Editor editor=getSharedPreferences("colorsetting",MODE_PRIVATE).edit();
        // Missing keys give 0, so a fresh install starts with both sets black, which is
        // Color.rgb(0,0,0).
        red=preferences.getInt("red",0);
        green=preferences.getInt("green",0);
        blue=preferences.getInt("blue",0);
        red_t =preferences.getInt("red_t",0);
        green_t =preferences.getInt("green_t",0);
        blue_t =preferences.getInt("blue_t",0);
        imageView=findViewById(R.id.image);

        red_seek=findViewById(R.id.redseek);
        green_seek=findViewById(R.id.greenseek);
        blue_seek=findViewById(R.id.blueseek);
        red_seek_t=findViewById(R.id.redseek_t);
        green_seek_t=findViewById(R.id.greenseek_t);
        blue_seek_t=findViewById(R.id.blueseek_t);


        red_text=findViewById(R.id.red_text);
        red_num=findViewById(R.id.red_num);
        red_text_t=findViewById(R.id.red_text_t);
        red_num_t=findViewById(R.id.red_num_t);

        green_text=findViewById(R.id.green_text);
        green_num=findViewById(R.id.green_num);
        green_text_t=findViewById(R.id.green_text_t);
        green_num_t=findViewById(R.id.green_num_t);

        blue_text=findViewById(R.id.blue_text);
        blue_num=findViewById(R.id.blue_num);
        blue_text_t=findViewById(R.id.blue_text_t);
        blue_num_t=findViewById(R.id.blue_num_t);

        // Integer values are turned into strings before setText.
        blue_num.setText(blue+"");
        red_num.setText(red+"");
        green_num.setText(green+"");
        blue_num_t.setText(blue_t +"");
        red_num_t.setText(red_t +"");
        green_num_t.setText(green_t +"");


        // All three labels share the combined colour. Example: red 255, green 128, blue 0 gives
        // Color.rgb = 0xFFFF8000, an orange, for each label.
        red_text.setTextColor(Color.rgb(red,green,blue));
        green_text.setTextColor(Color.rgb(red,green,blue));
        blue_text.setTextColor(Color.rgb(red,green,blue));

        red_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
        green_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
        blue_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));

        // SRC_ATOP paints the colour only where the thumb or track is already drawn, so their
        // shapes and transparency stay as they were.
        blue_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
        blue_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
        // No listener is attached yet, so this only moves the slider.
        blue_seek.setProgress(blue);

        green_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
        green_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
        green_seek.setProgress(green);

        red_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
        red_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
        red_seek.setProgress(red);


        // Same tinting as above, but with the _t set on the _t sliders.
        blue_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
        blue_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
        blue_seek_t.setProgress(blue_t);

        green_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
        green_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
        green_seek_t.setProgress(green_t);

        red_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
        red_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
        red_seek_t.setProgress(red_t);


        // Preview loop. Each pass posts one redraw to the UI thread and then sleeps 1000 ms. The
        // redraw reads red, green and blue at that moment, so a slider change shows within about a
        // second.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Checked once per pass, so after start turns false at most one more redraw is
                // posted.
                while (start) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //每秒重新绘制表盘并显示在imageView中
                            Bitmap bitmap = util.draw(MainActivity.this, red, green, blue);
                            imageView.setImageBitmap(bitmap);
                        }
                    });

                    try {
                        // The sleep comes after the post, so the first frame appears at once
                        // instead of after a second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts one sleep short; the loop keeps running while
                        // start is true.
                        e.printStackTrace();
                    }
                }
            }
        }).start();


        // Fires for drags and for programmatic changes alike, since the fromUser flag is ignored.
        // It stores the new channel, updates its number, and recolours the three main labels and
        // sliders with the new combined colour.
        red_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.e("test","test");
                red=i;
                red_num.setText(i+"");
                red_text.setTextColor(Color.rgb(red,green,blue));
                green_text.setTextColor(Color.rgb(red,green,blue));
                blue_text.setTextColor(Color.rgb(red,green,blue));
                blue_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                blue_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                green_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                green_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                red_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                red_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // All three channels are saved, not only red, so the stored set always matches
                // what is on screen when the drag ends.
                editor.putInt("red",red);
                editor.putInt("green",green);
                editor.putInt("blue",blue);
                editor.apply();
            }
        });

        // Same as the red listener, but it updates green.
        green_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                green=i;
                green_num.setText(i+"");
                red_text.setTextColor(Color.rgb(red,green,blue));
                green_text.setTextColor(Color.rgb(red,green,blue));
                blue_text.setTextColor(Color.rgb(red,green,blue));
                blue_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                blue_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                green_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                green_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                red_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                red_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the whole main set when the drag ends.
                editor.putInt("red",red);
                editor.putInt("green",green);
                editor.putInt("blue",blue);
                editor.apply();
            }
        });

        // Same as the red listener, but it updates blue.
        blue_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                blue =i;
                blue_num.setText(i+"");
                red_text.setTextColor(Color.rgb(red,green,blue));
                green_text.setTextColor(Color.rgb(red,green,blue));
                blue_text.setTextColor(Color.rgb(red,green,blue));
                blue_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                blue_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                green_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                green_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                red_seek.getThumb().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
                red_seek.getProgressDrawable().setColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the whole main set when the drag ends.
                editor.putInt("red",red);
                editor.putInt("green",green);
                editor.putInt("blue",blue);
                editor.apply();
            }
        });

        // Second-set counterpart: it updates blue_t and recolours only the _t labels and sliders.
        blue_seek_t.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                blue_t =i;
                blue_num_t.setText(i+"");
                red_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                green_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                blue_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                blue_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                blue_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                green_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                green_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                red_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                red_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only the _t keys, so the main colour is left alone.
                editor.putInt("red_t", red_t);
                editor.putInt("green_t", green_t);
                editor.putInt("blue_t", blue_t);
                editor.apply();
            }
        });

        // Updates red_t and recolours the _t views with the new second colour.
        red_seek_t.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                red_t =i;
                red_num_t.setText(i+"");
                red_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                green_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                blue_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                blue_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                blue_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                green_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                green_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                red_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                red_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the whole second set when the drag ends.
                editor.putInt("red_t", red_t);
                editor.putInt("green_t", green_t);
                editor.putInt("blue_t", blue_t);
                editor.apply();
            }
        });

        // Updates green_t and recolours the _t views with the new second colour.
        green_seek_t.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                green_t =i;
                green_num_t.setText(i+"");
                red_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                green_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                blue_text_t.setTextColor(Color.rgb(red_t, green_t, blue_t));
                blue_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                blue_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                green_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                green_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                red_seek_t.getThumb().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
                red_seek_t.getProgressDrawable().setColorFilter(Color.rgb(red_t, green_t, blue_t), PorterDuff.Mode.SRC_ATOP);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the whole second set when the drag ends.
                editor.putInt("red_t", red_t);
                editor.putInt("green_t", green_t);
                editor.putInt("blue_t", blue_t);
                editor.apply();
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Starts ClockService whenever the screen leaves the foreground, including just before a
        // finish.
        startService(new Intent(MainActivity.this, ClockService.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts ClockService again when returning from a stopped state.
        startService(new Intent(MainActivity.this, ClockService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press back to exit. The first press records the time and shows a toast; a second
        // press within 2000 ms starts the service and finishes. Example: a press at 10000 shows
        // the toast and sets exitTime to 10000. A press at 11500 (1500 later) exits, but one at
        // 12500 (2500 later) shows the toast again and resets exitTime. Because exitTime starts at
        // 0, the first press always shows the toast.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            if((System.currentTimeMillis()-exitTime)>2000){
                Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
                exitTime=System.currentTimeMillis();
            }else{
                startService(new Intent(MainActivity.this, ClockService.class));
                finish();
            }
            // Both branches consume the key, so the default back handling never runs for this
            // press.
            return true;
        }
        // Other keys, and back key events that are not ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("action","activity destroy");
        // Stops the preview loop so it no longer posts redraws to this activity.
        start=false;
        // The service is started once more as the activity goes away.
        startService(new Intent(MainActivity.this, ClockService.class));
    }

    public void listenSeek(){

    }

}
