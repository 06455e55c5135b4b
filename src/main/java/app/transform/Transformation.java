/*
 * Converts one resource into another, given load options.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public interface Transformation {
    Resource transform(Resource input, Options options);
}
