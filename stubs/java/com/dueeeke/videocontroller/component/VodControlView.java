// Stand-in for DKVideoPlayer (com.dueeeke.videocontroller.component.VodControlView): the bar at the bottom
// with a play/pause button and, when asked for, a progress bar, shown while a video is playing or paused.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

public class VodControlView extends FrameLayout implements IControlComponent {

    private VideoView mPlayer;
    private final TextView mPlayButton;
    private final ProgressBar mProgress;
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.getDuration() > 0) {
                mProgress.setProgress((int) (1000L * mPlayer.getCurrentPosition() / mPlayer.getDuration()));
            }
            postDelayed(this, 1000);
        }
    };

    public VodControlView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0x99000000);
        mPlayButton = new TextView(context);
        mPlayButton.setTextColor(Color.WHITE);
        mPlayButton.setPadding(32, 16, 32, 16);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
        });
        bar.addView(mPlayButton);
        // This is a plain bar that only shows the position, while the library's VodControlView has
        // a draggable seek bar with times and a full-screen button.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(1000);
        mProgress.setVisibility(GONE);
        bar.addView(mProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setVisibility(GONE);
    }

    public void showBottomProgress(boolean show) {
        mProgress.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void attach(VideoView player) {
        mPlayer = player;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        boolean playing = playState == VideoView.STATE_PLAYING;
        // This bar stays shown for as long as a video is playing or paused, while the library
        // hides its controls after a timeout and shows them again on a tap.
        setVisibility(playing || playState == VideoView.STATE_PAUSED ? VISIBLE : GONE);
        mPlayButton.setText(playing ? "Pause" : "Play");
        removeCallbacks(mUpdateProgress);
        if (playing) {
            post(mUpdateProgress);
        }
    }
}
