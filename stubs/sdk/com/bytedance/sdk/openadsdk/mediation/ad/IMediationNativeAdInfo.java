/*
 * Stand-in for the GroMore/Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry):
 * the native ad data handed to MediationNativeToBannerListener.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IMediationNativeAdInfo {
    String getTitle();

    String getDescription();

    String getActionText();

    String getIconUrl();

    void registerView(Activity activity, ViewGroup container, List<View> allViews,
                      List<View> ctaViews, List<View> creativeViews, MediationViewBinder viewBinder);
}
