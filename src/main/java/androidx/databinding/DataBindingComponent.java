package androidx.databinding;

/**
 * The binding adapters' component, which the data-binding compiler generates for each app; this
 * app's bindings use none, so it is empty.
 */
public interface DataBindingComponent {
}
