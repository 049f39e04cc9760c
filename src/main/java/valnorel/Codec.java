package valnorel;

/**
 * One codec in an account's codec order: the codec's id as the engine knows it, its place in the
 * order and whether it is used.
 */
public class Codec {
	public int codecId;
	public int order;
	public boolean enabled;
}
