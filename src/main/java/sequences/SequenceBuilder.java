package sequences;

import core.UnitValue;

import coroutines.Resumable;

import coroutinestart.CoroutineStarter;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The scope, iterator and completion of a sequence block: each hasNext() resumes the block until it
 * yields a value or completes.
 */
final class SequenceBuilder<T> extends SequenceScope<T> implements Iterator<T>, Resumable<UnitValue> {
    private static final int NOT_READY = 0;
    private static final int READY = 1;
    private static final int DONE = 2;
    private static final int FAILED = 3;

    private int state = NOT_READY;
    private T nextValue;
    private Resumable<? super UnitValue> nextStep;

    public void setNextStep(Resumable<? super UnitValue> step) {
        this.nextStep = step;
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        while (true) {
            switch (state) {
                case READY:
                    return true;
                case DONE:
                    return false;
                case FAILED:
                    throw new IllegalStateException("The sequence block neither yielded nor completed.");
                default:
                    // Stays FAILED unless the step yields or completes.
                    state = FAILED;
                    Resumable<? super UnitValue> step = nextStep;
                    nextStep = null;
                    step.resumeWith(UnitValue.INSTANCE);
            }
        }
    }

    @Override // java.util.Iterator
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = NOT_READY;
        T value = nextValue;
        nextValue = null;
        return value;
    }

    @Override // sequences.SequenceScope
    public Object yieldValue(T value, Resumable<? super UnitValue> continuation) {
        nextValue = value;
        nextStep = continuation;
        state = READY;
        return CoroutineStarter.COROUTINE_SUSPENDED;
    }

    @Override // coroutines.Resumable
    public void resumeWith(Object result) {
        state = DONE;
    }
}
