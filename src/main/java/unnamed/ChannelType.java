package unnamed;

/**
 * Channel pages that get a site-fix script; assetPath names it under the assets.
 */
public enum ChannelType {
    PlusboxChannelRow("site-fixes/plusbox-channel-row.js"),
    TvServer172ChannelPanel("site-fixes/tv-server-172-channel-panel.js");

    public final String assetPath;

    ChannelType(String assetPath) {
        this.assetPath = assetPath;
    }
}
