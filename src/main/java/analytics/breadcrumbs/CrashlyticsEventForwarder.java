package analytics.breadcrumbs;

import android.os.Bundle;

import crashlytics.CrashlyticsCore;

public class CrashlyticsEventForwarder implements AnalyticsEventHandler {

    private final CrashlyticsCore logger;

    public CrashlyticsEventForwarder(CrashlyticsCore logger) {
        this.logger = logger;
    }

    @Override
    public void handleEvent(String eventName, Bundle eventParams) {
        // Every event is forwarded unchanged, with the fixed string "clx" as first argument.
        logger.logEvent("clx", eventName, eventParams);
    }
}
