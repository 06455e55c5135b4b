package com.dorvirix.mediation.sdk.distribution;

// state of one ad placement's load: 2 = loaded, 4 = failed (code and message say why)
public final class PostState {
    public int state;
    public int code;
    public String message;
    public BaseAdapter adapter;
}
