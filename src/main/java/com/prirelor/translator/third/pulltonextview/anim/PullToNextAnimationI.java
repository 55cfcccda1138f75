/*
 * Declares animators for pulling up, pulling down and deleting an item, each built from the
 * previous and next views.
 */
package com.prirelor.translator.third.pulltonextview.anim;

import android.view.View;

import com.nineoldandroids.animation.Animator;

abstract public interface PullToNextAnimationI {

	public Animator getPullUpAnim(View preView, View nextView);
    public Animator getPullDownAnim(View preView, View nextView);
    public Animator getDeleteItemAnim(View preView, View nextView);

}
