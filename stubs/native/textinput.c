/*
 * Stand-in for the text-input engine's native libraries (libtextinput.so with libblmc, libsentry,
 * libprediction and libthai), which are not to be had. It implements the JNI functions that
 * com.melrizo.textinput.TextInputAPI declares, plainly:
 *
 * - A model handle is a pointer to a struct Model. It keeps every field parameter the setters
 *   pass, the user model (words the user picked, with counts), the trigger words and the
 *   marketing model (trigger words the user picked, with the time), and the swipe key layouts.
 * - The language pack is the folder <packs>/<Language.name>/ (the folder TextInputAPI validates)
 *   with words.txt: one word a line, "word<TAB>count", and checksums ("file<TAB>CRC32 in decimal").
 *   The Language's name is read from the Java enum through JNI, by its value. LoadMode
 *   WITH_MODEL and DEFAULT_VALUES read the word list (the pack holds nothing else to default),
 *   NO_MODEL reads none; only WITH_MODEL fails without it.
 * - Completions are the pack's and the user model's words that start with the typed word (letter
 *   case ignored, ASCII), most frequent first; when none does, words one edit away. A picked word
 *   (UserAction WORD_SELECTION) is learned into the user model. Swipe candidates are the words
 *   whose letter keys the path passes in order; the layout lists the centres of the keys 'a'..'z'
 *   in that order.
 * - The user model is kept in <um>/<Language.name>.user and the marketing model in
 *   <um>/<Language.name>.mm ("word<TAB>epoch milliseconds"), written by flushUserModel.
 *
 * Built by build.sh with gcc; the JNI headers come from the JDK.
 */
#define _GNU_SOURCE
#include <jni.h>

#include <ctype.h>
#include <limits.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define MAX_WORD 64
#define MAX_RESULTS 5
#define LAYOUT_KEYS 26

/* TextInputAPI.LoadMode values */
#define MODE_NO_MODEL 1
#define MODE_WITH_MODEL 2
/* TextInputAPI.UserAction values */
#define ACTION_WORD_SELECTION 1
/* Completions.AutoCompleteMode values */
#define AC_DO_NOTHING 1
#define AC_REPLACE 2
/* TextInputAPI.ShiftState values */
#define SHIFT_CAPS_LOCK 3

typedef struct {
    char *word;
    long count;
} Entry;

typedef struct {
    Entry *items;
    int size;
    int cap;
} EntryList;

typedef struct {
    int x, y;
} Point;

typedef struct {
    pthread_mutex_t lock;
    int language;
    char name[128];
    char umDir[PATH_MAX];
    EntryList dict;      /* the pack's word list */
    EntryList user;      /* words the user picked */
    EntryList triggers;  /* trigger words (count unused) */
    EntryList marketing; /* picked trigger words, count = epoch ms */
    Point layout[2][LAYOUT_KEYS];
    int layoutSize[2];
    int numSwipeCandidates;
    char *viewText;
    /* field parameters */
    int shiftState;
    int informalMode, blockSwearWords, allowSpaceMutation, autoSpacing, nextWordPrediction;
    int autoPunctuation, autoCorrect, autoCompleteOff, asIsMode, autoCapitalization, nonAggressiveComplete;
} Model;

/* ------------------------------------------------------------------ word lists */

static void list_add(EntryList *l, const char *word, long count) {
    if (l->size == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 64;
        l->items = realloc(l->items, sizeof(Entry) * l->cap);
    }
    l->items[l->size].word = strdup(word);
    l->items[l->size].count = count;
    l->size++;
}

static void list_clear(EntryList *l) {
    for (int i = 0; i < l->size; i++) free(l->items[i].word);
    l->size = 0;
}

static void list_free(EntryList *l) {
    list_clear(l);
    free(l->items);
    l->items = NULL;
    l->cap = 0;
}

static int list_find(const EntryList *l, const char *word) {
    for (int i = 0; i < l->size; i++)
        if (strcasecmp(l->items[i].word, word) == 0) return i;
    return -1;
}

/* Reads "word<TAB>count" lines; a line without a count counts 1. Returns -1 if the file can't be opened. */
static int list_load(EntryList *l, const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return -1;
    char line[512];
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        if (!line[0]) continue;
        char *tab = strchr(line, '\t');
        long count = 1;
        if (tab) {
            *tab = 0;
            count = strtol(tab + 1, NULL, 10);
        }
        if (line[0] && strlen(line) < MAX_WORD) list_add(l, line, count);
    }
    fclose(f);
    return l->size;
}

static int list_save(const EntryList *l, const char *path) {
    if (l->size == 0) {
        unlink(path);
        return 1;
    }
    FILE *f = fopen(path, "w");
    if (!f) return 0;
    for (int i = 0; i < l->size; i++) fprintf(f, "%s\t%ld\n", l->items[i].word, l->items[i].count);
    fclose(f);
    return 1;
}

/* ------------------------------------------------------------------ JNI helpers */

static Model *M(jlong handle) { return (Model *) (intptr_t) handle; }

/* Language.name of the enum constant whose value is `value`, as TextInputAPI names the pack folder. */
static int language_name(JNIEnv *env, jint value, char *out, size_t n) {
    jclass cls = (*env)->FindClass(env, "com/melrizo/textinput/Language");
    if (!cls) return 0;
    jmethodID values = (*env)->GetStaticMethodID(env, cls, "values", "()[Lcom/melrizo/textinput/Language;");
    jfieldID valueField = (*env)->GetFieldID(env, cls, "value", "I");
    jfieldID nameField = (*env)->GetFieldID(env, cls, "name", "Ljava/lang/String;");
    jobjectArray all = (jobjectArray) (*env)->CallStaticObjectMethod(env, cls, values);
    int found = 0;
    jsize count = (*env)->GetArrayLength(env, all);
    for (jsize i = 0; i < count && !found; i++) {
        jobject lang = (*env)->GetObjectArrayElement(env, all, i);
        if ((*env)->GetIntField(env, lang, valueField) == value) {
            jstring name = (jstring) (*env)->GetObjectField(env, lang, nameField);
            const char *s = (*env)->GetStringUTFChars(env, name, NULL);
            snprintf(out, n, "%s", s);
            (*env)->ReleaseStringUTFChars(env, name, s);
            found = 1;
        }
        (*env)->DeleteLocalRef(env, lang);
    }
    return found;
}

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void join_path(char *out, size_t n, const char *dir, const char *name, const char *ext) {
    size_t len = strlen(dir);
    snprintf(out, n, "%s%s%s%s", dir, (len && dir[len - 1] == '/') ? "" : "/", name, ext);
}

static long now_millis(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long) tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

/* ------------------------------------------------------------------ completions */

typedef struct {
    const char *word;
    double score;
} Candidate;

static void add_candidate(Candidate *best, int *n, int max, const char *word, double score) {
    for (int i = 0; i < *n; i++) {
        if (strcasecmp(best[i].word, word) == 0) {
            if (score > best[i].score) best[i].score = score;
            return;
        }
    }
    int pos;
    if (*n < max) {
        pos = (*n)++;
    } else {
        if (best[max - 1].score >= score) return;
        pos = max - 1;
    }
    best[pos].word = word;
    best[pos].score = score;
    while (pos > 0 && best[pos].score > best[pos - 1].score) {
        Candidate t = best[pos];
        best[pos] = best[pos - 1];
        best[pos - 1] = t;
        pos--;
    }
}

static int starts_with_ci(const char *word, const char *prefix) {
    return strncasecmp(word, prefix, strlen(prefix)) == 0;
}

/* 1 when a and b are one insertion, deletion, substitution or adjacent swap apart (letter case ignored). */
static int one_edit(const char *a, const char *b) {
    size_t la = strlen(a), lb = strlen(b);
    if (la > lb + 1 || lb > la + 1) return 0;
    size_t i = 0;
    while (i < la && i < lb && tolower((unsigned char) a[i]) == tolower((unsigned char) b[i])) i++;
    if (i == la && i == lb) return 0;
    if (la == lb) {
        if (strcasecmp(a + i + 1, b + i + 1) == 0) return 1;
        return i + 1 < la && tolower((unsigned char) a[i]) == tolower((unsigned char) b[i + 1])
               && tolower((unsigned char) a[i + 1]) == tolower((unsigned char) b[i])
               && strcasecmp(a + i + 2, b + i + 2) == 0;
    }
    return la > lb ? strcasecmp(a + i + 1, b + i) == 0 : strcasecmp(a + i, b + i + 1) == 0;
}

/* Score of a word: its corpus count, user picks counting far more. */
static double word_score(Model *m, const char *word, long dictCount) {
    int u = list_find(&m->user, word);
    return (double) dictCount + (u >= 0 ? (double) m->user.items[u].count * 100000.0 : 0.0);
}

static int collect(Model *m, const char *typed, Candidate *best, int max, int corrections) {
    int n = 0;
    EntryList *lists[2] = {&m->dict, &m->user};
    for (int l = 0; l < 2; l++) {
        for (int i = 0; i < lists[l]->size; i++) {
            Entry *e = &lists[l]->items[i];
            int match = corrections ? one_edit(e->word, typed) : starts_with_ci(e->word, typed);
            if (match) add_candidate(best, &n, max, e->word, word_score(m, e->word, l == 0 ? e->count : 0));
        }
    }
    return n;
}

/* Gives the candidate the letter case of what was typed. */
static void apply_case(const char *typed, const char *word, char *out, size_t n, int capsLock) {
    snprintf(out, n, "%s", word);
    size_t len = strlen(typed);
    int allUpper = len > 1 || capsLock;
    for (size_t i = 0; i < len; i++)
        if (!isupper((unsigned char) typed[i])) allUpper = 0;
    if (capsLock) allUpper = 1;
    if (allUpper) {
        for (char *p = out; *p; p++) *p = (char) toupper((unsigned char) *p);
    } else if (len && isupper((unsigned char) typed[0])) {
        out[0] = (char) toupper((unsigned char) out[0]);
    }
}

static jobject new_completions(JNIEnv *env, jclass *clsOut) {
    jclass cls = (*env)->FindClass(env, "com/melrizo/textinput/Completions");
    *clsOut = cls;
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static void call_int(JNIEnv *env, jclass cls, jobject o, const char *name, jint v) {
    (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, cls, name, "(I)V"), v);
}

static void call_bool(JNIEnv *env, jclass cls, jobject o, const char *name, int v) {
    (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, cls, name, "(Z)V"), (jboolean) (v ? JNI_TRUE : JNI_FALSE));
}

static void call_str(JNIEnv *env, jclass cls, jobject o, const char *name, const char *v) {
    jstring s = (*env)->NewStringUTF(env, v);
    (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, cls, name, "(Ljava/lang/String;)V"), s);
    (*env)->DeleteLocalRef(env, s);
}

static void add_word(JNIEnv *env, jclass cls, jobject o, const char *word) {
    jstring s = (*env)->NewStringUTF(env, word);
    (*env)->CallBooleanMethod(env, o, (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z"), s);
    (*env)->DeleteLocalRef(env, s);
}

static void learn(Model *m, const char *word) {
    if (!word[0] || strlen(word) >= MAX_WORD) return;
    int i = list_find(&m->user, word);
    if (i >= 0) m->user.items[i].count++;
    else list_add(&m->user, word, 1);
    if (list_find(&m->triggers, word) >= 0) list_add(&m->marketing, word, now_millis());
}

/* ------------------------------------------------------------------ JNI: model life */

#define FN(name) Java_com_melrizo_textinput_TextInputAPI_##name

JNIEXPORT jlong JNICALL FN(loadPredictionAPI)(JNIEnv *env, jclass c, jstring packs, jstring um, jint language, jint mode) {
    Model *m = calloc(1, sizeof(Model));
    pthread_mutex_init(&m->lock, NULL);
    m->language = language;
    m->numSwipeCandidates = MAX_RESULTS;
    m->autoSpacing = m->autoPunctuation = m->nextWordPrediction = m->autoCorrect = 1;
    m->autoCompleteOff = m->autoCapitalization = m->nonAggressiveComplete = m->allowSpaceMutation = 1;
    m->shiftState = 1;
    m->viewText = strdup("");
    if (!language_name(env, language, m->name, sizeof m->name)) snprintf(m->name, sizeof m->name, "%d", language);
    char *packDir = dup_jstring(env, packs);
    char *umDir = dup_jstring(env, um);
    snprintf(m->umDir, sizeof m->umDir, "%s", umDir);
    char path[PATH_MAX];
    int ok = 1;
    if (mode != MODE_NO_MODEL) {
        char folder[PATH_MAX];
        join_path(folder, sizeof folder, packDir, m->name, "");
        join_path(path, sizeof path, folder, "words.txt", "");
        /* defaults need no pack; the pack's model must load */
        ok = list_load(&m->dict, path) > 0 || mode != MODE_WITH_MODEL;
    }
    join_path(path, sizeof path, m->umDir, m->name, ".user");
    list_load(&m->user, path);
    join_path(path, sizeof path, m->umDir, m->name, ".mm");
    list_load(&m->marketing, path);
    free(packDir);
    free(umDir);
    if (!ok) {
        list_free(&m->dict);
        list_free(&m->user);
        list_free(&m->marketing);
        free(m->viewText);
        free(m);
        return 0;
    }
    return (jlong) (intptr_t) m;
}

static void save_models(Model *m) {
    char path[PATH_MAX];
    mkdir(m->umDir, 0700);
    join_path(path, sizeof path, m->umDir, m->name, ".user");
    list_save(&m->user, path);
    join_path(path, sizeof path, m->umDir, m->name, ".mm");
    list_save(&m->marketing, path);
}

JNIEXPORT void JNICALL FN(unloadPredictionAPI)(JNIEnv *env, jclass c, jlong h) {
    Model *m = M(h);
    if (!m) return;
    save_models(m);
    list_free(&m->dict);
    list_free(&m->user);
    list_free(&m->triggers);
    list_free(&m->marketing);
    free(m->viewText);
    pthread_mutex_destroy(&m->lock);
    free(m);
}

JNIEXPORT void JNICALL FN(flushUserModel)(JNIEnv *env, jclass c, jlong h) {
    Model *m = M(h);
    pthread_mutex_lock(&m->lock);
    save_models(m);
    pthread_mutex_unlock(&m->lock);
}

JNIEXPORT void JNICALL FN(clearUserModel)(JNIEnv *env, jclass c, jlong h) {
    Model *m = M(h);
    pthread_mutex_lock(&m->lock);
    list_clear(&m->user);
    save_models(m);
    pthread_mutex_unlock(&m->lock);
}

JNIEXPORT jboolean JNICALL FN(hasModel)(JNIEnv *env, jclass c, jlong h) {
    return M(h)->dict.size > 0;
}

/* ------------------------------------------------------------------ JNI: trigger words, marketing model */

JNIEXPORT jboolean JNICALL FN(addTriggerWords)(JNIEnv *env, jclass c, jlong h, jobjectArray words) {
    Model *m = M(h);
    pthread_mutex_lock(&m->lock);
    jsize n = (*env)->GetArrayLength(env, words);
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, words, i);
        char *w = dup_jstring(env, s);
        if (w[0] && list_find(&m->triggers, w) < 0) list_add(&m->triggers, w, 0);
        free(w);
        (*env)->DeleteLocalRef(env, s);
    }
    pthread_mutex_unlock(&m->lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(resetTriggerWords)(JNIEnv *env, jclass c, jlong h) {
    Model *m = M(h);
    pthread_mutex_lock(&m->lock);
    list_clear(&m->triggers);
    pthread_mutex_unlock(&m->lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(clearMarketingModel)(JNIEnv *env, jclass c, jlong h) {
    Model *m = M(h);
    pthread_mutex_lock(&m->lock);
    list_clear(&m->marketing);
    pthread_mutex_unlock(&m->lock);
    return JNI_TRUE;
}

static int marketing_file(JNIEnv *env, jstring dir, jint language, char *path, size_t n) {
    char name[128];
    if (!language_name(env, language, name, sizeof name)) return 0;
    char *d = dup_jstring(env, dir);
    join_path(path, n, d, name, ".mm");
    free(d);
    return 1;
}

JNIEXPORT jboolean JNICALL FN(existsMarketingModelFile)(JNIEnv *env, jclass c, jstring dir, jint language) {
    char path[PATH_MAX];
    struct stat st;
    return marketing_file(env, dir, language, path, sizeof path) && stat(path, &st) == 0;
}

JNIEXPORT jboolean JNICALL FN(removeMarketingModelFile)(JNIEnv *env, jclass c, jstring dir, jint language) {
    char path[PATH_MAX];
    return marketing_file(env, dir, language, path, sizeof path) && unlink(path) == 0;
}

JNIEXPORT jboolean JNICALL FN(isEmptyMarketingModel)(JNIEnv *env, jclass c, jlong h) {
    return M(h)->marketing.size == 0;
}

/* Drops the picks made before date ("yyyy-MM-dd HH:mm:ss.SSS", local time). */
JNIEXPORT jboolean JNICALL FN(reduceMarketingModel)(JNIEnv *env, jclass c, jlong h, jstring date) {
    Model *m = M(h);
    char *d = dup_jstring(env, date);
    struct tm tm;
    memset(&tm, 0, sizeof tm);
    int ms = 0;
    int fields = sscanf(d, "%d-%d-%d %d:%d:%d.%d", &tm.tm_year, &tm.tm_mon, &tm.tm_mday,
                        &tm.tm_hour, &tm.tm_min, &tm.tm_sec, &ms);
    free(d);
    if (fields < 6) return JNI_FALSE;
    tm.tm_year -= 1900;
    tm.tm_mon -= 1;
    tm.tm_isdst = -1;
    long limit = (long) mktime(&tm) * 1000L + ms;
    pthread_mutex_lock(&m->lock);
    int kept = 0;
    for (int i = 0; i < m->marketing.size; i++) {
        if (m->marketing.items[i].count >= limit) m->marketing.items[kept++] = m->marketing.items[i];
        else free(m->marketing.items[i].word);
    }
    m->marketing.size = kept;
    pthread_mutex_unlock(&m->lock);
    return JNI_TRUE;
}

/* ------------------------------------------------------------------ JNI: view and text */

JNIEXPORT jboolean JNICALL FN(onViewStart)(JNIEnv *env, jclass c, jlong h, jstring text, jboolean top) {
    Model *m = M(h);
    pthread_mutex_lock(&m->lock);
    free(m->viewText);
    m->viewText = dup_jstring(env, text);
    pthread_mutex_unlock(&m->lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(onViewEnd)(JNIEnv *env, jclass c, jlong h) {
    Model *m = M(h);
    pthread_mutex_lock(&m->lock);
    free(m->viewText);
    m->viewText = strdup("");
    pthread_mutex_unlock(&m->lock);
    return JNI_TRUE;
}

/* Learns the words of a text the user wrote. */
JNIEXPORT jboolean JNICALL FN(saveText)(JNIEnv *env, jclass c, jlong h, jstring text) {
    Model *m = M(h);
    char *t = dup_jstring(env, text);
    pthread_mutex_lock(&m->lock);
    char word[MAX_WORD];
    size_t len = 0;
    for (char *p = t;; p++) {
        if (isalpha((unsigned char) *p) || (*p == '\'' && len)) {
            if (len < MAX_WORD - 1) word[len++] = *p;
        } else {
            word[len] = 0;
            if (len > 1) learn(m, word);
            len = 0;
            if (!*p) break;
        }
    }
    pthread_mutex_unlock(&m->lock);
    free(t);
    return JNI_TRUE;
}

/* ------------------------------------------------------------------ JNI: typing */

JNIEXPORT jobject JNICALL FN(getNextKeyboardState)(JNIEnv *env, jclass c, jlong h, jstring jword, jint action, jstring previous) {
    Model *m = M(h);
    jclass cls;
    jobject result = new_completions(env, &cls);
    char *typed = dup_jstring(env, jword);
    pthread_mutex_lock(&m->lock);
    call_str(env, cls, result, "setActiveWord", typed);
    call_int(env, cls, result, "setShiftState", m->shiftState);
    call_int(env, cls, result, "setAutoCompMode", AC_DO_NOTHING);
    if (action == ACTION_WORD_SELECTION) {
        learn(m, typed);
        call_bool(env, cls, result, "setWordCompleted", 1);
        call_bool(env, cls, result, "setAddSpace", m->autoSpacing);
    } else if (typed[0]) {
        Candidate best[MAX_RESULTS];
        int n = collect(m, typed, best, MAX_RESULTS, 0);
        int corrected = 0;
        if (n == 0 && m->autoCorrect && !m->asIsMode) {
            n = collect(m, typed, best, MAX_RESULTS, 1);
            corrected = n > 0;
        }
        int known = list_find(&m->dict, typed) >= 0 || list_find(&m->user, typed) >= 0;
        char cased[MAX_WORD];
        int index = 0, typedIndex = -1;
        if (known) {
            /* a word that is complete as typed stays first */
            add_word(env, cls, result, typed);
            typedIndex = index++;
        }
        for (int i = 0; i < n; i++) {
            if (known && strcasecmp(best[i].word, typed) == 0) continue;
            apply_case(typed, best[i].word, cased, sizeof cased, m->shiftState == SHIFT_CAPS_LOCK);
            add_word(env, cls, result, cased);
            index++;
        }
        int replace = !known && index > 0 && !m->asIsMode && (corrected || !m->autoCompleteOff);
        if (known) {
            call_int(env, cls, result, "setAutoComplete", typedIndex);
        } else if (replace) {
            apply_case(typed, best[0].word, cased, sizeof cased, m->shiftState == SHIFT_CAPS_LOCK);
            call_int(env, cls, result, "setAutoComplete", 0);
            call_int(env, cls, result, "setAutoCompMode", AC_REPLACE);
            call_str(env, cls, result, "setAutoCompStr", cased);
            call_int(env, cls, result, "setNumCharsToDelete", (jint) strlen(typed));
            call_bool(env, cls, result, "setWordWasReplaced", 1);
        }
    }
    pthread_mutex_unlock(&m->lock);
    free(typed);
    return result;
}

/* ------------------------------------------------------------------ JNI: swipe */

JNIEXPORT jboolean JNICALL FN(setNumSwipeCandidates)(JNIEnv *env, jclass c, jlong h, jint n) {
    M(h)->numSwipeCandidates = n < 0 ? 0 : (n > MAX_RESULTS ? MAX_RESULTS : n);
    return JNI_TRUE;
}

static int read_points(JNIEnv *env, jobjectArray arr, Point *out, int max) {
    jsize n = (*env)->GetArrayLength(env, arr);
    jclass cls = (*env)->FindClass(env, "com/melrizo/textinput/CoordPair");
    jfieldID fx = (*env)->GetFieldID(env, cls, "x", "I");
    jfieldID fy = (*env)->GetFieldID(env, cls, "y", "I");
    int count = 0;
    for (jsize i = 0; i < n && count < max; i++) {
        jobject p = (*env)->GetObjectArrayElement(env, arr, i);
        if (!p) continue;
        out[count].x = (*env)->GetIntField(env, p, fx);
        out[count].y = (*env)->GetIntField(env, p, fy);
        count++;
        (*env)->DeleteLocalRef(env, p);
    }
    return count;
}

JNIEXPORT jboolean JNICALL FN(setKeyboardLayout)(JNIEnv *env, jclass c, jlong h, jobjectArray keys, jboolean primary, jobject error) {
    Model *m = M(h);
    int slot = primary ? 0 : 1;
    Point pts[LAYOUT_KEYS];
    int n = read_points(env, keys, pts, LAYOUT_KEYS);
    if (n < LAYOUT_KEYS) {
        jclass sb = (*env)->GetObjectClass(env, error);
        jstring msg = (*env)->NewStringUTF(env, "layout needs the centres of the 26 keys a..z");
        (*env)->CallObjectMethod(env, error, (*env)->GetMethodID(env, sb, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;"), msg);
        return JNI_FALSE;
    }
    pthread_mutex_lock(&m->lock);
    memcpy(m->layout[slot], pts, sizeof pts);
    m->layoutSize[slot] = n;
    pthread_mutex_unlock(&m->lock);
    return JNI_TRUE;
}

static double dist(Point a, Point b) {
    return hypot((double) (a.x - b.x), (double) (a.y - b.y));
}

/* Distance from p to the nearest segment of the polyline. */
static double seg_dist(Point p, const Point *line, int n) {
    double best = dist(p, line[0]);
    for (int i = 0; i + 1 < n; i++) {
        double dx = line[i + 1].x - line[i].x, dy = line[i + 1].y - line[i].y;
        double len2 = dx * dx + dy * dy;
        double t = len2 > 0 ? ((p.x - line[i].x) * dx + (p.y - line[i].y) * dy) / len2 : 0;
        t = t < 0 ? 0 : (t > 1 ? 1 : t);
        double d = hypot(p.x - (line[i].x + t * dx), p.y - (line[i].y + t * dy));
        if (d < best) best = d;
    }
    return best;
}

/* Mean distance from the word's keys to the path, passed in order, plus the path's mean distance
 * from the line through those keys; negative if the word does not fit. */
static double swipe_cost(const Point *keys, double keySize, const Point *path, int n, const char *word) {
    size_t len = strlen(word);
    if (len < 2) return -1;
    double total = 0;
    int j = 0, letters = 0;
    char last = 0;
    Point poly[MAX_WORD];
    for (size_t i = 0; i < len; i++) {
        char ch = (char) tolower((unsigned char) word[i]);
        if (ch < 'a' || ch > 'z') return -1;
        if (ch == last && i != len - 1) continue;
        last = ch;
        Point k = keys[ch - 'a'];
        /* the first key is where the path starts, the last where it ends, the others in between */
        int from = i == 0 ? 0 : (i == len - 1 ? n - 1 : j);
        int to = i == 0 ? 0 : n - 1;
        double bestD = -1;
        for (int p = from; p <= to; p++) {
            double d = dist(k, path[p]);
            if (bestD < 0 || d < bestD) {
                bestD = d;
                j = p;
            }
        }
        /* the path must start and end on the word's first and last keys */
        if (bestD > keySize * ((i == 0 || i == len - 1) ? 0.75 : 1.5)) return -1;
        total += bestD;
        poly[letters++] = k;
    }
    /* and how far the path strays from the line through the word's keys */
    double stray = 0;
    for (int p = 0; p < n; p++) stray += seg_dist(path[p], poly, letters);
    return total / letters + stray / n;
}

JNIEXPORT jobject JNICALL FN(getNextKeyboardStateBySwipe)(JNIEnv *env, jclass c, jlong h, jstring context, jobjectArray jpath, jboolean lastPrimary) {
    Model *m = M(h);
    jclass cls;
    jobject result = new_completions(env, &cls);
    jsize total = (*env)->GetArrayLength(env, jpath);
    Point *path = malloc(sizeof(Point) * (total ? total : 1));
    int n = read_points(env, jpath, path, total);
    pthread_mutex_lock(&m->lock);
    int slot = lastPrimary ? 0 : 1;
    int max = m->numSwipeCandidates;
    if (m->layoutSize[slot] == LAYOUT_KEYS && n > 1 && max > 0) {
        const Point *keys = m->layout[slot];
        double keySize = dist(keys['q' - 'a'], keys['w' - 'a']);
        Candidate best[MAX_RESULTS];
        int found = 0;
        for (int i = 0; i < m->dict.size; i++) {
            Entry *e = &m->dict.items[i];
            double cost = swipe_cost(keys, keySize, path, n, e->word);
            if (cost < 0) continue;
            double score = -cost / keySize + log((double) e->count + 1.0) * 0.1;
            add_candidate(best, &found, max, e->word, score);
        }
        for (int i = 0; i < found; i++) add_word(env, cls, result, best[i].word);
        if (found) {
            call_int(env, cls, result, "setAutoComplete", 0);
            call_int(env, cls, result, "setAutoCompMode", AC_REPLACE);
            call_str(env, cls, result, "setAutoCompStr", best[0].word);
            call_bool(env, cls, result, "setAddSpace", m->autoSpacing);
        }
    }
    pthread_mutex_unlock(&m->lock);
    free(path);
    return result;
}

/* ------------------------------------------------------------------ JNI: separators */

static jstring str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

JNIEXPORT jstring JNICALL FN(getWordSeparators)(JNIEnv *env, jclass c, jlong h) { return str(env, " \t\n.,;:!?()[]{}<>\"/\\|@#$%^&*+=~`"); }
JNIEXPORT jstring JNICALL FN(getSpaceWordSeparators)(JNIEnv *env, jclass c, jlong h) { return str(env, " \t\n"); }
JNIEXPORT jstring JNICALL FN(getNonSpaceWordSeparators)(JNIEnv *env, jclass c, jlong h) { return str(env, ".,;:!?()[]{}<>\"/\\|@#$%^&*+=~`"); }
JNIEXPORT jstring JNICALL FN(getSentenceSeparators)(JNIEnv *env, jclass c, jlong h) { return str(env, ".!?"); }
JNIEXPORT jstring JNICALL FN(getAutoCompleteTriggers)(JNIEnv *env, jclass c, jlong h) { return str(env, " .,;:!?\t\n\r"); }
JNIEXPORT jstring JNICALL FN(getSeparatorsRequiringSpaceAfter)(JNIEnv *env, jclass c, jlong h) { return str(env, ".,;:!?"); }
JNIEXPORT jstring JNICALL FN(getSeparatorsRequiringSpaceBefore)(JNIEnv *env, jclass c, jlong h) { return str(env, "(["); }
JNIEXPORT jstring JNICALL FN(getNoTriggerSeparators)(JNIEnv *env, jclass c, jlong h) { return str(env, "-'/@"); }
JNIEXPORT jboolean JNICALL FN(isSequentialLang)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }

/* ------------------------------------------------------------------ JNI: field parameters */

#define SETTER(jname, field) \
    JNIEXPORT void JNICALL FN(jname)(JNIEnv *env, jclass c, jlong h, jboolean v) { M(h)->field = v ? 1 : 0; }

JNIEXPORT void JNICALL FN(setFieldShiftState)(JNIEnv *env, jclass c, jlong h, jint v) { M(h)->shiftState = v; }
SETTER(setInformalMode, informalMode)
SETTER(setBlockSwearWords, blockSwearWords)
SETTER(setAllowSpaceMutation, allowSpaceMutation)
SETTER(setAutoSpacing, autoSpacing)
SETTER(setNextWordPrediction, nextWordPrediction)
SETTER(setAutoPunctuation, autoPunctuation)
SETTER(setAutoCorrect, autoCorrect)
SETTER(setAutoCompleteOff, autoCompleteOff)
SETTER(setAsIsMode, asIsMode)
SETTER(setAutoCapitalization, autoCapitalization)
SETTER(setNonAggressiveComplete, nonAggressiveComplete)
