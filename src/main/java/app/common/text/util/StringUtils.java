package app.common.text.util;

public final class StringUtils {
	private StringUtils() {
	}

	/** Appends the parts to builder and returns its whole text. */
	public static String join(StringBuilder builder, String... parts) {
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	public static String concat(String first, String second) {
		return first + second;
	}
}
