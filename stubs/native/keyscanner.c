/*
 * Stand-in for the AR tracker's native library (libKeyScanner.so), which no registry serves: the
 * native methods of SummonHeroFragment, with no camera and no tracking behind them. Tracker init,
 * camera start and focus mode report success, so the fragment's state machine runs through to
 * state 6; recognising a key is left to whoever calls getTargetId.
 */
#include <jni.h>

#define FRAGMENT(name) Java_com_welvolio_powerrangers_keyscanner_fragment_SummonHeroFragment_##name

JNIEXPORT void JNICALL FRAGMENT(initApplicationNative)(JNIEnv *env, jobject thiz, jint width, jint height)
{
}

JNIEXPORT void JNICALL FRAGMENT(deinitApplicationNative)(JNIEnv *env, jobject thiz)
{
}

/* A positive result is success. */
JNIEXPORT jint JNICALL FRAGMENT(initTracker)(JNIEnv *env, jobject thiz)
{
	return 1;
}

JNIEXPORT void JNICALL FRAGMENT(deinitTracker)(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL FRAGMENT(startCamera)(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL FRAGMENT(stopCamera)(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT jboolean JNICALL FRAGMENT(autofocus)(JNIEnv *env, jobject thiz)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FRAGMENT(setFocusMode)(JNIEnv *env, jobject thiz, jint mode)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL FRAGMENT(setActivityPortraitMode)(JNIEnv *env, jobject thiz, jboolean isPortrait)
{
}

JNIEXPORT void JNICALL FRAGMENT(setProjectionMatrix)(JNIEnv *env, jobject thiz)
{
}
