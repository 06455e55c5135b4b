/*
 * Holds a name, its sample array and a peak level.
 */
package waveform;

final public class WaveformData {
    public String name;
    public short[] samples;
    public short peak;
}
