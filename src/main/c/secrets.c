/*
 * Native side of com.example.adsdk.SecretManager (library "secrets").
 * The values are placeholders, like the code's other YOUR_... ones; a release build puts the real ones here.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_example_adsdk_SecretManager_nativeGetApiKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "YOUR_AD_API_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_example_adsdk_SecretManager_nativeGetSecret(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "YOUR_AD_SECRET");
}
