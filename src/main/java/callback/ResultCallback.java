package callback;

import kotlin.jvm.functions.Function1;

public interface ResultCallback extends Function1<Object, Object> {
    @Override
    Object invoke(Object value);
}
