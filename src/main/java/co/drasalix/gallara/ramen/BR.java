package co.drasalix.gallara.ramen;

/**
 * The binding variable ids the data-binding compiler would generate for the app and its media panel
 * module (alphabetical, 0 meaning all).
 */
public class BR {
    public static final int _all = 0;

    public static final int item = 1;

    public static final int state = 2;

    public static final int viewModel = 3;
}
