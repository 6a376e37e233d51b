/*
 * Turns analytics events into breadcrumb strings once a connector is supplied.
 * onConnectorAvailable stores the connector, and each later onEvent serializes the name and bundle
 * to JSON, prefixes it with "$A$:" and logs it as a breadcrumb. Events that arrive before a
 * connector is set are dropped, not queued.
 */
package analytics.breadcrumbs;

import android.os.Bundle;

import analytics.AnalyticsConnector;
import analytics.AnalyticsConnectorListener;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class BreadcrumbAnalyticsListener implements AnalyticsEventListener, AnalyticsConnectorListener {
    private AnalyticsConnector receiver;

    /**
     * Builds one entry per bundle key, so "login" with method="email" yields
     * {"name":"login","parameters":{"method":"email"}}.
     */
    private static String serializeEvent(String eventName, Bundle eventParams) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject params = new JSONObject();
        for (String key : eventParams.keySet()) {
            params.put(key, eventParams.get(key));
        }
        event.put("name", eventName);
        event.put("parameters", params);
        return event.toString();
    }

    @Override
    public void onConnectorAvailable(AnalyticsConnector connector) {
        receiver = connector;
        Logger2.getLogger().info("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void onEvent(String eventName, Bundle eventParams) {
        if (receiver != null) {
            try {
                receiver.logBreadcrumb("$A$:" + serializeEvent(eventName, eventParams));
            } catch (JSONException e) {
                // A value JSONObject rejects, such as a non-finite double, only produces this
                // warning, and the event is lost.
                Logger2.getLogger().warn("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
