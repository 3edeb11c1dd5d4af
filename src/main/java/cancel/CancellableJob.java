/*
 * Makes a job a context element that can be cancelled, with one shared Key used to look the job up
 * in an ElementContext.
 */
package cancel;

import java.util.concurrent.CancellationException;

import context.ElementContext;

/**
 * cancel job.
 */
public interface CancellableJob extends ElementContext.Element {

    Key KEY = Key.INSTANCE;

    /**
     * The cause may be null when callers ask for the default.
     */
    void cancel(CancellationException cause);

    public static final class Key implements ElementContext.Key<CancellableJob> {
        static final Key INSTANCE;

        private Key() {
        }

        static {
            INSTANCE = new Key();
        }
    }
}
