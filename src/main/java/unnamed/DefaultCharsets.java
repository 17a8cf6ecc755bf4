package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class DefaultCharsets {
    public static final Charset utf8 = StandardCharsets.UTF_8;
}
