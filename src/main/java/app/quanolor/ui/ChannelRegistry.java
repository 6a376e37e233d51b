package app.quanolor.ui;

/**
 * Called before a QuanoLor notification channel is created. The health-check channel needs no
 * group or other setup first, so there is nothing to prepare.
 */
public abstract class ChannelRegistry {

    public static void prepare() {
    }
}
