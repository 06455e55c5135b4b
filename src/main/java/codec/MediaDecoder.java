package codec;

/**
 * A final class with no members. It holds no state or behavior and cannot be subclassed.
 */
public final class MediaDecoder {
}
