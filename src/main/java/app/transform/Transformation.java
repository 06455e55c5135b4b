package app.transform;

import resource.LabelTouchListener;

import load.TransformParams;

public interface Transformation {
    LabelTouchListener transform(LabelTouchListener input, TransformParams options);
}
