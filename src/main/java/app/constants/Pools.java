package app.constants;

import a1.c_2;

public abstract class Pools {
    /**
     * One instance, built once at class load and shared by all readers.
     */
    public final static c_2 SHARED = new c_2(2);
}
