/*
 * Builds lazy sequences from a suspending block that receives a SequenceScope. Each iterator()
 * call creates a new SequenceBuilder and attaches the block to it as a not-yet-started coroutine.
 */
package sequences;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

class SequenceBuilderKt {
    public static final <T> Iterator<T> iterator(Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        SequenceBuilder<T> sequenceBuilder = new SequenceBuilder<>();
        // createCoroutineUnintercepted does not run the block; the same builder serves as both the
        // block's receiver and its completion.
        sequenceBuilder.setNextStep(IntrinsicsKt.createCoroutineUnintercepted(block, sequenceBuilder, sequenceBuilder));
        return sequenceBuilder;
    }

    public static <T> Sequence<T> sequence(final Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return new Sequence<T>() {
            @Override // sequences.Sequence
            public Iterator<T> iterator() {
                // A fresh iterator per call, so the sequence can be traversed repeatedly and
                // re-runs block each time.
                return SequenceBuilderKt.iterator(block);
            }
        };
    }
}
