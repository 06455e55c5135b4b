/*
 * An identity transformation that returns the input resource unchanged; one shared instance serves
 * all callers.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public final class NoOpTransformation implements Transformation {
    public static final NoOpTransformation instance = new NoOpTransformation();

    @Override
    public final Resource transform(Resource resource, Options options) {
        return resource;
    }
}
