package android.databinding;

/**
 * The component the data-binding compiler generates for an app. This app's layouts use no instance
 * binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
