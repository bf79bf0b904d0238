// Stand-in for the Unity engine's UnityPlayer (the game engine, which can't be had here): messages meant for Unity game objects are only logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
