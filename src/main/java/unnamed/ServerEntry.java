package unnamed;

/**
 * One configured server: its name on the home screen, its start URL, and whether Back may go back in its pages.
 */
public final class ServerEntry {
    public final String name;
    public final String url;
    public final boolean disableBack;

    public ServerEntry(String name, String url, boolean disableBack) {
        this.name = name;
        this.url = url;
        this.disableBack = disableBack;
    }
}
