package app.display;

import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.view.Display;

/**
 * The display listener {@link DisplayMonitor} registers: on every added, removed or changed display
 * it brings {@link DisplayReport} up to date with the displays now attached.
 */
public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    private final DisplayManager displayManager;

    public DisplayChangeListener(DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        update();
    }

    private void update() {
        Display[] displays = displayManager.getDisplays();
        DisplayReport displayReport = DisplayReport.getInstance();
        displayReport.setDisplayCount(displays.length);
        // Same rule as the monitor: more than one display attached is recorded
        if (displays.length > 1) {
            displayReport.recordMultipleDisplays();
        }
        String ids = DisplayReport.collectDisplayIds(displays);
        String configs = DisplayReport.collectDisplayConfigs(displays);
        if (!TextUtils.isEmpty(ids)) {
            displayReport.setDisplayIds(ids);
        }
        if (!TextUtils.isEmpty(configs)) {
            displayReport.setDisplayConfigs(configs);
        }
    }
}
