/*
 * Cancels the CancellableJob stored in an ElementContext, if there is one. The mask overload
 * re-enters through JobCancelKt.cancel, which calls back into the two-argument form here.
 */
package cancel;

import java.util.concurrent.CancellationException;

import context.ElementContext;

final class JobCancelImplKt {
    public static final void cancelJob(ElementContext context, CancellationException cause) {
        CancellableJob job = context.get(CancellableJob.KEY);
        // A context without a job is left untouched and nothing is thrown.
        if (job != null) {
            job.cancel(cause);
        }
    }

    public static void cancelJob(ElementContext context, CancellationException cause, int mask, Object ignored) {
        // bit 0 of the mask selects the default (null) cause
        if ((mask & 1) != 0) {
            cause = null;
        }

        JobCancelKt.cancel(context, cause);
    }
}
