package app.errors;

import b0.f_2;

import java.util.Collections;
import java.util.IdentityHashMap;

import t.a_2;
import t.b;

public abstract class ErrorFormatter {

	public static final int DEFAULT;
	static {
		DEFAULT = 0;
		a_2.e = new f_2();
	}
	public static String formatThrowable(final Throwable t) {
		return a_2.c(new b(Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>()), t), "", false, false, a_2.a, a_2.b, a_2.c, a_2.f, a_2.g);
	}
}
