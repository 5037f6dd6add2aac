package sequences;

import core.UnitValue;

import coroutines.Resumable;

import coroutinestart.CoroutineStarter;

import functions.BinaryFunction;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

class SequenceBuilderKt {
    public static final <T> Iterator<T> iterator(BinaryFunction<? super SequenceScope<? super T>, ? super Resumable<? super UnitValue>, ? extends Object> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        SequenceBuilder<T> sequenceBuilder = new SequenceBuilder<>();
        // The same builder is passed twice, once as the scope and once as the completion
        // continuation.
        sequenceBuilder.setNextStep(CoroutineStarter.create(block, sequenceBuilder, sequenceBuilder));
        return sequenceBuilder;
    }

    /**
     * The block is checked here, before any iteration, so a null fails early.
     */
    public static <T> Sequence<T> sequence(final BinaryFunction<? super SequenceScope<? super T>, ? super Resumable<? super UnitValue>, ? extends Object> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return new Sequence<T>() {
            @Override // sequences.Sequence
            public Iterator<T> iterator() {
                // Each iterator() call builds a new builder and runs block from the start, so this
                // sequence can be iterated repeatedly.
                return SequenceBuilderKt.iterator(block);
            }
        };
    }
}
