/*
 * Keys carry their element's type, so get returns that type without a cast at the caller.
 */
package context;

/**
 * A set of elements, each found by its key.
 */
public interface ElementContext {

    /**
     * The element under that key, or null.
     */
    <E extends Element> E get(Key<E> key);

    interface Key<E extends Element> {
    }

    /**
     * An element is a context that holds only itself, under its own key.
     */
    interface Element extends ElementContext {
        Key<?> getKey();

        @SuppressWarnings("unchecked")
        @Override
        default <E extends Element> E get(Key<E> key) {
            // Keys are compared by identity, so each key must be one shared instance; an equal but
            // separate key object finds nothing.
            return getKey() == key ? (E) this : null;
        }
    }
}
