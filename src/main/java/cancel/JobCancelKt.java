/*
 * Public entry points that forward job cancellation to JobCancelImplKt. The four-argument form
 * keeps that class's bit-mask handling of a default null cause.
 */
package cancel;

import java.util.concurrent.CancellationException;

import context.ElementContext;

public final class JobCancelKt {
    public static final void cancel(ElementContext context, CancellationException cause) {
        JobCancelImplKt.cancelJob(context, cause);
    }

    public static void cancel(ElementContext context, CancellationException cause, int mask, Object ignored) {
        JobCancelImplKt.cancelJob(context, cause, mask, ignored);
    }
}
