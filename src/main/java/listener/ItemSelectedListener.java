package listener;

/**
 * Listener an ItemView stores for its subclasses (setOnItemSelectedChangeListener); no tile calls it.
 */
public interface ItemSelectedListener {
}
