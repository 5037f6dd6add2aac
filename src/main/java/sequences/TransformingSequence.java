package sequences;

import functions.UnaryFunction;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import markers.ReadOnlyMarker;

/**
 * Lazy map: nothing is transformed until next() is called, and every iteration pulls from a fresh
 * source iterator.
 */
public final class TransformingSequence<T, R> implements Sequence<R> {
    private final Sequence<T> sequence;
    private final UnaryFunction<T, R> transformer;

    public TransformingSequence(Sequence<? extends T> sequence, UnaryFunction<? super T, ? extends R> transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = (Sequence<T>) sequence;
        this.transformer = (UnaryFunction<T, R>) transformer;
    }

    /**
     * Lets the local iterator class read the private fields.
     */
    public static final Sequence access$getSequence$p(TransformingSequence $this) {
        return $this.sequence;
    }

    public static final UnaryFunction access$getTransformer$p(TransformingSequence $this) {
        return $this.transformer;
    }

    @Override // sequences.Sequence
    public Iterator<R> iterator() {
        final class TransformingIterator implements Iterator<R>, ReadOnlyMarker {
            private final Iterator<T> iterator;

            {
                // Runs once per TransformingIterator, so separate passes never share the source
                // iterator.
                this.iterator = TransformingSequence.access$getSequence$p(TransformingSequence.this).iterator();
            }

            TransformingIterator() {
            }

            @Override // java.util.Iterator
            public boolean hasNext() {
                // Never calls the transformer, so checking for more elements has no side effects.
                return this.iterator.hasNext();
            }

            @Override // java.util.Iterator
            public R next() {
                // The transformer runs on every next() and results are not cached. A second pass
                // calls it again for each element.
                return (R) TransformingSequence.access$getTransformer$p(TransformingSequence.this).apply(this.iterator.next());
            }

            @Override // java.util.Iterator
            public void remove() {
                // Removal is always rejected, even if the source iterator would allow it.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new TransformingIterator();
    }
}
