package androidx.databinding;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding, not served). The
 * project's binding classes extend it with their root view; the binding is remembered for that root
 * so that DataBindingUtil.findBinding finds it again.
 */
public abstract class ViewDataBinding {
	static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

	private final View root;

	protected ViewDataBinding(View root) {
		this.root = root;
		BINDINGS.put(root, this);
	}

	public View getRoot() {
		return root;
	}
}
