package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Stand-in for the data binding runtime's DataBindingUtil (androidx.databinding, not served), with
 * the members the project calls. As the generated code would, it binds a layout to the binding class
 * named after it: layout calendar_dialog to databinding.CalendarDialogBinding, built from the root.
 */
public class DataBindingUtil {
	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
			boolean attachToParent) {
		View root = inflater.inflate(layoutId, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		StringBuilder name = new StringBuilder("databinding.");
		for (String part : inflater.getContext().getResources().getResourceEntryName(layoutId).split("_")) {
			name.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
		}
		try {
			return (T) Class.forName(name.append("Binding").toString()).getConstructor(View.class).newInstance(root);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No binding class for layout " + name, e);
		}
	}

	/** The binding made for root, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T findBinding(View root) {
		return (T) ViewDataBinding.BINDINGS.get(root);
	}
}
