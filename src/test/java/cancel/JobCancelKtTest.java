/*
 * Checks JobCancelKt.cancel against a CancellableJob that records every cause it receives. A job
 * whose key is CancellableJob.KEY gets the cause, and any other element is left alone.
 */
package cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import context.ElementContext;

public class JobCancelKtTest {
    private final List<CancellationException> causes = new ArrayList<>();
    private final CancellableJob job = new CancellableJob() {
        @Override
        public void cancel(CancellationException cause) {
            causes.add(cause);
        }

        @Override
        public ElementContext.Key<?> getKey() {
            return CancellableJob.KEY;
        }
    };

    @Test
    public void cancelReachesTheJob() {
        CancellationException cause = new CancellationException("stop");
        JobCancelKt.cancel(job, cause);
        assertEquals(1, causes.size());
        assertEquals(cause, causes.get(0));
    }

    @Test
    public void maskBitZeroCancelsWithNullCauseAndOtherKeysHoldNoJob() {
        // Mask 1 marks the cause argument as not given, so the job is cancelled with null instead
        // of the passed exception.
        JobCancelKt.cancel(job, new CancellationException("stop"), 1, null);
        assertNull(causes.get(0));
        // Its key is a new anonymous Key, never CancellableJob.KEY, so cancel finds no job and the
        // count stays at one.
        ElementContext.Element other = () -> new ElementContext.Key<ElementContext.Element>() { };
        JobCancelKt.cancel(other, new CancellationException("stop"));
        assertEquals(1, causes.size());
    }
}
