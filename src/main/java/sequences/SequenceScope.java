package sequences;

import core.UnitValue;

import coroutines.Resumable;

/**
 * Receiver given to a sequence block; yieldValue hands over one element along with the caller's
 * continuation.
 */
public abstract class SequenceScope<T> {
    public abstract Object yieldValue(T value, Resumable<? super UnitValue> continuation);
}
