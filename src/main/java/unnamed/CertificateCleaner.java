package unnamed;

import java.util.List;

public interface CertificateCleaner {
    /** The instant, in ms since the epoch, at which the chain is checked. */
    Object clean(List chain);
}
