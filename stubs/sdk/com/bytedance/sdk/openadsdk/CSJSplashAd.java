/*
 * Stand-in for the GroMore/Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry):
 * a loaded splash ad. showSplashView puts a placeholder View and a "跳过" skip control into the
 * container; a tap on the placeholder is a click. The ad closes once: by a tap on the skip control,
 * or by itself when its countdown runs out (a skip cancels the countdown).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {
    /** How long a shown splash stays before it closes by itself */
    private static final long COUNTDOWN_MILLIS = 5000;
    /** closeType of a close by the skip control, and of one by the countdown */
    private static final int CLOSED_BY_SKIP = 1;
    private static final int CLOSED_BY_COUNTDOWN = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context, String codeId) {
        this.context = context;
        this.mediationManager = new MediationBaseManager(codeId);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showSplashView(final ViewGroup container) {
        final View adView = new View(context);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView skip = new TextView(context);
        skip.setText("跳过");
        final Runnable countdown = () -> close(container, adView, skip, CLOSED_BY_COUNTDOWN);
        skip.setOnClickListener(v -> {
            mainHandler.removeCallbacks(countdown);
            close(container, adView, skip, CLOSED_BY_SKIP);
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        container.addView(skip, lp);

        if (listener != null) listener.onSplashAdShow(this);
        mainHandler.postDelayed(countdown, COUNTDOWN_MILLIS);
    }

    private void close(ViewGroup container, View adView, View skip, int closeType) {
        container.removeView(adView);
        container.removeView(skip);
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }
}
