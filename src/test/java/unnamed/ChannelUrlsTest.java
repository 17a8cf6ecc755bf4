/*
 * Tests two ChannelUrls string helpers: where injectScript places a script element and how it
 * escapes the script body, and which ChannelType getScriptAssetFor picks from a URL's scheme and
 * host.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChannelUrlsTest {
    @Test
    public void injectScriptGoesRightAfterTheHeadTagElseFirst() {
        assertEquals("<html><head lang=\"en\"><script>go()</script><title>",
                ChannelUrls.injectScript("<html><head lang=\"en\"><title>", "go()"));
        // Without a head tag the script goes first, and a closing script tag inside the body is
        // written as <\/script> so that it can't end the element early.
        assertEquals("<script>s('<\\/script>')</script><header>",
                ChannelUrls.injectScript("<header>", "s('</script>')"));
    }

    @Test
    public void scriptAssetDependsOnTheHttpHost() {
        assertEquals(ChannelType.PlusboxChannelRow, ChannelUrls.getScriptAssetFor("https://plusbox.tv/live"));
        assertEquals(ChannelType.PlusboxChannelRow, ChannelUrls.getScriptAssetFor(" HTTPS://WWW.PLUSBOX.TV/x "));
        assertEquals(ChannelType.TvServer172ChannelPanel, ChannelUrls.getScriptAssetFor("http://172.28.254.2/tv"));
        // Null, blank, non-HTTP, unparsable and unknown URLs all give null, and the URL serves as
        // the failure message.
        for (String url : new String[] {null, " ", "ftp://plusbox.tv/", "http://bad host/", "https://example.com/"}) {
            assertNull(url, ChannelUrls.getScriptAssetFor(url));
        }
    }
}
