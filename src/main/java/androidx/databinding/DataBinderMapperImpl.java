package androidx.databinding;

/**
 * Written by hand as the data-binding compiler generates it: the app-level mapper that
 * DataBindingUtil loads by this name, delegating to the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Only the app module's mapper is merged, so every layout binding resolves through it.
    addMapper(new com.pelvonex.smatrack_v2.DataBinderMapperImpl());
  }
}
