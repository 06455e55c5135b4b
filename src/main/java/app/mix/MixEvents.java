package app.mix;

/**
 * Declares no members, so implementing it requires nothing.
 */
public interface MixEvents {
}
