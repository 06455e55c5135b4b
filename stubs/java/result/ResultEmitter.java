// Stand-in for an ad SDK helper (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package result;

import java.io.Serializable;

public class ResultEmitter {
    public static void emit(ResultEmitter emitter, Serializable value) {
    }
}
