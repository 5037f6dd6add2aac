/*
 * Lazily maps each element of a wrapped sequence through a function. Each iterator() call wraps a
 * new source iterator and applies the transformer inside next(), so nothing is computed until
 * elements are consumed.
 */
package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class TransformingSequence<T, R> implements Sequence<R> {
    private final Sequence<T> sequence;
    private final Function1<T, R> transformer;

    public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = (Sequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
    }

    @Override // sequences.Sequence
    public Iterator<R> iterator() {
        final class TransformingIterator implements Iterator<R>, KMappedMarker {
            private final Iterator<T> iterator;

            {
                // Taken when the iterator is constructed, so separate iterators over this sequence
                // keep independent positions.
                this.iterator = TransformingSequence.this.sequence.iterator();
            }

            @Override // java.util.Iterator
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override // java.util.Iterator
            public R next() {
                // The transformer runs again on every traversal: with source [1, 2] and x*2, each
                // pass calls it twice and yields 2 then 4.
                return TransformingSequence.this.transformer.invoke(this.iterator.next());
            }

            @Override // java.util.Iterator
            public void remove() {
                // The mapped view is read-only, so removal through it is always refused.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new TransformingIterator();
    }
}
