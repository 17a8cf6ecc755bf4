package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Compose's ComposeView, whose Android artifacts are not on Maven Central: a FrameLayout whose
 * content is built from plain views.
 */
public final class ContentComposeView extends FrameLayout {
    public ContentComposeView(Context context) {
        super(context);
    }

    /** Plain views have no composition to join. */
    public void setParentCompositionContext(Object parent) {
    }

    public void setContent(ComposableContent content) {
        removeAllViews();
        content.content.compose(this);
    }
}
