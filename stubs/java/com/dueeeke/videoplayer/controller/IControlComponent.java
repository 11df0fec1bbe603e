// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer.controller.IControlComponent): a view laid over the
// player that follows its state.
package com.dueeeke.videoplayer.controller;

import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;

public interface IControlComponent {

    void attach(VideoView player);

    View getView();

    void onPlayStateChanged(int playState);
}
