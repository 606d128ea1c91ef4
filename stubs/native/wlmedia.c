/* Stands in for WlMedia's native player library (libwlmedia, FFmpeg-based): a plain JNI player with no
 * decoding and no sound. A prepared source plays for DURATION_SECONDS of wall time on a thread of its
 * own, which reports progress and the track's end through WlMedia's call* methods. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdlib.h>
#include <time.h>

#define DURATION_SECONDS 2.0
#define TICK_MILLIS 250

enum state { PREPARED, PLAYING, ENDED, STOPPED, FAILED };

struct player {
    int hashcode;
    jobject media;          /* global reference to the WlMedia, from prepare to release */
    enum state state;
    int paused;
    int thread_running;     /* a playback thread was started and not yet joined */
    pthread_t thread;
    pthread_cond_t wake;
    double position;        /* seconds played up to resumed_at */
    double resumed_at;      /* monotonic seconds when the clock last started */
    struct player *next;
};

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct player *players;

static double now_seconds(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static struct player *find(int hashcode)
{
    struct player *p;
    for (p = players; p != NULL; p = p->next) {
        if (p->hashcode == hashcode) {
            return p;
        }
    }
    return NULL;
}

static double played(struct player *p)
{
    double at = p->position;
    if (p->state == PLAYING && !p->paused) {
        at += now_seconds() - p->resumed_at;
    }
    return at < DURATION_SECONDS ? at : DURATION_SECONDS;
}

static void call(JNIEnv *env, jobject media, const char *name, const char *signature, ...)
{
    va_list args;
    jclass type = (*env)->GetObjectClass(env, media);
    jmethodID method = (*env)->GetMethodID(env, type, name, signature);
    (*env)->DeleteLocalRef(env, type);
    va_start(args, signature);
    (*env)->CallVoidMethodV(env, media, method, args);
    va_end(args);
}

/* Joins the playback thread after its state left PLAYING; runs on the thread that started it. */
static void join_playback(struct player *p)
{
    if (p->thread_running) {
        pthread_join(p->thread, NULL);
        p->thread_running = 0;
    }
}

static void end_playback(struct player *p)
{
    pthread_mutex_lock(&lock);
    p->state = STOPPED;
    pthread_cond_signal(&p->wake);
    pthread_mutex_unlock(&lock);
    join_playback(p);
}

/* The playback thread: a time tick every TICK_MILLIS while not paused, then callStop at the end. */
static void *play(void *arg)
{
    struct player *p = arg;
    JNIEnv *env;
    struct timespec until;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    pthread_mutex_lock(&lock);
    while (p->state == PLAYING) {
        if (!p->paused) {
            double at = played(p);
            call(env, p->media, "callTimeInfo", "(D)V", at);
            if (at >= DURATION_SECONDS) {
                p->state = ENDED;
                p->position = DURATION_SECONDS;
                if (!(*env)->ExceptionCheck(env)) {
                    call(env, p->media, "callStop", "()V");
                }
            }
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
            }
        }
        if (p->state == PLAYING) {
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_nsec += TICK_MILLIS * 1000000L;
            until.tv_sec += until.tv_nsec / 1000000000L;
            until.tv_nsec %= 1000000000L;
            pthread_cond_timedwait(&p->wake, &lock, &until);
        }
    }
    pthread_mutex_unlock(&lock);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void drop(JNIEnv *env, int hashcode)
{
    struct player **link;
    struct player *p = NULL;
    pthread_mutex_lock(&lock);
    for (link = &players; *link != NULL; link = &(*link)->next) {
        if ((*link)->hashcode == hashcode) {
            p = *link;
            *link = p->next;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    if (p != NULL) {
        end_playback(p);
        (*env)->DeleteGlobalRef(env, p->media);
        pthread_cond_destroy(&p->wake);
        free(p);
    }
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1prepared(JNIEnv *env, jobject media, jint hashcode, jstring source)
{
    const char *path = source != NULL ? (*env)->GetStringUTFChars(env, source, NULL) : NULL;
    int empty = path == NULL || path[0] == '\0';
    struct player *p;
    if (path != NULL) {
        (*env)->ReleaseStringUTFChars(env, source, path);
    }
    if (vm == NULL) {
        (*env)->GetJavaVM(env, &vm);
    }
    pthread_mutex_lock(&lock);
    p = find(hashcode);
    if (p == NULL) {
        p = calloc(1, sizeof *p);
        p->hashcode = hashcode;
        p->media = (*env)->NewGlobalRef(env, media);
        pthread_cond_init(&p->wake, NULL);
        p->next = players;
        players = p;
    }
    pthread_mutex_unlock(&lock);
    end_playback(p);
    pthread_mutex_lock(&lock);
    p->state = empty ? FAILED : PREPARED;
    p->paused = 0;
    p->position = 0;
    pthread_mutex_unlock(&lock);
    if (empty) {
        call(env, media, "callError", "(ILjava/lang/String;)V", 2001, (*env)->NewStringUTF(env, "source must not be empty"));
    } else {
        call(env, media, "callPrepared", "()V");
    }
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1start(JNIEnv *env, jobject media, jint hashcode)
{
    struct player *p;
    pthread_mutex_lock(&lock);
    p = find(hashcode);
    if (p != NULL && p->state == PREPARED) {
        p->state = PLAYING;
        p->paused = 0;
        p->resumed_at = now_seconds();
        p->thread_running = pthread_create(&p->thread, NULL, play, p) == 0;
    }
    pthread_mutex_unlock(&lock);
}

static void pause_or_resume(JNIEnv *env, jobject media, int hashcode, int pause)
{
    struct player *p;
    int playing;
    pthread_mutex_lock(&lock);
    p = find(hashcode);
    playing = p != NULL && p->state == PLAYING;
    if (playing && p->paused != pause) {
        p->position = played(p);
        p->resumed_at = now_seconds();
        p->paused = pause;
        pthread_cond_signal(&p->wake);
    }
    pthread_mutex_unlock(&lock);
    if (playing) {
        call(env, media, "callPause", "(Z)V", (jboolean) pause);
    }
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1pause(JNIEnv *env, jobject media, jint hashcode)
{
    pause_or_resume(env, media, hashcode, 1);
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1resume(JNIEnv *env, jobject media, jint hashcode)
{
    pause_or_resume(env, media, hashcode, 0);
}

/* -1: nothing prepared, so no stop-complete follows; 0: a stop-complete follows (or is on its way). */
JNIEXPORT jint JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1stop(JNIEnv *env, jobject media, jint hashcode, jboolean next)
{
    struct player *p;
    enum state was;
    pthread_mutex_lock(&lock);
    p = find(hashcode);
    was = p != NULL ? p->state : STOPPED;
    pthread_mutex_unlock(&lock);
    if (p == NULL) {
        return -1;
    }
    if (was != STOPPED) {
        end_playback(p);
        call(env, media, "callStopComplete", "()V");
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1release(JNIEnv *env, jobject media, jint hashcode, jboolean clearLastPicture)
{
    drop(env, hashcode);
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1destroy(JNIEnv *env, jobject media, jint hashcode)
{
    drop(env, hashcode);
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1seek(JNIEnv *env, jobject media, jint hashcode, jdouble seek_time)
{
    struct player *p;
    int seekable;
    pthread_mutex_lock(&lock);
    p = find(hashcode);
    seekable = p != NULL && (p->state == PREPARED || p->state == PLAYING);
    if (seekable) {
        p->position = seek_time < 0 ? 0 : seek_time > DURATION_SECONDS ? DURATION_SECONDS : seek_time;
        p->resumed_at = now_seconds();
    }
    pthread_mutex_unlock(&lock);
    if (seekable) {
        call(env, media, "callSeekComplete", "()V");
    }
}

JNIEXPORT jdouble JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1duradion(JNIEnv *env, jobject media, jint hashcode)
{
    struct player *p;
    double duration;
    pthread_mutex_lock(&lock);
    p = find(hashcode);
    duration = p != NULL && p->state != FAILED ? DURATION_SECONDS : 0;
    pthread_mutex_unlock(&lock);
    return duration;
}

/* No decoder: every buffer is refused, and there is never a picture. */
JNIEXPORT jint JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1putbuffersource(JNIEnv *env, jobject media, jint hashcode, jbyteArray buffer, jint length)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1width(JNIEnv *env, jobject media, jint hashcode)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1height(JNIEnv *env, jobject media, jint hashcode)
{
    return 0;
}

/* Accepted with nothing to apply them to: there is no sound and no picture. */
JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1volume(JNIEnv *env, jobject media, jint hashcode, jint volume, jboolean change_volume_pcmdata)
{
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1speed(JNIEnv *env, jobject media, jint hashcode, jfloat speed)
{
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1pitch(JNIEnv *env, jobject media, jint hashcode, jfloat pitch)
{
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1mute(JNIEnv *env, jobject media, jint hashcode, jint mute)
{
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1surface_1create(JNIEnv *env, jobject media, jint hashcode, jobject surface)
{
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1surface_1change(JNIEnv *env, jobject media, jint hashcode, jint width, jint height)
{
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1surface_1destroyed(JNIEnv *env, jobject media, jint hashcode)
{
}

JNIEXPORT void JNICALL Java_com_dorrolix_wlmedia_WlMedia_n_1videoscale(JNIEnv *env, jobject media, jint hashcode, jint w, jint h, jdouble scale)
{
}
