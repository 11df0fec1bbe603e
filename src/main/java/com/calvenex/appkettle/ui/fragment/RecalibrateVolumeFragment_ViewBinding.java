/*
 * Finds the three font text views and the video player in the given root view and assigns them to
 * the target fragment; the field tv_title is filled from the view with id title_tv. unbind nulls
 * all four fields and the target.
 */
package com.calvenex.appkettle.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dueeeke.videoplayer.player.VideoView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.FontTextView;

public class RecalibrateVolumeFragment_ViewBinding<T extends RecalibrateVolumeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecalibrateVolumeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tv_title'", FontTextView.class);
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", FontTextView.class);
    target.subtitle_tv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitle_tv'", FontTextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", VideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the first call clears the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.content_tv = null;
    target.subtitle_tv = null;
    target.videoView = null;

    this.target = null;
  }
}
