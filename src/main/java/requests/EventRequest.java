package requests;

import android.os.Bundle;

/**
 * The fields are typed Object, and the getters cast them back to String and Bundle.
 */
public final class EventRequest {
    public final Object name;
    public final Object params;

    public EventRequest(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return (String) name;
    }

    public Bundle getParams() {
        return (Bundle) params;
    }
}
