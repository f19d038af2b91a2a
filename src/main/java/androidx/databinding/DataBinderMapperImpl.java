package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil looks up (a data-binding compiler generates it): it hands every
 * layout on to the app's LayoutBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.databinding.LayoutBinderMapper());
  }
}
