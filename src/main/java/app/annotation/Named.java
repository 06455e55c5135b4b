package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at run time so the name can be read through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
    /**
     * Required: every use of the annotation must supply a name.
     */
    String name();
}
