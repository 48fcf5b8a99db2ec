/*
 * Stand-in for the native Unity plugin libfatapptrunk-unityplugin (not rebuilt): it keeps the main
 * handler that UnityBridge hands over and runs native tasks posted as UnityBridge.NativeRunnable.
 */
#include <jni.h>
#include <stdint.h>

static jobject mainHandler;

JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_UnityBridge_i(JNIEnv *env, jclass cls, jobject handler) {
    if (mainHandler != NULL) {
        (*env)->DeleteGlobalRef(env, mainHandler);
    }
    mainHandler = (*env)->NewGlobalRef(env, handler);
}

/* The reference is the address of a native task: a function taking no arguments. */
JNIEXPORT void JNICALL Java_com_welletec_fatapptrunk_UnityBridge_00024NativeRunnable_a(JNIEnv *env, jclass cls, jlong reference) {
    if (reference != 0) {
        ((void (*)(void)) (intptr_t) reference)();
    }
}
