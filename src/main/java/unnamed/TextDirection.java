package unnamed;

/** Direction of a paragraph. */
public enum TextDirection {
    Ltr,
    Rtl
}
