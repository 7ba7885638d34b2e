/* Stand-in for the game's native library, libcocos2dlua: it holds no engine or Lua runtime,
 * only AppActivity's two natives, answered from the system properties cocos2dx.debug and
 * cocos2dx.landscape (false when unset). */
#include <jni.h>

static jboolean property(JNIEnv *env, const char *name) {
    jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleanClass, "getBoolean", "(Ljava/lang/String;)Z");
    return (*env)->CallStaticBooleanMethod(env, booleanClass, getBoolean, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsDebug(JNIEnv *env, jclass clazz) {
    return property(env, "cocos2dx.debug");
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass clazz) {
    return property(env, "cocos2dx.landscape");
}
