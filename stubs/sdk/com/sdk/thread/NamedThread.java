/*
 * Stand-in for the security SDK's `com.sdk.thread.NamedThread` (not served by any registry),
 * as app.display.DisplayMonitor calls it: a plain Thread running the given task under a name.
 */
package com.sdk.thread;

public class NamedThread extends Thread {
    public NamedThread(Runnable target, String name) {
        super(target, name);
    }
}
