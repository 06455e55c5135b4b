package app.mix;

/**
 * Declares no members; implementers need add nothing.
 */
public interface EditHost {
}
