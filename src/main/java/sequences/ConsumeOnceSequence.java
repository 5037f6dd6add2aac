/*
 * Wraps a sequence so it can be iterated only once. The first iterator() call takes the wrapped
 * sequence out of an atomic reference and delegates to it; every later call throws
 * IllegalStateException.
 */
package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

public final class ConsumeOnceSequence<T> implements Sequence<T> {
    private final AtomicReference<Sequence<T>> sequence;

    public ConsumeOnceSequence(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequence = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override // sequences.Sequence
    public Iterator<T> iterator() {
        // getAndSet(null) makes take-and-clear a single atomic step, so even concurrent callers
        // obtain at most one iterator.
        Sequence<T> wrapped = this.sequence.getAndSet(null);
        if (wrapped != null) {
            return wrapped.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
