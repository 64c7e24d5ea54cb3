package cn.com.seltevo.portal;

/**
 * Argument checks shared by the transports.
 */
public final class Asserts {

	private Asserts() {
	}

	public static void notNull(Object o) {
		if (o == null) {
			throw new IllegalArgumentException("argument must not be null");
		}
	}
}
