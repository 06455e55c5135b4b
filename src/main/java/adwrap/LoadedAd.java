package adwrap;

/**
 * Empty base type, so loaded ads of any kind can share one registry map.
 */
public class LoadedAd {
}
