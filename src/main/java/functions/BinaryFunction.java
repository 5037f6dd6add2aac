package functions;

public interface BinaryFunction<A, B, R> {
    R apply(A first, B second);
}
