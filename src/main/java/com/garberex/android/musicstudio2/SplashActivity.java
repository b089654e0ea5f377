package com.garberex.android.musicstudio2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ir.tapsell.plus.AppUtils;
import ir.tapsell.plus.CommonUtils;
import ir.tapsell.plus.DelayedTaskRunnable;
import ir.tapsell.plus.TaskRunner;

/**
 * The launcher screen. TaskRunner 5 runs initialize() off the UI thread and keeps the splash up for
 * at least 500 ms; DelayedTaskRunnable 24 shows the loading view if that takes over a second, and 25
 * starts the main screen.
 */
public class SplashActivity extends Activity {
    /** 0 until initialize() has run in this process, then 1. */
    public static int launchState;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public View loadingView;
    /** Set while the splash is not visible: the main screen then starts at the next onStart. */
    public boolean stopped;
    private DelayedTaskRunnable showLoading;
    private volatile boolean initialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.garberex.android.resource.R.layout.activity_splash);
        this.loadingView = findViewById(com.garberex.android.resource.R.id.progress);
        this.showLoading = new DelayedTaskRunnable(this, (byte) 24);
        this.handler.postDelayed(this.showLoading, 1000);
        new Thread(new TaskRunner(this, this.showLoading, (byte) 5)).start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) AppUtils.hideSystemUi(getWindow().getDecorView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back from the background after TaskRunner 5 gave up on a stopped splash: go on to the main screen.
        if (this.stopped && this.initialized) this.handler.post(new DelayedTaskRunnable(new TaskRunner(this, this.showLoading, (byte) 5), (byte) 25));
        this.stopped = false;
    }

    @Override
    protected void onStop() {
        this.stopped = true;
        super.onStop();
    }

    /** What the main screen needs before it opens: the app's data folder, and the engine's native library loaded. */
    public void initialize() throws ClassNotFoundException {
        new java.io.File(CommonUtils.getAppStoragePath(this)).mkdirs();
        Class.forName("garberex.music.NMusic", true, getClassLoader());
        launchState = 1;
        this.initialized = true;
    }
}
