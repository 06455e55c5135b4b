/*
 * An error whose domain is "GMA". The factory a builds an AD_NOT_LOADED_ERROR for a placement,
 * putting the placement id into the message and passing the id, request id and message to the
 * superclass as arguments.
 */
package com.unity3d.scar.adapter.common;

public final class a_2 extends h_2 {
    public static a_2 a(y3.AdPlacement placement) {
        String message = String.format("Cannot show ad that is not loaded for placement %s", placement.placementId);
        Enum event = GMAEvent.AD_NOT_LOADED_ERROR;
        Object[] args = new Object[]{placement.placementId, placement.requestId, message};
        return new a_2(event, message, args);
    }

    @Override
    public final String getDomain() {
        return "GMA";
    }

    public a_2(Enum event, String message, Object[] args) {
        super(event, message, args);
    }
}
