/*
 * Stand-in for the Volcengine security SDK's (mobsecBiz) obfuscated constant lookup
 * `com.volcengine.mobsecBiz.matrix.pgla`, which app.display.DisplayMonitor calls for its hidden
 * strings. The SDK is not served by any registry. This stand-in stays opaque: it decodes nothing
 * and hands back its own string argument unchanged, so no hidden name is ever revealed here.
 */
package com.volcengine.mobsecBiz.matrix;

public final class pgla {
    private pgla() {
    }

    /** Returns the string argument as given; the encoded bytes are never decoded. */
    public static Object a(int op, int flags, long key, String str, byte[] data) {
        return str;
    }
}
