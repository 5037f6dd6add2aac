package markers;

/**
 * Marks an iterator or collection that does not support removal.
 */
public interface ReadOnlyMarker {
}
