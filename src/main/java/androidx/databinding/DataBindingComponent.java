package androidx.databinding;

/**
 * The component the data-binding compiler generates for an app: it would hold the instances of
 * non-static binding adapters. The app has none, so it is empty.
 */
public interface DataBindingComponent {
}
