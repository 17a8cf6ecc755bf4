/*
 * Wrapper whose layout TextLayout queries with paragraph-local lines and offsets.
 */
package unnamed;

import android.text.Layout;

/** One paragraph's layout. */
public final class TextParagraph {
    public final Layout layout;

    public TextParagraph(Layout layout) {
        this.layout = layout;
    }
}
