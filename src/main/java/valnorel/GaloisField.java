package valnorel;

/**
 * <p>
 * This class contains utility methods for performing mathematical operations
 * over the Galois Fields. Operations use a given primitive polynomial in
 * calculations.
 * </p>
 * 
 * <p>
 * Elements of GF(2^m) are represented as ints (ints
 * are guaranteed to be 32 bits in Java). The user of this class provides a
 * practical upper bound for 'm' for this field, and the number of elements in
 * the field is therefore 2^m. This class contains precomputed log and
 * exponentiation tables for GF(2^m).
 * </p>
 * 
 * <p>
 * Like polynomial-based error detection and correction, performing operations
 * in a Galois Field (with its alphabet size being some power of 2) lends itself
 * to certain implementation tricks: Addition, subtraction, negation are all
 * XOR. Multiplication can be implemented by adding the log of two operands,
 * then taking that power of 2.
 * </p>
 * 
 */
public final class GaloisField {

	public final static GaloisField gf4096 = new GaloisField(0x1069, 4096);
	public final static GaloisField gf1024 = new GaloisField(0x409, 1024);
	public final static GaloisField gf64 = new GaloisField(0x43, 64);
	public final static GaloisField gf16 = new GaloisField(0x13, 16);
	public final static GaloisField gf256 = new GaloisField(0x11D, 256);
	public final static GaloisField gf256Alt = new GaloisField(0x12D, 256);

	/** The Galois Field with alphabet size 256. */
	public static final GaloisField gf256Default = gf256Alt;

	/** The Galois Field with alphabet size 64. */
	public static final GaloisField gf64Default = gf64;

	private boolean initialized = false;
	private final int size;
	private final int primitive;
	private int[] expTable;
	private int[] logTable;
	private GaloisPolynomial zero;
	private GaloisPolynomial one;

	private GaloisField(int primitive, int size) {
		this.primitive = primitive;
		this.size = size;

		if (size <= 0) {
			this.initialize();
		}
	}

	private void initialize() {
		expTable = new int[size];
		logTable = new int[size];
		int x = 1;
		for (int i = 0; i < size; i++) {
			expTable[i] = x;
			x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
			if (x >= size) {
				x ^= primitive;
				x &= size - 1;
			}
		}
		for (int i = 0; i < size - 1; i++) {
			logTable[expTable[i]] = i;
		}
		// logTable[0] == 0 but this should never be used
		zero = new GaloisPolynomial(this, new int[] { 0 });
		one = new GaloisPolynomial(this, new int[] { 1 });

		initialized = true;
	}

	private void ensureInitialized() {
		if (!initialized) {
			this.initialize();
		}
	}

	final GaloisPolynomial getZero() {
		ensureInitialized();
		return zero;
	}

	final GaloisPolynomial getOne() {
		ensureInitialized();
		return one;
	}

	/**
	 * @return the monomial representing coefficient * x^degree
	 */
	final GaloisPolynomial buildMonomial(int degree, int coefficient) {
		ensureInitialized();

		if (degree < 0) {
			throw new IllegalArgumentException();
		}
		if (coefficient == 0) {
			return zero;
		}
		int[] coefficients = new int[degree + 1];
		coefficients[0] = coefficient;
		return new GaloisPolynomial(this, coefficients);
	}

	/**
	 * @return sum/difference of two elements
	 */
	static int add(int a, int b) {
		return a ^ b;
	}

	/**
	 * @return 2 to the power of a in GF(size)
	 */
	final int expAt(int a) {
		ensureInitialized();

		return expTable[a];
	}

	/**
	 * @return base 2 log of a in GF(size)
	 */
	final int logOf(int a) {
		ensureInitialized();

		if (a == 0) {
			throw new IllegalArgumentException();
		}
		return logTable[a];
	}

	/**
	 * @return multiplicative inverse of a
	 */
	final int inverseOf(int a) {
		ensureInitialized();

		if (a == 0) {
			throw new ArithmeticException();
		}
		return expTable[size - logTable[a] - 1];
	}

	/**
	 * @return product of two elements
	 */
	final int multiply(int a, int b) {
		ensureInitialized();

		if (a == 0 || b == 0) {
			return 0;
		}

		return expTable[(logTable[a] + logTable[b]) % (size - 1)];
	}

	public final int getSize() {
		return size;
	}

}
