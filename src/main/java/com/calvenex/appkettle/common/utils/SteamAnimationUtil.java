/*
 * Starts or stops a looping steam effect on an image view: the image drifts 45 pixels up and left,
 * fades out and grows from 70% to full size, all over 3000 ms and repeated.
 */
package com.calvenex.appkettle.common.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class SteamAnimationUtil {
	public static void steamAnimation(boolean play,ImageView steam_iv){
		// Passing true makes the three animations share one interpolator; a new set is built on
		// every call, even when stopping.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(3000);
		alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -45.0f,Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -45.0f);
		translateAnimation.setDuration(3000);
		translateAnimation.setRepeatCount(Integer.MAX_VALUE);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.2f, TranslateAnimation.RELATIVE_TO_SELF, 0.2f);
		scaleAnimation.setDuration(3000);
		scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		if (play) {
			steam_iv.setVisibility(View.VISIBLE);
			steam_iv.startAnimation(animationSet);
		} else {
			// Stopping hides the view with GONE, so it also gives up its layout space, and clears
			// any running animation.
			steam_iv.setVisibility(View.GONE);
			steam_iv.clearAnimation();
		}
	}

}
