/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry):
 * the SDK entry point. This host has no MSA identifier service, so InitSdk answers
 * 1008612 (device unsupported) and never calls the listener; InitCert accepts any non-blank
 * certificate.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.trim().isEmpty();
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return 1008612; // 设备不支持
    }
}
