package unnamed;

/** A place a navigator can go. */
public class NavigationDestination {
}
