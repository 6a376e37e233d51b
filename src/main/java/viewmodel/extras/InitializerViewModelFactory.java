package viewmodel.extras;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a ViewModel by running the initializer registered for exactly the requested class, and
 * throws if none yields one.
 */
public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

    private final InitializerEntry[] initializers;

    public InitializerViewModelFactory(InitializerEntry... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // Calls through to the interface's own default for the single-argument form.
        return ViewModelProvider.Factory.super.create(modelClass);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModel instance = null;
        for (InitializerEntry entry : initializers) {
            // Matching needs the exact class: a subclass or superclass of a registered class finds
            // no entry.
            if (Intrinsics.areEqual(entry.getClazz(), modelClass)) {
                // The loop does not stop at a match, so with two entries for one class, both run
                // and the later result is kept. A later non-ViewModel result resets instance to
                // null.
                Object result = entry.getInitializer().invoke(extras);
                instance = (ViewModel) (result instanceof ViewModel ? result : null);
            }
        }
        if (instance == null) {
            // Also reached when a matching initializer returns something that is not a ViewModel.
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        } else {
            return instance;
        }
    }
}
