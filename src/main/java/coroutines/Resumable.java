package coroutines;

/**
 * A continuation: resuming it runs the rest of a computation with the given result.
 */
public interface Resumable<T> {
    void resumeWith(Object result);
}
