package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The scope, iterator and completion of a sequence block: each hasNext() resumes the block until it
 * yields a value or completes.
 */
final class SequenceBuilder<T> extends SequenceScope<T> implements Iterator<T>, Continuation<Unit> {
    private static final int NOT_READY = 0;
    private static final int READY = 1;
    private static final int DONE = 2;
    private static final int FAILED = 3;

    private int state = NOT_READY;
    private T nextValue;
    private Continuation<? super Unit> nextStep;

    public void setNextStep(Continuation<? super Unit> step) {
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
                    Continuation<? super Unit> step = nextStep;
                    nextStep = null;
                    step.resumeWith(Unit.INSTANCE);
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
    public Object yieldValue(T value, Continuation<? super Unit> continuation) {
        nextValue = value;
        nextStep = continuation;
        state = READY;
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override // kotlin.coroutines.Continuation
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    /**
     * The block's end: an exception it threw goes on out of hasNext().
     */
    @Override // kotlin.coroutines.Continuation
    public void resumeWith(Object result) {
        ResultKt.throwOnFailure(result);
        state = DONE;
    }
}
