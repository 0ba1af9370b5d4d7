/*
 * Stand-in for the GroMore/Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry):
 * the user info for traffic segments that the app may subclass (callers override nothing).
 */
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationConfigUserInfoForSegment {
}
