/*
 * Collects pairs of a model class and its initializer, then freezes them into a factory.
 */
package viewmodel.extras;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class InitializerBuilder {

    private final List initializers = new ArrayList<InitializerEntry>();

    public final void addInitializer(KClass clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // The Kotlin class is stored as its Java class, because the factory compares it against
        // the Class it is asked for.
        initializers.add(new InitializerEntry(JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory build() {
        // toArray copies the current list, so initializers added after build do not reach that
        // factory.
        return new InitializerViewModelFactory((InitializerEntry[]) initializers.toArray(new InitializerEntry[0]));
    }
}
