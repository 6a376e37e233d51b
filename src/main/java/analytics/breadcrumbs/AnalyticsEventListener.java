package analytics.breadcrumbs;

import android.os.Bundle;

/**
 * Receives analytics events as they are logged.
 */
public interface AnalyticsEventListener {
    void onEvent(String eventName, Bundle eventParams);
}
