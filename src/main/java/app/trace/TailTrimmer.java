package app.trace;

import java.util.Arrays;

/**
 * Keeps the first maxDepth frames of a trace and drops the rest.
 */
public class TailTrimmer implements TraceTrimmer {
    private final int maxDepth;

    public TailTrimmer(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        return stackTrace.length <= maxDepth ? stackTrace : Arrays.copyOf(stackTrace, maxDepth);
    }
}
