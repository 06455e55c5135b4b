package app.task;

import java.util.UUID;

public final class IdGenerator {
    /**
     * A random UUID as 32 hex characters, with the dashes removed.
     */
    public String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
