/*
 * Receives the splash image from Glide and holds the fragment and root view that the load was made
 * for.
 */
package app.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cc.ssmm.kf.xx.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The loaded image fills the splash's bottom view. Every overridden callback calls showSplashAd, so
 * the splash proceeds whichever one fires.
 */
public final class SplashImageTarget extends CustomTarget<Bitmap> {
    public final SplashFragment fragment;
    public final View view;

    public SplashImageTarget(SplashFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * The loaded bitmap replaces the resource image that onCreateView put into the bottom view.
     */
    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        ((ImageView) this.view.findViewById(R.id.bottom)).setImageBitmap(resource);
        this.fragment.showSplashAd(this.view);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        this.fragment.showSplashAd(this.view);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        // Runs on a failed or timed-out load.
        this.fragment.showSplashAd(this.view);
    }
}
