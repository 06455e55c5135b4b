/*
 * Stand-in for the app's native "synth-lib" (FluidSynth built for Android), which is not in the tree.
 * Implements the native methods of com.evvivel.midi_fluidsynth.SoundFontPlayer (live notes of the
 * keyboard and piano roll) and com.evvivel.midi_fluidsynth.data.MidiDecoder (rendering a chapter's
 * notes to interleaved s16le PCM) on Debian's libfluidsynth (package libfluidsynth-dev).
 * The app's own sound font assets are not in the tree either: a sound font path that does not exist
 * is looked up by its file name in Debian's sound font folder (package fluid-soundfont-gm).
 */
#include <jni.h>
#include <fluidsynth.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define SF2_DIR "/usr/share/sounds/sf2/"

static const char *resolve_sf2(const char *path, char *buf, size_t size)
{
    if (access(path, R_OK) == 0)
        return path;
    const char *base = strrchr(path, '/');
    snprintf(buf, size, "%s%s", SF2_DIR, base ? base + 1 : path);
    return buf;
}

static int load_sf2(fluid_synth_t *synth, const char *path)
{
    char buf[1024];
    return fluid_synth_sfload(synth, resolve_sf2(path, buf, sizeof buf), 1);
}

/* ---- SoundFontPlayer: one live synth with an audio output when the machine has one ---- */

static fluid_settings_t *player_settings;
static fluid_synth_t *player_synth;
static fluid_audio_driver_t *player_driver;
static int player_sfid = -1;
static char player_sf_path[1024];

JNIEXPORT jboolean JNICALL
Java_com_evvivel_midi_1fluidsynth_SoundFontPlayer_nativeInitialize(JNIEnv *env, jobject self, jint rate)
{
    if (player_synth)
        return JNI_TRUE;
    player_settings = new_fluid_settings();
    fluid_settings_setnum(player_settings, "synth.sample-rate", rate);
    fluid_settings_setint(player_settings, "synth.dynamic-sample-loading", 1);
    fluid_settings_setstr(player_settings, "audio.driver", "alsa");
    player_synth = new_fluid_synth(player_settings);
    if (!player_synth)
        return JNI_FALSE;
    player_driver = new_fluid_audio_driver(player_settings, player_synth);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_evvivel_midi_1fluidsynth_SoundFontPlayer_nativeChangeInstrument(JNIEnv *env, jobject self,
        jint bank, jint program, jstring jpath)
{
    if (!player_synth)
        return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (player_sfid < 0 || strcmp(path, player_sf_path) != 0) {
        if (player_sfid >= 0)
            fluid_synth_sfunload(player_synth, player_sfid, 1);
        player_sfid = load_sf2(player_synth, path);
        snprintf(player_sf_path, sizeof player_sf_path, "%s", player_sfid >= 0 ? path : "");
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (player_sfid < 0)
        return JNI_FALSE;
    return fluid_synth_program_select(player_synth, 0, player_sfid, bank, program) == FLUID_OK;
}

JNIEXPORT jboolean JNICALL
Java_com_evvivel_midi_1fluidsynth_SoundFontPlayer_nativePlayNote(JNIEnv *env, jobject self,
        jint channel, jint note, jint velocity)
{
    return player_synth && fluid_synth_noteon(player_synth, channel, note, velocity) == FLUID_OK;
}

JNIEXPORT jboolean JNICALL
Java_com_evvivel_midi_1fluidsynth_SoundFontPlayer_nativeStopNote(JNIEnv *env, jobject self, jint channel, jint note)
{
    return player_synth && fluid_synth_noteoff(player_synth, channel, note) == FLUID_OK;
}

/* ---- MidiDecoder: offline rendering of a chapter's notes ---- */

typedef struct { long long start, end; int key, vel; } note_t;
typedef struct { long long frame; int on, key, vel; } event_t;

typedef struct {
    fluid_settings_t *settings;
    fluid_synth_t *synth;
    int rate, channels, sfid;
    note_t *notes;
    int note_count;
    event_t *events;
    int event_count, next;
    long long pos;
    float *pcm;
    int pcm_frames;
} decoder_t;

static int event_cmp(const void *a, const void *b)
{
    const event_t *x = a, *y = b;
    if (x->frame != y->frame)
        return x->frame < y->frame ? -1 : 1;
    return x->on - y->on;
}

JNIEXPORT jlong JNICALL
Java_com_evvivel_midi_1fluidsynth_data_MidiDecoder_init(JNIEnv *env, jobject self, jint rate, jint channels, jint size)
{
    decoder_t *d = calloc(1, sizeof *d);
    d->rate = rate;
    d->channels = channels;
    d->sfid = -1;
    d->settings = new_fluid_settings();
    fluid_settings_setnum(d->settings, "synth.sample-rate", rate);
    fluid_settings_setint(d->settings, "synth.dynamic-sample-loading", 1);
    d->synth = new_fluid_synth(d->settings);
    if (!d->synth) {
        delete_fluid_settings(d->settings);
        free(d);
        return 0;
    }
    return (jlong) (intptr_t) d;
}

static void seek_frames(decoder_t *d, long long frame)
{
    fluid_synth_all_sounds_off(d->synth, -1);
    d->pos = frame;
    d->next = 0;
    while (d->next < d->event_count && d->events[d->next].frame < frame)
        d->next++;
    for (int i = 0; i < d->note_count; i++) {
        note_t *n = &d->notes[i];
        if (n->start < frame && n->end > frame)
            fluid_synth_noteon(d->synth, 0, n->key, n->vel);
    }
}

JNIEXPORT jint JNICALL
Java_com_evvivel_midi_1fluidsynth_data_MidiDecoder_setData(JNIEnv *env, jobject self, jlong handle,
        jbyte bank, jbyte program, jstring jpath, jobject list, jint startMs, jint durationMs)
{
    decoder_t *d = (decoder_t *) (intptr_t) handle;
    if (!d)
        return -1;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (d->sfid >= 0)
        fluid_synth_sfunload(d->synth, d->sfid, 1);
    d->sfid = load_sf2(d->synth, path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (d->sfid < 0)
        return -1;
    fluid_synth_program_select(d->synth, 0, d->sfid, bank, program);

    jclass listClass = (*env)->GetObjectClass(env, list);
    jmethodID size = (*env)->GetMethodID(env, listClass, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    jclass noteClass = (*env)->FindClass(env, "com/evvivel/midi_fluidsynth/data/Note");
    jmethodID getNode = (*env)->GetMethodID(env, noteClass, "getNode", "()B");
    jmethodID getVelocity = (*env)->GetMethodID(env, noteClass, "getVelocity", "()B");
    jmethodID getStart = (*env)->GetMethodID(env, noteClass, "getStartOffsetMs", "()I");
    jmethodID getDuration = (*env)->GetMethodID(env, noteClass, "getDurationMs", "()I");
    int count = (*env)->CallIntMethod(env, list, size);

    free(d->notes);
    free(d->events);
    d->notes = calloc(count ? count : 1, sizeof(note_t));
    d->events = calloc(count ? 2 * count : 1, sizeof(event_t));
    d->note_count = 0;
    d->event_count = 0;
    long long windowEnd = (long long) startMs + durationMs;
    for (int i = 0; i < count; i++) {
        jobject note = (*env)->CallObjectMethod(env, list, get, i);
        int key = (*env)->CallByteMethod(env, note, getNode) & 0x7f;
        int vel = (*env)->CallByteMethod(env, note, getVelocity) & 0x7f;
        long long start = (*env)->CallIntMethod(env, note, getStart);
        long long end = start + (*env)->CallIntMethod(env, note, getDuration);
        (*env)->DeleteLocalRef(env, note);
        /* only notes that start inside the chapter's window sound, and none beyond its end */
        if (start < startMs || start >= windowEnd)
            continue;
        if (end > windowEnd)
            end = windowEnd;
        note_t *n = &d->notes[d->note_count++];
        n->start = start * d->rate / 1000;
        n->end = end * d->rate / 1000;
        n->key = key;
        n->vel = vel ? vel : 100;
        d->events[d->event_count++] = (event_t) { n->start, 1, key, n->vel };
        d->events[d->event_count++] = (event_t) { n->end, 0, key, 0 };
    }
    qsort(d->events, d->event_count, sizeof(event_t), event_cmp);
    seek_frames(d, (long long) startMs * d->rate / 1000);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_evvivel_midi_1fluidsynth_data_MidiDecoder_seekTo(JNIEnv *env, jobject self, jlong handle, jint positionMs)
{
    decoder_t *d = (decoder_t *) (intptr_t) handle;
    if (!d)
        return -1;
    seek_frames(d, (long long) positionMs * d->rate / 1000);
    return 0;
}

static short to_s16(float v)
{
    v *= 32767.0f;
    return (short) (v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : v);
}

static void render(decoder_t *d, short *out, int frames)
{
    if (d->pcm_frames < frames) {
        free(d->pcm);
        d->pcm = malloc(sizeof(float) * 2 * frames);
        d->pcm_frames = frames;
    }
    float *pcm = d->pcm;
    fluid_synth_write_float(d->synth, frames, pcm, 0, 2, pcm, 1, 2);
    for (int i = 0; i < frames; i++) {
        if (d->channels == 2) {
            out[2 * i] = to_s16(pcm[2 * i]);
            out[2 * i + 1] = to_s16(pcm[2 * i + 1]);
        } else {
            out[i] = to_s16((pcm[2 * i] + pcm[2 * i + 1]) / 2);
        }
    }
}

JNIEXPORT jint JNICALL
Java_com_evvivel_midi_1fluidsynth_data_MidiDecoder_read(JNIEnv *env, jobject self, jlong handle, jbyteArray buffer)
{
    decoder_t *d = (decoder_t *) (intptr_t) handle;
    if (!d)
        return -1;
    int length = (*env)->GetArrayLength(env, buffer);
    int frames = length / (2 * d->channels);
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    short *out = (short *) bytes;
    int done = 0;
    while (done < frames) {
        int chunk = frames - done;
        while (d->next < d->event_count && d->events[d->next].frame <= d->pos) {
            event_t *e = &d->events[d->next++];
            if (e->on)
                fluid_synth_noteon(d->synth, 0, e->key, e->vel);
            else
                fluid_synth_noteoff(d->synth, 0, e->key);
        }
        if (d->next < d->event_count && d->events[d->next].frame - d->pos < chunk)
            chunk = (int) (d->events[d->next].frame - d->pos);
        render(d, out + done * d->channels, chunk);
        done += chunk;
        d->pos += chunk;
    }
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
    return frames * 2 * d->channels;
}

JNIEXPORT jint JNICALL
Java_com_evvivel_midi_1fluidsynth_data_MidiDecoder_close(JNIEnv *env, jobject self, jlong handle)
{
    decoder_t *d = (decoder_t *) (intptr_t) handle;
    if (!d)
        return -1;
    delete_fluid_synth(d->synth);
    delete_fluid_settings(d->settings);
    free(d->notes);
    free(d->events);
    free(d->pcm);
    free(d);
    return 0;
}
