/*
 * Shows the splash as a full-screen dialog fragment. onCreateView measures the real display to
 * choose a bottom image for tall, narrow screens and applies a crop mode from the config. When the
 * config names an image it loads it through Glide; otherwise it goes straight to showSplashAd.
 * showSplashAd fades in a skip button driven by a 200 ms timer, whose finish goes through
 * CallbackAdapter.onFinish to either an ad dialog or dismissSafely. config must be set before the
 * view is created, because onCreateView dereferences it unchecked.
 */
package app.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import app.webview.DelayedPostTask;
import app.webview.SkipButton;

import b6.SplashConfig;

import cc.ssmm.kf.xx.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lt.app.views.ImageViewEx;

import androidx.fragment.app.DialogFragment;

import java.util.List;
import java.util.Timer;

public class SplashFragment extends DialogFragment {
    /**
     * Hidden as soon as the skip-button stage begins.
     */
    public View waitingView;
    public boolean shortScreen = false;
    public SplashConfig config;
    /**
     * Countdown length in whole seconds, turned into milliseconds for the skip button.
     */
    public int skipSeconds;
    /**
     * Read by CallbackAdapter.onFinish to decide whether to show the ad dialog.
     */
    public boolean isAdReady = false;

    public final void showSplashAd(View view) {
        this.waitingView.setVisibility(View.GONE);
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(800L);
        anim.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);

        // 跳过按钮
        SkipButton skip = new SkipButton(
                view.getContext(),
                this.config != null ? this.config.sp_skip : null);
        // For example, 5 seconds gives 5000 ms.
        skip.durationMs = this.skipSeconds * 1000;
        skip.init();

        // The kind value does not matter here, because onFinish ignores it.
        CallbackAdapter callback = new CallbackAdapter(0, this);
        skip.finishListener = callback;

        View skipView = skip.skipView;
        skipView.startAnimation(anim);

        ViewGroup container = view.findViewById(R.id.container);
        container.addView(skipView);
        skip.elapsed = 0;

        Timer timer = skip.timer;
        // Any earlier timer is cancelled before being replaced, so its ticks stop reaching the
        // same button.
        if (timer != null) {
            timer.cancel();
        }

        Timer newTimer = new Timer();
        skip.timer = newTimer;
        long delay = 200L;
        DelayedPostTask task = new DelayedPostTask(skip);
        // The task first runs after 200 ms and then every 200 ms.
        newTimer.schedule(task, delay, delay);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.SplashTheme);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            Point realSize = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getRealSize(realSize);
            int minPoint = Math.min(realSize.x, realSize.y);
            int maxPoint = Math.max(realSize.x, realSize.y);
            // A screen counts as short when its short side divided by its long side is below 0.52.
            // For example, 1080x2400 gives 0.45 and counts as short, while 1080x1920 gives 0.5625
            // and does not. The maxPoint check avoids dividing by a zero size.
            this.shortScreen = (maxPoint > 0 && ((float) minPoint / (float) maxPoint) < 0.52);
        }

        View root = inflater.inflate(R.layout.fragment_splash, container, false);

        // 顶部静态图
        ImageView topImage = root.findViewById(R.id.top);
        this.waitingView = root.findViewById(R.id.waiting);

        // 底部图片
        ImageViewEx bottomImage = root.findViewById(R.id.bottom);

        // 根据短屏/长屏选择不同底图
        int bottomResId = this.shortScreen ? R.drawable.splash_bottomx : R.drawable.splash_bottom;
        bottomImage.setImageResource(bottomResId);

        ViewGroup.LayoutParams lp = bottomImage.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomImage.setLayoutParams(lp);

        // 根据配置设置底图裁剪方式
        if (this.config.supports(30)) {
            bottomImage.setCropAlign(0);
            bottomImage.setCropType(1);
        } else if (this.config.supports(31)) {
            bottomImage.setCropAlign(1);
            bottomImage.setCropType(1);
        } else if (this.config.supports(32)) {
            bottomImage.setCropAlign(2);
            bottomImage.setCropType(1);
        } else if (this.config.supports(33)) {
            bottomImage.setCropAlign(3);
            bottomImage.setCropType(1);
        } else if (this.config.supports(34)) {
            bottomImage.setCropAlign(4);
            bottomImage.setCropType(1);
        } else {
            // With no crop flag set, the image is stretched to fill both dimensions.
            bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Context ctx = this.getContext();
        String imgUrl = config.splash != null ? config.splash.img : null;
        // A non-empty URL implies config.splash is non-null, which the click setup below relies
        // on. Without a URL, or before the fragment is attached, the skip stage starts at once.
        if (!TextUtils.isEmpty(imgUrl) && ctx != null) {
            // 有图片地址 — 用 Glide 加载
            RequestManager glide = Glide.with(root);
            RequestBuilder<Bitmap> reqOpts = glide.asBitmap();
            // Loads that take longer than 2500 ms fail, and the target's failure callback still
            // starts the skip stage.
            RequestBuilder<Bitmap> glideReq = reqOpts.timeout(
                    2500);
            RequestBuilder<Bitmap> request = glideReq.load(imgUrl);

            SplashImageTarget target = new SplashImageTarget(this, root);
            request.into(target);

            // 点击事件
            String linkUrl = config.splash.url;
            List<String> usList = config.splash.us;
            // The whole root becomes clickable only when there is a link URL or a non-empty us
            // list.
            boolean hasLink = !TextUtils.isEmpty(linkUrl)
                    || (usList != null && !usList.isEmpty());
            if (hasLink) {
                root.setOnClickListener(new SplashClickListener(this, linkUrl, usList));
            }
        } else {
            // 无图片地址 — 直接显示
            this.showSplashAd(root);
        }

        return root;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Applies fade animations only when the dialog has a window.
            dialog.getWindow().setWindowAnimations(R.style.fade);
        }
        return dialog;
    }

    public final void dismissSafely() {
        try {
            // Allowing state loss lets the splash close even after the activity has saved its
            // state; any exception is printed and ignored.
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
