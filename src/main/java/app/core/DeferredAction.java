/*
 * Each instance adds itself to DeferredActions at construction, awaiting runAll.
 */
package app.core;

public abstract class DeferredAction {
    public abstract void run();

    public DeferredAction() {
        DeferredActions.instance.register(this);
    }
}
