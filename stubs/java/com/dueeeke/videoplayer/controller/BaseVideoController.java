// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer.controller.BaseVideoController): holds the control
// components over the player and passes them each change of play state.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoController extends FrameLayout {

    private final List<IControlComponent> mComponents = new ArrayList<IControlComponent>();
    private VideoView mPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mComponents.add(component);
            addView(component.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mPlayer != null) {
                component.attach(mPlayer);
            }
        }
    }

    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
        for (IControlComponent component : mComponents) {
            component.attach(player);
        }
    }

    /**
     * This only passes the state on, while the library's controller also shows and hides its
     * components on taps and after a timeout.
     */
    public void setPlayState(int playState) {
        for (IControlComponent component : mComponents) {
            component.onPlayStateChanged(playState);
        }
    }
}
