/*
 * Checks the sequence library from Java: sequences built from continuation-passing blocks and from
 * iterators, and the map and joinToString operations. Each block is a Function2 that takes the
 * scope and a completion continuation, and chains each yieldValue to the next through Step
 * lambdas.
 */
package sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class SequencesTest {
    /** A continuation written as a lambda. */
    private interface Step extends Continuation<Unit> {
        @Override
        default CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }
    }

    /**
     * Each Step ignores its resume result and starts the next yieldValue; resuming done after the
     * third value ends the block, so iterators yield 1, 2, 3 and then stop.
     */
    private static final Function2<SequenceScope<Integer>, Continuation<Unit>, Object> ONE_TWO_THREE = (scope, done) ->
            scope.yieldValue(1, (Step) r1 -> scope.yieldValue(2, (Step) r2 -> scope.yieldValue(3, (Step) r3 -> done.resumeWith(Unit.INSTANCE))));

    private static final Function1<Object, CharSequence> BRACKETS = value -> "<" + value + ">";

    @Test
    public void sequenceBlockRunsAfreshForEachIterator() {
        Sequence<Integer> sequence = SequencesKt.sequence(ONE_TWO_THREE);

        assertEquals(Arrays.asList(1, 2, 3), SequencesKt.toList(sequence));
        // A second collection gives the same list, so each iterator reruns the block from its
        // start.
        assertEquals(Arrays.asList(1, 2, 3), SequencesKt.toList(sequence));
        Iterator<Integer> iterator = sequence.iterator();
        iterator.next();
        iterator.next();
        iterator.next();
        assertFalse(iterator.hasNext());
        assertThrows(NoSuchElementException.class, iterator::next);
    }

    @Test
    public void blockExceptionLeavesHasNext() {
        Function2<SequenceScope<Integer>, Continuation<Unit>, Object> failing = (scope, done) -> {
            throw new ArithmeticException("boom");
        };

        // The throw shows only at the first hasNext, not when the sequence or iterator is made.
        assertThrows(ArithmeticException.class, () -> SequencesKt.sequence(failing).iterator().hasNext());
    }

    @Test
    public void iteratorSequenceIsConsumedOnce() {
        Sequence<String> sequence = SequencesKt.asSequence(Arrays.asList("a", "b").iterator());

        assertEquals(Arrays.asList("a", "b"), SequencesKt.toList(sequence));
        // The wrapped iterator can be walked only once, so asking for a second iterator fails.
        assertThrows(IllegalStateException.class, sequence::iterator);
    }

    @Test
    public void mapIsLazyAndReadOnly() {
        AtomicInteger calls = new AtomicInteger();
        Function1<Integer, Integer> square = value -> {
            calls.incrementAndGet();
            return value * value;
        };
        Sequence<Integer> squares = SequencesKt.map(SequencesKt.sequence(ONE_TWO_THREE), square);

        Iterator<Integer> iterator = squares.iterator();
        assertEquals(0, calls.get());
        iterator.hasNext();
        assertEquals(0, calls.get());
        assertEquals(Integer.valueOf(1), iterator.next());
        assertEquals(1, calls.get());
        assertThrows(UnsupportedOperationException.class, iterator::remove);
        assertEquals(Arrays.asList(1, 4, 9), SequencesKt.toList(squares));
    }

    @Test
    public void joinToStringTakesArgumentsOrDefaults() {
        Sequence<Integer> numbers = SequencesKt.sequence(ONE_TWO_THREE);

        assertEquals("[1; 2; 3]", SequencesKt.joinToString(numbers, "; ", "[", "]", -1, "~", null, 0, null));
        // A set mask bit i gives parameter i after the receiver its default; 63 sets bits 0 to 5,
        // so all six take defaults.
        assertEquals("1, 2, 3", SequencesKt.joinToString(numbers, null, null, null, 0, null, null, 63, null));
        // 55 is 63 with bit 3 cleared, so only limit 2 is used and the default marker follows the
        // second value.
        assertEquals("1, 2, ...", SequencesKt.joinToString(numbers, null, null, null, 2, null, null, 55, null));
        assertEquals("(<1>|<2>|~)", SequencesKt.joinToString(numbers, "|", "(", ")", 2, "~", BRACKETS, 0, null));
    }
}
