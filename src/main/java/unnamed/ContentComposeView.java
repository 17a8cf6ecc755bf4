package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Compose's ComposeView, whose Android artifacts are not on Maven Central: a FrameLayout whose
 * content is built from plain views.
 */
public final class ContentComposeView extends FrameLayout {
    public Object parentCompositionContext;

    public ContentComposeView(Context context) {
        super(context);
    }

    public void setParentCompositionContext(Object parent) {
        parentCompositionContext = parent;
    }

    public void setContent(ComposableContent content) {
        removeAllViews();
        content.content.compose(this);
    }
}
