package analytics;

/**
 * Takes breadcrumbs, each a line of text.
 */
public interface AnalyticsConnector {
    void logBreadcrumb(String breadcrumb);
}
