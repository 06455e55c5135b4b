package app.errors;

import kotlin.ExceptionsKt;

public abstract class ErrorFormatter {

	/**
	 * Assigned once in the static block below.
	 */
	public static final int DEFAULT;
	static {
		DEFAULT = 0;
	}
	/**
	 * Returns the whole stack trace, with causes, as one string.
	 */
	public static String formatThrowable(final Throwable t) {
		return ExceptionsKt.stackTraceToString(t);
	}
}
