package analytics.breadcrumbs;

import android.os.Bundle;

/**
 * Handles one analytics event.
 */
public interface AnalyticsEventHandler {
    void handleEvent(String eventName, Bundle eventParams);
}
