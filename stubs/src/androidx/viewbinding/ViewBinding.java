// Stand-in for androidx.viewbinding.ViewBinding (the view binding runtime, which no registry
// serves): the type that the generated databinding/*Binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
