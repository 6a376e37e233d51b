/*
 * Shortens stack traces that are longer than maxDepth frames. The given trimmers run in order
 * until the result is within the limit, and a TailTrimmer built with the same depth is applied
 * last if the result is still too long.
 */
package app.trace;

public class StackTraceTrimmer implements TraceTrimmer {
    private final int maxDepth;
    private final TraceTrimmer[] trimmers;
    private final TailTrimmer tailTrimmer;

    public StackTraceTrimmer(int maxDepth, TraceTrimmer ... trimmers) {
        this.maxDepth = maxDepth;
        this.trimmers = trimmers;
        this.tailTrimmer = new TailTrimmer(maxDepth);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // A trace already within the limit comes back as the same array, with no trimmer called.
        if (stackTrace.length <= maxDepth) {
            return stackTrace;
        }

        StackTraceElement[] trimmed = stackTrace;
        for (TraceTrimmer trimmer : trimmers) {
            if (trimmed.length <= maxDepth) {
                break;
            }
            trimmed = trimmer.trim(stackTrace);
        }

        // Apply final fallback trimmer if still too long
        if (trimmed.length > maxDepth) {
            trimmed = tailTrimmer.trim(trimmed);
        }

        return trimmed;
    }
}
