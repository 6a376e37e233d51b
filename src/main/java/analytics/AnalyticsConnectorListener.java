package analytics;

/**
 * Told when the connector that takes breadcrumbs is ready.
 */
public interface AnalyticsConnectorListener {
    void onConnectorAvailable(AnalyticsConnector connector);
}
