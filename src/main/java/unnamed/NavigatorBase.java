package unnamed;

/** Navigates to destinations and pops its host. */
public abstract class NavigatorBase {
    public abstract NavigationDestination navigate(NavigationDestination destination);

    public abstract boolean popHost();
}
