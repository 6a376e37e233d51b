/*
 * Gives subclasses a reset that clears every stored value and cache entry in their repository.
 */
package co.drasalix.gallara.baseui.preference;

public abstract class ResettablePreference {
    public abstract PreferenceRepository getRepository();

    public final void reset() {
        getRepository().clear2();
    }
}
