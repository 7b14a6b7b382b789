package android.databinding;

/**
 * Stand-in for data binding's DataBindingComponent. The build tools generate it per app to supply
 * binding adapters; this app's bindings have none, so it is an empty type that they pass along.
 */
public interface DataBindingComponent {
}
