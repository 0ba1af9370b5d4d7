package app.display;

import android.util.DisplayMetrics;
import android.view.Display;

/**
 * The report of attached displays that {@link DisplayMonitor} and {@link DisplayChangeListener} fill:
 * how many displays there are, their ids and configs, and how often more than one was seen.
 */
public final class DisplayReport {
    private static DisplayReport instance;

    int displayCount;
    int multipleDisplayRecords;
    String displayIds = "";
    String displayConfigs = "";

    private DisplayReport() {
    }

    public static DisplayReport getInstance() {
        synchronized (DisplayReport.class) {
            if (instance == null) {
                instance = new DisplayReport();
            }
            return instance;
        }
    }

    /** Display ids joined by ',', e.g. "0,2". */
    public static String collectDisplayIds(Display[] displays) {
        StringBuilder sb = new StringBuilder();
        for (Display display : displays) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(display.getDisplayId());
        }
        return sb.toString();
    }

    /** One "id:widthxheight:densityDpi:flags" entry per display, joined by ';'. */
    public static String collectDisplayConfigs(Display[] displays) {
        StringBuilder sb = new StringBuilder();
        DisplayMetrics metrics = new DisplayMetrics();
        for (Display display : displays) {
            display.getRealMetrics(metrics);
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(display.getDisplayId()).append(':')
                    .append(metrics.widthPixels).append('x').append(metrics.heightPixels).append(':')
                    .append(metrics.densityDpi).append(':')
                    .append(display.getFlags());
        }
        return sb.toString();
    }

    public synchronized void setDisplayCount(int count) {
        displayCount = count;
    }

    /** Records one sighting of more than one attached display. */
    public synchronized void recordMultipleDisplays() {
        multipleDisplayRecords++;
    }

    public synchronized void setDisplayIds(String ids) {
        displayIds = ids;
    }

    public synchronized void setDisplayConfigs(String configs) {
        displayConfigs = configs;
    }
}
