package ads;

import com.dorvirix.mediation.sdk.distribution.BaseAdapter;

import java.util.LinkedHashMap;

public final class AdCache {
    /**
     * LinkedHashMap keeps the adapters in the order their keys were first put in.
     */
    public final LinkedHashMap<String, BaseAdapter> adapters = new LinkedHashMap<>();
}
