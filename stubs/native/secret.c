/*
 * Stand-in for the app's native library "secret" (libsecret.so, not in the source). It holds no
 * key: each value is read from the setting the server replacement shares with the app, the Java
 * system properties loopback.secret, loopback.token and loopback.initAction (set by
 * loopback.AppServer.start()); an unset property gives "".
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
		(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_kr_co_torrinia_MainActivity_secret(JNIEnv *env, jclass cls) {
	return property(env, "loopback.secret");
}

JNIEXPORT jstring JNICALL Java_kr_co_torrinia_MainActivity_token(JNIEnv *env, jclass cls) {
	return property(env, "loopback.token");
}

JNIEXPORT jstring JNICALL Java_kr_co_torrinia_MainActivity_initAction(JNIEnv *env, jclass cls) {
	return property(env, "loopback.initAction");
}
