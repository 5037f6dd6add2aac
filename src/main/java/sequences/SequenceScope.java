/*
 * Abstract receiver through which sequence-building blocks emit values, one per yieldValue call.
 */
package sequences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class SequenceScope<T> {
    public abstract Object yieldValue(T value, Continuation<? super Unit> continuation);
}
