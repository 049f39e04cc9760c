package valnorel;

/**
 * Marks a class that receives events; it declares no methods of its own.
 */
public interface EventListener {
}
