package f2;

import kotlin.jvm.functions.Function1;

// WeChat pay of the phone-pay version: its app id and the payment waiting for WeChat's answer.
public final class d_2 {
    /**
     * Not read in this class.
     */
    public static String d = "";
    public static Function1<Boolean, Object> listener;

    private d_2() {
    }

    /**
     * The listener is cleared before it runs, so a second answer does nothing and the callback may
     * set a new one.
     */
    public static void b(boolean success) {
        Function1<Boolean, Object> pending = listener;
        listener = null;
        if (pending != null) {
            pending.invoke(success);
        }
    }
}
