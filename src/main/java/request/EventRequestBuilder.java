package request;

import event.EventBuilder;

public final class EventRequestBuilder extends EventBuilder {
    /**
     * Always passes the fixed value "func" to EventBuilder.
     */
    public EventRequestBuilder() {
        super("func");
    }
}
