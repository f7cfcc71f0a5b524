/*
 * Stand-in for the Unity engine's player view (the engine is a host program and is not rebuilt here).
 * It only lets the project's code run: UnitySendMessage logs what the game would receive, under tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }

    /**
     * Only logs the event and always returns true, whereas Unity's player hands the input event on
     * to the engine.
     */
    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent " + event);
        return true;
    }
}
