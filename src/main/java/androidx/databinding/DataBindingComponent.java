package androidx.databinding;

/**
 * The component a data-binding compiler generates for the app. Every binding adapter the layouts use is a
 * static method, so the component has no instance adapters to hand out.
 */
public interface DataBindingComponent {
}
