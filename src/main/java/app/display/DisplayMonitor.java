/*
 * Keeps one process-wide monitor that, once started, checks the attached displays on a background
 * thread and passes the count, ids and configurations to DisplayReport when more than one is
 * present. getInstance builds the singleton, startMonitoring runs its worker at most once, and the
 * worker starts a HandlerThread whose looper receives later display callbacks through a
 * DisplayChangeListener.
 */
package app.display;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Display;

import com.sdk.thread.NamedThread;

import java.lang.reflect.Method;

public final class DisplayMonitor {
    /**
     * Created lazily under the class lock in getInstance; later calls reuse it and ignore their
     * context argument.
     */
    private static DisplayMonitor instance;
    private Context appContext;
    private final HandlerThread handlerThread;
    private DisplayManager displayManager;
    private DisplayChangeListener displayListener;
    /**
     * Guarded by the instance lock in startMonitoring, so a second call returns without starting
     * another worker.
     */
    private boolean started = false;

    @Override
    protected final void finalize() throws Throwable {
        // Locking the instance keeps teardown from overlapping the synchronized startMonitoring.
        synchronized (this) {
            try {
                if (displayManager != null && displayListener != null) {
                    displayManager.unregisterDisplayListener(displayListener);
                }
            } catch (Throwable ignored) {
            }
            if (handlerThread != null) {
                try {
                    handlerThread.quitSafely();
                } catch (Throwable ignored) {
                }
            }
        }
        super.finalize();
    }

    private DisplayMonitor(Context context) {
        appContext = context.getApplicationContext();
        // Fall back to the Application looked up by reflection when the context gives none
        if (!(appContext instanceof Application)) {
            Context application = getApplication();
            if (application != null) {
                appContext = application;
            }
        }
        // Created here but started only by the worker in startMonitoring, so its looper exists
        // only after that point.
        handlerThread = new HandlerThread((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{}));
    }

    public static DisplayMonitor getInstance(Context context) {
        synchronized (DisplayMonitor.class) {
            if (instance == null) {
                instance = new DisplayMonitor(context);
            }
            return instance;
        }
    }

    /**
     * Returns null on any failure, including a missing class or method or a result that is not an
     * Application, because every Throwable is caught.
     */
    private static Application getApplication() {
        try {
            Class<?> applicationClass = Class.forName((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{}));
            Method applicationMethod = applicationClass.getMethod((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{}));
            // Invoked with a null receiver, so the looked-up method must be static.
            return (Application) applicationMethod.invoke(null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public final synchronized void startMonitoring() {
        if (started) {
            return;
        }
        started = true;
        new NamedThread(new Runnable() {
            @Override
            public final void run() {
                Handler handler;
                try {
                    // Returning here leaves started true, so later calls do not retry.
                    if (appContext == null) {
                        return;
                    }
                    // The thread must be started before getLooper is called, so the Handler built
                    // on its looper can deliver listener callbacks off the calling thread.
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    displayManager = (DisplayManager) appContext
                            .getApplicationContext()
                            .getSystemService((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217, 0, 0L, "", new byte[]{}));
                    if (displayManager == null) {
                        return;
                    }
                    Display[] displays = displayManager.getDisplays();
                    int len = displays.length;
                    // Only report when more than one display is attached
                    if (len > 1) {
                        // For example, two displays give len 2, so the count, the joined ids and
                        // the configurations are recorded, and empty id or config strings are left
                        // unset.
                        DisplayReport displayReport = DisplayReport.getInstance();
                        String ids = DisplayReport.collectDisplayIds(displays);
                        String configs = DisplayReport.collectDisplayConfigs(displays);
                        displayReport.setDisplayCount(len);
                        displayReport.recordMultipleDisplays();
                        if (!TextUtils.isEmpty(ids)) {
                            displayReport.setDisplayIds(ids);
                        }
                        if (!TextUtils.isEmpty(configs)) {
                            displayReport.setDisplayConfigs(configs);
                        }
                    }
                    // Registered whatever the display count, so changes after startup still reach
                    // the listener; any Throwable in this run ends it silently.
                    displayListener = new DisplayChangeListener(displayManager);
                    displayManager.registerDisplayListener(displayListener, handler);
                } catch (Throwable ignored) {
                }
            }
        }, "").start();
    }
}
