package functions;

public interface UnaryFunction<T, R> {
    R apply(T value);
}
