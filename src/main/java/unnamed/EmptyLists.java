package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyLists {
    public static final List EMPTY_LIST = Collections.emptyList();
}
