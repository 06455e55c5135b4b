/*
 * Stand-in for the maker's own "soundfx" effects library (libsoundfx.so, com.welnedor.soundfx.SoundFX),
 * which is not available. It keeps the effect chain exactly as the app builds it (init, insert, remove,
 * swap, update, updateAp, clear, clearEffects, flush), but applies no effect: process() passes the audio
 * through unchanged.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int index; char *key; char *value; } Param;
typedef struct { int type; int enabled; int count; Param *params; } Fx;
typedef struct { int rate; int count; Fx *chain; Fx ap; } Chain;

static void free_params(Fx *fx) {
    for (int i = 0; i < fx->count; i++) { free(fx->params[i].key); free(fx->params[i].value); }
    free(fx->params);
    fx->params = NULL;
    fx->count = 0;
}

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void read_params(JNIEnv *env, Fx *fx, jobjectArray values, jint len) {
    free_params(fx);
    if (values == NULL || len <= 0) return;
    jclass cls = (*env)->FindClass(env, "com/welnedor/soundfx/config/SoundFXParamValue");
    jmethodID getIndex = (*env)->GetMethodID(env, cls, "getIndexWithKey", "()I");
    jmethodID getKey = (*env)->GetMethodID(env, cls, "getKey", "()Ljava/lang/String;");
    jmethodID getValue = (*env)->GetMethodID(env, cls, "getValue", "()Ljava/lang/String;");
    fx->params = calloc(len, sizeof(Param));
    for (int i = 0; i < len; i++) {
        jobject v = (*env)->GetObjectArrayElement(env, values, i);
        if (v == NULL) continue;
        Param *p = &fx->params[fx->count++];
        p->index = (*env)->CallIntMethod(env, v, getIndex);
        jstring k = (*env)->CallObjectMethod(env, v, getKey);
        jstring s = (*env)->CallObjectMethod(env, v, getValue);
        p->key = copy_string(env, k);
        p->value = copy_string(env, s);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, s);
        (*env)->DeleteLocalRef(env, v);
    }
}

#define CHAIN ((Chain *) (intptr_t) handle)

JNIEXPORT jlong JNICALL Java_com_welnedor_soundfx_SoundFX_init(JNIEnv *env, jobject self, jint rate) {
    Chain *c = calloc(1, sizeof(Chain));
    c->rate = rate;
    return (jlong) (intptr_t) c;
}

JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_insert(JNIEnv *env, jobject self, jlong handle, jint index,
                                                               jint type, jobjectArray values, jint len) {
    Chain *c = CHAIN;
    if (c == NULL || index < 0 || index > c->count) return -1;
    c->chain = realloc(c->chain, (c->count + 1) * sizeof(Fx));
    memmove(&c->chain[index + 1], &c->chain[index], (c->count - index) * sizeof(Fx));
    Fx *fx = &c->chain[index];
    memset(fx, 0, sizeof(Fx));
    fx->type = type;
    fx->enabled = 1;
    read_params(env, fx, values, len);
    c->count++;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_remove(JNIEnv *env, jobject self, jlong handle, jint index) {
    Chain *c = CHAIN;
    if (c == NULL || index < 0 || index >= c->count) return -1;
    free_params(&c->chain[index]);
    memmove(&c->chain[index], &c->chain[index + 1], (c->count - index - 1) * sizeof(Fx));
    c->count--;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_clearEffects(JNIEnv *env, jobject self, jlong handle) {
    Chain *c = CHAIN;
    if (c == NULL) return -1;
    for (int i = 0; i < c->count; i++) free_params(&c->chain[i]);
    free(c->chain);
    c->chain = NULL;
    c->count = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_clear(JNIEnv *env, jobject self, jlong handle) {
    Chain *c = CHAIN;
    if (c == NULL) return -1;
    Java_com_welnedor_soundfx_SoundFX_clearEffects(env, self, handle);
    free_params(&c->ap);
    free(c);
    return 0;
}

/* Moves the effect at index1 to index2, as the app moves it in its list. */
JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_swap(JNIEnv *env, jobject self, jlong handle, jint index1, jint index2) {
    Chain *c = CHAIN;
    if (c == NULL || index1 < 0 || index2 < 0 || index1 >= c->count || index2 >= c->count) return -1;
    Fx moved = c->chain[index1];
    if (index1 < index2) memmove(&c->chain[index1], &c->chain[index1 + 1], (index2 - index1) * sizeof(Fx));
    else memmove(&c->chain[index2 + 1], &c->chain[index2], (index1 - index2) * sizeof(Fx));
    c->chain[index2] = moved;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_update(JNIEnv *env, jobject self, jlong handle, jint index,
                                                               jboolean enabled, jobjectArray values, jint len) {
    Chain *c = CHAIN;
    if (c == NULL || index < 0 || index >= c->count) return -1;
    c->chain[index].enabled = enabled;
    read_params(env, &c->chain[index], values, len);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_updateAp(JNIEnv *env, jobject self, jlong handle,
                                                                 jboolean enabled, jobjectArray values, jint len) {
    Chain *c = CHAIN;
    if (c == NULL) return -1;
    c->ap.enabled = enabled;
    read_params(env, &c->ap, values, len);
    return 0;
}

/* Copies the last argument's number of samples from in to out (SoundFxProcessor passes 0, sampleCount). */
JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_process(JNIEnv *env, jobject self, jlong handle, jfloatArray in,
                                                                jfloatArray out, jint size, jint count) {
    if (CHAIN == NULL) return 0;
    jsize n = (*env)->GetArrayLength(env, in);
    if ((*env)->GetArrayLength(env, out) < n) n = (*env)->GetArrayLength(env, out);
    if (count < n) n = count;
    if (n <= 0) return 0;
    jfloat *buffer = (*env)->GetFloatArrayElements(env, in, NULL);
    (*env)->SetFloatArrayRegion(env, out, 0, n, buffer);
    (*env)->ReleaseFloatArrayElements(env, in, buffer, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_welnedor_soundfx_SoundFX_flush(JNIEnv *env, jobject self, jlong handle) {
    return CHAIN == NULL ? -1 : 0;
}
