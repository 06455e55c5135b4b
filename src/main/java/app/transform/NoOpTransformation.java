package app.transform;

import resource.LabelTouchListener;

import load.TransformParams;

public final class NoOpTransformation implements Transformation {
    public static final NoOpTransformation instance = new NoOpTransformation();

    @Override
    public final LabelTouchListener transform(LabelTouchListener resource, TransformParams options) {
        return resource;
    }
}
