// Stand-in for the data-binding runtime's DataBindingComponent (the binding-adapter component; the app has
// no custom adapters, so it declares nothing).
package androidx.databinding;

public interface DataBindingComponent {
}
