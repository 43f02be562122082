/*
 * Stand-in for Konstruct, the game's native engine and renderer (C++ behind JNI, not in this
 * repository and not rebuilt here). It implements every native method of the Java shell plainly:
 * each prints one line with the class, the method and what it received; TransData hands back the
 * last entry of its list. Nothing is drawn, stored or merged.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define JNI(cls, name) JNIEXPORT void JNICALL Java_com_seldavex_Core_##cls##_##name

/* Copies a Java string into one of a few per-thread buffers, so a line may print several. */
static const char *utf(JNIEnv *env, jstring str)
{
	static __thread char buffers[4][1024];
	static __thread int next;
	if (str == NULL)
		return "(null)";
	char *buffer = buffers[next++ % 4];
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	snprintf(buffer, sizeof buffers[0], "%s", chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
	return buffer;
}

static void say(const char *fmt, ...)
{
	va_list args;
	va_start(args, fmt);
	printf("[konstruct] ");
	vprintf(fmt, args);
	printf("\n");
	fflush(stdout);
	va_end(args);
}

static jint list_size(JNIEnv *env, jobject list)
{
	jclass cls = (*env)->FindClass(env, "java/util/List");
	return (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, cls, "size", "()I"));
}

static jbyteArray list_get(JNIEnv *env, jobject list, jint i)
{
	jclass cls = (*env)->FindClass(env, "java/util/List");
	return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;"), i);
}

/* Prints each byte array of the list: its size and its text. */
static void say_list(JNIEnv *env, const char *where, jobject list)
{
	if (list == NULL) {
		say("%s: data null", where);
		return;
	}
	jint n = list_size(env, list);
	say("%s: %d entries", where, n);
	for (jint i = 0; i < n; i++) {
		jbyteArray bytes = list_get(env, list, i);
		jsize len = (*env)->GetArrayLength(env, bytes);
		jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
		say("%s: [%d] %d bytes \"%.*s\"", where, i, len, len, (const char *)data);
		(*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
	}
}

JNI(Konstruct_KonstructRenderer, Initialize)(JNIEnv *env, jobject self, jobject am, jint w, jint h, jstring country, jstring dir)
{
	say("KonstructRenderer.Initialize %dx%d country=%s dataDir=%s", w, h, utf(env, country), utf(env, dir));
}

JNI(Konstruct_KonstructRenderer, Resize)(JNIEnv *env, jobject self, jint w, jint h) { say("KonstructRenderer.Resize %dx%d", w, h); }
JNI(Konstruct_KonstructRenderer, Update)(JNIEnv *env, jobject self) { say("KonstructRenderer.Update"); }
JNI(Konstruct_KonstructRenderer, Invalidate)(JNIEnv *env, jobject self) { say("KonstructRenderer.Invalidate"); }
JNI(Konstruct_KonstructRenderer, SetDisplayDPI)(JNIEnv *env, jobject self, jfloat dpi) { say("KonstructRenderer.SetDisplayDPI %.1f", dpi); }
JNI(Konstruct_KonstructRenderer, EnableSafeMode)(JNIEnv *env, jobject self) { say("KonstructRenderer.EnableSafeMode"); }

JNI(Konstruct_InputToolkit, Init)(JNIEnv *env, jobject self) { say("InputToolkit.Init"); }
JNI(Konstruct_InputToolkit, OnInputComplete)(JNIEnv *env, jobject self, jstring text) { say("InputToolkit.OnInputComplete \"%s\"", utf(env, text)); }

JNI(Play_GameFramework, InitializeJNI)(JNIEnv *env, jobject self) { say("GameFramework.InitializeJNI"); }

JNI(Play_GameFramework, OnSaveComplete)(JNIEnv *env, jobject self, jint id, jboolean ok, jint status, jstring text)
{
	say("GameFramework.OnSaveComplete id=%d success=%d status=%d text=%s", id, ok, status, utf(env, text));
}

JNI(Play_GameFramework, OnLoadComplete)(JNIEnv *env, jobject self, jint id, jboolean ok, jint status, jstring text, jobject list)
{
	say("GameFramework.OnLoadComplete id=%d success=%d status=%d text=%s", id, ok, status, utf(env, text));
	say_list(env, "GameFramework.OnLoadComplete", list);
}

JNIEXPORT jbyteArray JNICALL Java_com_seldavex_Core_Play_GameFramework_TransData(JNIEnv *env, jobject self, jobject list)
{
	say_list(env, "GameFramework.TransData", list);
	jint n = list_size(env, list);
	return n > 0 ? list_get(env, list, n - 1) : NULL;
}

JNI(SystemEnv_SystemEnv, Init)(JNIEnv *env, jobject self, jobject context) { say("SystemEnv.Init"); }
JNI(SystemEnv_SystemEnv, SetCacheDir)(JNIEnv *env, jobject self, jstring dir) { say("SystemEnv.SetCacheDir %s", utf(env, dir)); }
JNI(SystemEnv_SystemEnv, SetFilesDir)(JNIEnv *env, jobject self, jstring dir) { say("SystemEnv.SetFilesDir %s", utf(env, dir)); }

JNI(SystemEnv_SystemEnv, SetInfo)(JNIEnv *env, jobject self, jobject info)
{
	jclass cls = (*env)->GetObjectClass(env, info);
	jstring name = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, cls, "versionName", "Ljava/lang/String;"));
	jint code = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, cls, "versionCode", "I"));
	jstring package = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, cls, "packageName", "Ljava/lang/String;"));
	say("SystemEnv.SetInfo versionName=%s versionCode=%d packageName=%s", utf(env, name), code, utf(env, package));
}

JNI(Trackers_AppFabric, Init)(JNIEnv *env, jobject self) { say("AppFabric.Init"); }
JNI(Trackers_AppAdWords, Init)(JNIEnv *env, jobject self) { say("AppAdWords.Init"); }
JNI(WebView_GameWebView, Init)(JNIEnv *env, jobject self) { say("GameWebView.Init"); }
