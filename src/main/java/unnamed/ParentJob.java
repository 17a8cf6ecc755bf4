/*
 * Jobs form a tree through the constructor: a new job attaches to its parent, and a parent that is
 * already cancelled cancels the child at once. cancel marks the job under its lock and takes and
 * clears its children. It then cancels those children after releasing its own lock, so each job's
 * cancel does its work at most once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A cancellable job; cancelling it cancels its children, and a child of a cancelled job starts cancelled.
 */
public class ParentJob {
    public final ParentJob parent;
    public final List children = new ArrayList<>();
    public boolean cancelled;

    public ParentJob(Object parent) {
        this.parent = (ParentJob) parent;
        if (parent != null) {
            this.parent.attach(this);
        }
    }

    private synchronized void attach(ParentJob child) {
        if (cancelled) {
            child.cancel();
        } else {
            children.add(child);
        }
    }

    public synchronized void detach(ParentJob child) {
        children.remove(child);
    }

    public void cancel() {
        Object[] toCancel;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            // The children are snapshotted and then cleared, so a child attached after this point
            // sees cancelled and is cancelled by attach instead.
            toCancel = children.toArray();
            children.clear();
        }
        for (Object child : toCancel) {
            ((ParentJob) child).cancel();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }
}
