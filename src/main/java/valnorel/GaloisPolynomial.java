package valnorel;

/**
 * A polynomial whose coefficients are elements of a {@link GaloisField}, highest degree first.
 */
final class GaloisPolynomial {

	private final GaloisField field;
	private final int[] coefficients;

	GaloisPolynomial(GaloisField field, int[] coefficients) {
		if (coefficients.length == 0) {
			throw new IllegalArgumentException("no coefficients");
		}
		int first = 0;
		while (first < coefficients.length - 1 && coefficients[first] == 0) {
			first++;
		}
		this.field = field;
		this.coefficients = java.util.Arrays.copyOfRange(coefficients, first, coefficients.length);
	}
}
