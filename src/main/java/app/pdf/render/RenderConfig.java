package app.pdf.render;

/**
 * Limits of the part caches: at most maxParts detailed parts per render pass and in the pool, and at most
 * maxCachedParts page previews kept.
 */
public final class RenderConfig {
    public static final RenderConfig DEFAULT = new RenderConfig(120, 8);

    private final int maxParts;
    private final int maxCachedParts;

    private RenderConfig(int maxParts, int maxCachedParts) {
        this.maxParts = maxParts;
        this.maxCachedParts = maxCachedParts;
    }

    public int getMaxParts() {
        return maxParts;
    }

    public int getMaxCachedParts() {
        return maxCachedParts;
    }
}
