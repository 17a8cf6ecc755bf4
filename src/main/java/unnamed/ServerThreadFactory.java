/*
 * Each thread is named server-background and is a daemon, so it does not keep the process alive.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * The daemon thread of ServerWebViewActivity's background executor.
 */
public final class ServerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "server-background");
        thread.setDaemon(true);
        return thread;
    }
}
