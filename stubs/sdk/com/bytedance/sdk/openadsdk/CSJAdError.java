/*
 * Stand-in for the GroMore/Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry):
 * the error of a failed splash load or render. The stand-in's splashes never fail, so it makes none.
 */
package com.bytedance.sdk.openadsdk;

public abstract class CSJAdError {
    public abstract int getCode();

    public abstract String getMsg();
}
