/*
 * Hands every event unchanged to the connector's logEvent, always passing "clx" as the first
 * argument along with the event's own name and bundle.
 */
package analytics.breadcrumbs;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

public class CrashlyticsEventForwarder implements AnalyticsEventHandler {

    private final AnalyticsConnector logger;

    public CrashlyticsEventForwarder(AnalyticsConnector logger) {
        this.logger = logger;
    }

    @Override
    public void handleEvent(String eventName, Bundle eventParams) {
        logger.logEvent("clx", eventName, eventParams);
    }
}
