/*
 * Adapts an iterator to a sequence, wrapping it in a consume-once sequence because the iterator
 * can be walked only once.
 */
package sequences;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

class IteratorSequencesKt extends SequenceBuilderKt {
    public static <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new Sequence<T>() {
            @Override // sequences.Sequence
            public Iterator<T> iterator() {
                return (Iterator<T>) iterator;
            }
        });
    }

    public static final <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // An input that is already a ConsumeOnceSequence is returned as it is, so the once-only
        // wrapper is never stacked twice.
        return sequence instanceof ConsumeOnceSequence ? (Sequence<T>) sequence : new ConsumeOnceSequence<T>(sequence);
    }
}
