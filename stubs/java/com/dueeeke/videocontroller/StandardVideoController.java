// Stand-in for DKVideoPlayer (com.dueeeke.videocontroller.StandardVideoController), which is not served.
package com.dueeeke.videocontroller;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {

    public StandardVideoController(Context context) {
        super(context);
    }

    /** The stand-in plays in place and offers no full screen, so there is nothing to rotate into. */
    public void setEnableOrientation(boolean enableOrientation) {
    }
}
