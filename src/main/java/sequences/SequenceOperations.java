/*
 * Static helpers over Sequence. map wraps a source and a transform in a TransformingSequence
 * without iterating. toList drains one iterator into an ArrayList. joinToString builds text with
 * defaults picked by a bit mask.
 */
package sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class SequenceOperations {
    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return new TransformingSequence<T, R>(sequence, transform);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        // A null sequence throws here before any iteration.
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        List<T> list = new ArrayList<>();
        sequence.iterator().forEachRemaining(list::add);
        return list;
    }

    /**
     * Each set bit of mask leaves its argument at the default: 1 separator ", ", 2 prefix "",
     * 4 postfix "", 8 limit -1 (none), 16 truncated "...", 32 transform null.
     */
    public static <T> String joinToString(Sequence<? extends T> source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform, int mask, Object marker) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 8) != 0) {
            limit = -1;
        }
        if ((mask & 16) != 0) {
            truncated = "...";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        StringBuilder text = new StringBuilder(prefix);
        int count = 0;
        Iterator<? extends T> iterator = source.iterator();
        while (iterator.hasNext()) {
            T element = iterator.next();
            // The separator goes before every element after the first, including before the
            // truncation text; with defaults and limit 2, elements 1, 2, 3 give "1, 2, ...".
            if (++count > 1) {
                text.append(separator);
            }
            // A negative limit means no limit; limit 0 gives the prefix, then the truncated text
            // if there is any element, then the postfix.
            if (limit >= 0 && count > limit) {
                text.append(truncated);
                break;
            }
            // Without a transform, String.valueOf turns a null element into "null".
            text.append(transform != null ? transform.invoke(element) : String.valueOf(element));
        }
        return text.append(postfix).toString();
    }
}
