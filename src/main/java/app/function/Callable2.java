package app.function;

import kotlin.jvm.functions.Function0;

/**
 * Adds no members to Function0, so it is invoked like any no-argument function.
 */
public interface Callable2 extends Function0 {
}
