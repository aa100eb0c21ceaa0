/*
 * Stand-in for the battle's native "game" library (the cocos2d-x game code), which cannot be had
 * here. BattleActivity declares no native methods, so the library only has to load; the callbacks
 * the game would make (chkTime, onGameEnd, onFinalEnd, ...) are made by a run or test instead.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
