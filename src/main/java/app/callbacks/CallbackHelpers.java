/*
 * Static helpers with no shared state. They build a BillingResult from a code and message,
 * concatenate strings, produce one-element provider iterators, and throw ClassCastException for a
 * non-null value.
 */
package app.callbacks;

import com.android.billingclient.api.BillingResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import okio.Path;

import service.ServiceProvider;

import serviceimpl.AltServiceProvider;
import serviceimpl.DefaultServiceProvider;

import spi.ProviderSpi;

import values.OptionalValue;

/**
 * Small shared helpers.
 */
public abstract class CallbackHelpers {

    /**
     * Builds the result through the billing library's builder, so callers can make a BillingResult
     * with any response code and debug message.
     */
    public static BillingResult createBillingResult(int code, String message) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(code);
        builder.setDebugMessage(message);
        return builder.build();
    }


    /**
     * Uses the runtime class of receiver, so an Integer gives "java.lang.Integer" followed by
     * suffix; a null receiver throws NullPointerException.
     */
    public static String classNameWithSuffix(Number receiver, String suffix) {
        return receiver.getClass().getName().concat(suffix);
    }


    public static String appendPath(String prefix, Path pathInfo) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(pathInfo);
        return sb.toString();
    }


    /**
     * Returns an iterator over a fixed list holding one new DefaultServiceProvider; any Throwable
     * raised while building it is rethrown as ServiceConfigurationError with the same message and
     * cause.
     */
    public static Iterator createServiceIterator() {
        try {
            List unsafeServicePool = Arrays.asList(
                new ServiceProvider[]{new DefaultServiceProvider()}
            );
            return unsafeServicePool.iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    /**
     * Always throws, whatever obj is; the argument is never inspected.
     */
    public static void failCast(Object obj) {
        throw new ClassCastException();
    }

    /**
     * Only null passes; any non-null value ends in ClassCastException through failCast.
     */
    public static void rejectNonNull(OptionalValue optionalValue) {
        if (null != optionalValue) {
            failCast(optionalValue);
        }
    }

    /**
     * Same pattern as createServiceIterator, but the single element is a new AltServiceProvider
     * typed as ProviderSpi.
     */
    public static Iterator createAltServiceIterator() {
        try {
            List unsafeServicePool = Arrays.asList(
                new ProviderSpi[]{new AltServiceProvider()}
            );
            return unsafeServicePool.iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }
}
