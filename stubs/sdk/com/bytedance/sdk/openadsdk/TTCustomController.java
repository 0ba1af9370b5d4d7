/*
 * Stand-in for the GroMore/Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry):
 * the privacy controller the app may subclass (no members are overridden by the callers).
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
}
