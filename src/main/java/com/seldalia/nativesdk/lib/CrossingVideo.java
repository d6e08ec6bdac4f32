package com.seldalia.nativesdk.lib;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.seldalia.nativesdk.classes.dataclass.CrossingData;

public abstract class CrossingVideo {
    private static final String LAST_SHOW_KEY = "crossing_last_show";

    private final Activity mActivity;
    private FrameLayout mRoot;
    private VideoView mVideoView;
    private CrossingData[] mList;
    private int mIndex;
    private int mErrors;
    private int mPosition;
    private boolean mShow = false;

    public CrossingVideo(Activity activity) {
        this.mActivity = activity;
    }

    // state: 1 shown, 0 closed
    public abstract void onShowListener(int state);

    public abstract void onClickListener(String market, String browser);

    public boolean isShow() {
        return mShow;
    }

    public boolean inInterval(int seconds) {
        long last = Store.sp(mActivity).getLong(LAST_SHOW_KEY, 0);
        return Util.timestamp() - last < seconds;
    }

    public void loopShow(CrossingData[] list) {
        if (mShow || list == null || list.length == 0 || !Util.isLive(mActivity)) return;
        mShow = true;
        mList = list;
        mIndex = 0;
        mErrors = 0;
        Store.sp(mActivity).edit().putLong(LAST_SHOW_KEY, Util.timestamp()).apply();
        mActivity.runOnUiThread(this::show);
    }

    private void show() {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
        int margin = size / 10;

        mRoot = new FrameLayout(mActivity);
        mRoot.setContentDescription("crossing_video");
        mRoot.setBackgroundColor(Color.BLACK);
        mRoot.setOnClickListener(v -> {
            CrossingData item = mList[mIndex];
            onClickListener(item.getMarket(), item.getBrowser());
        });

        mVideoView = new VideoView(mActivity);
        mVideoView.setOnCompletionListener(mp -> {
            mErrors = 0;
            next();
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            Util.log("Crossing video error: " + mList[mIndex].getVideo());
            if (++mErrors >= mList.length) {
                close();
            } else {
                next();
            }
            return true;
        });
        mRoot.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView close = new TextView(mActivity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setPadding(margin / 2, 0, margin / 2, 0);
        close.setContentDescription("crossing_close");
        close.setOnClickListener(v -> close());
        mRoot.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        params.setMargins(margin, margin, margin, margin);
        mActivity.addContentView(mRoot, params);
        play();
        onShowListener(1);
    }

    private void play() {
        mVideoView.setVideoURI(Uri.parse(mList[mIndex].getVideo()));
        mVideoView.start();
    }

    private void next() {
        mIndex = (mIndex + 1) % mList.length;
        play();
    }

    private void close() {
        if (!mShow) return;
        mShow = false;
        if (mRoot != null) {
            mVideoView.stopPlayback();
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            mRoot = null;
            mVideoView = null;
        }
        onShowListener(0);
    }

    public void onResume() {
        if (mVideoView == null) return;
        mVideoView.seekTo(mPosition);
        mVideoView.start();
    }

    public void onPause() {
        if (mVideoView == null) return;
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }
}
