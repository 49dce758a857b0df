/*
 * Stand-in for the native library MakSekure, which LoadMakSekure loads. The real library hides the
 * ads service's address; this one knows no address at all. MitAdsService() returns the base URL
 * set in the system property "maksekure.ads.url", else the environment variable MAKSEKURE_ADS_URL,
 * else an empty string. The tests and the start point it at the local ads-service stand-in.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_photo_collage_maker_masp_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jobject url = (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                 (*env)->NewStringUTF(env, "maksekure.ads.url"));
    if (url != NULL) {
        return (jstring) url;
    }
    const char *fromEnv = getenv("MAKSEKURE_ADS_URL");
    return (*env)->NewStringUTF(env, fromEnv != NULL ? fromEnv : "");
}
