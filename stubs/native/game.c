/* Stand-in for the game's native library "game" (the C++ side of the game is not rebuilt here). */
#include <jni.h>

static int asked;
static int paused;

JNIEXPORT jboolean JNICALL Java_com_dallelia_crazyradishtown_TestAndroid_nativeCloudIsFirstRun(JNIEnv *env, jclass cls)
{
	return asked++ == 0;
}

JNIEXPORT void JNICALL Java_com_dallelia_crazyradishtown_TestAndroid_nativeCloudPause(JNIEnv *env, jclass cls)
{
	paused = 1;
}

JNIEXPORT void JNICALL Java_com_dallelia_crazyradishtown_TestAndroid_nativeCloudResume(JNIEnv *env, jclass cls)
{
	paused = 0;
}

JNIEXPORT jboolean JNICALL Java_com_dallelia_crazyradishtown_TestAndroid_nativeCloudIsShowAD(JNIEnv *env, jclass cls)
{
	return !paused;
}
