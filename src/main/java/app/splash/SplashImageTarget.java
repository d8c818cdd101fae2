package app.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Both overridden callbacks call showSplashAd, so the splash proceeds whichever one fires.
 */
public final class SplashImageTarget extends CustomTarget<Bitmap> {
    public final SplashFragment fragment;
    public final View view;

    public SplashImageTarget(SplashFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        this.fragment.showSplashAd(this.view);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        this.fragment.showSplashAd(this.view);
    }
}
