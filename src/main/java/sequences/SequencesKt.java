/*
 * Raw-typed static entry points that forward unchanged to SequenceBuilderKt, IteratorSequencesKt
 * and SequenceOperations. All of the behaviour lives in those classes, so callers can reach
 * builder, adapter and operation functions through one class.
 */
package sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SequencesKt extends SequenceOperations {
    public static Sequence sequence(Function2 block) {
        return SequenceBuilderKt.sequence(block);
    }

    public static Sequence asSequence(Iterator iterator) {
        return IteratorSequencesKt.asSequence(iterator);
    }

    /**
     * Every argument, including mask and marker, is passed through untouched; their meaning is set
     * by SequenceOperations.joinToString.
     */
    public static String joinToString(Sequence source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        return SequenceOperations.joinToString(source, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return SequenceOperations.map(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        return SequenceOperations.toList(sequence);
    }
}
