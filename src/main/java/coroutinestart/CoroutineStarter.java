package coroutinestart;

import coroutines.Resumable;

import functions.BinaryFunction;

public final class CoroutineStarter {
    /**
     * Returned by a step that has handed its continuation on and will be resumed later.
     */
    public static final Object COROUTINE_SUSPENDED = new Object();

    private CoroutineStarter() {
    }

    /**
     * Resuming the result runs block on receiver; unless the block suspended, its result resumes
     * completion.
     */
    public static <R, T> Resumable<Object> create(final BinaryFunction<? super R, ? super Resumable<? super T>, ?> block, final R receiver, final Resumable<? super T> completion) {
        return result -> {
            Object value = block.apply(receiver, completion);
            if (value != COROUTINE_SUSPENDED) {
                completion.resumeWith(value);
            }
        };
    }
}
