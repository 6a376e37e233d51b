package androidx.databinding;

/**
 * The app's root mapper, which the data-binding compiler would generate: DataBindingUtil asks it for the
 * binding of each layout, and it asks the app's mapper (and through it the modules' mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new co.drasalix.gallara.ramen.DataBinderMapperImpl());
    }
}
