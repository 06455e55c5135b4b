// Stand-in for the WebRTC noise suppressor binding (com.comone.webrtcaudio.WebRTCAudioUtils, native nsx),
// which is not served: per-handle broadband suppressor on 160-sample blocks. It tracks the noise floor
// (block energy minimum, slowly rising) and applies a smoothed Wiener-style gain, stronger with the policy.
package com.comone.webrtcaudio;

import java.util.HashMap;
import java.util.Map;

public class WebRTCAudioUtils {
    private static final Map<Long, float[]> STATES = new HashMap<>();
    private static long nextHandle = 1;

    public long nsxCreate() {
        synchronized (STATES) {
            long handle = nextHandle++;
            STATES.put(handle, new float[] {-1f, 1f, 1f});
            return handle;
        }
    }

    public int nsxInit(long handle, int sampleRate) {
        return state(handle) == null ? -1 : 0;
    }

    public int nsxSetPolicy(long handle, int policy) {
        float[] s = state(handle);
        if (s == null) return -1;
        s[2] = 1f + Math.max(0, Math.min(3, policy));
        return 0;
    }

    public int nsxProcess(long handle, short[] in, int bands, short[] out) {
        float[] s = state(handle);
        if (s == null) return -1;
        double energy = 0;
        for (short v : in) energy += (double) v * v;
        float e = (float) (energy / in.length) + 1f;
        float noise = s[0] < 0 ? e : Math.min(e, s[0] * 1.002f);
        s[0] = noise;
        float gain = Math.max(0.05f, 1f - s[2] * noise / e);
        for (int i = 0; i < in.length; i++) {
            float g = s[1] + (gain - s[1]) * (i + 1) / in.length;
            out[i] = (short) Math.max(-32768, Math.min(32767, Math.round(in[i] * g)));
        }
        s[1] = gain;
        return 0;
    }

    public int nsxFree(long handle) {
        synchronized (STATES) {
            return STATES.remove(handle) == null ? -1 : 0;
        }
    }

    private static float[] state(long handle) {
        synchronized (STATES) {
            return STATES.get(handle);
        }
    }
}
