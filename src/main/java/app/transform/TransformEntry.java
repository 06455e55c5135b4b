/*
 * An immutable record pairing an input class and an output class with the transformation that
 * converts between them.
 */
package app.transform;

public final class TransformEntry {
    public final Class inputType;
    public final Class outputType;
    public final Transformation transformation;

    public TransformEntry(Class inputType, Class outputType, Transformation transformation) {
        this.inputType = inputType;
        this.outputType = outputType;
        this.transformation = transformation;
    }
}
