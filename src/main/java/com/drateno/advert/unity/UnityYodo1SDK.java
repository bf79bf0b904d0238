/*
 * Bridges a Unity game and the Android ad layer through static state. initSDK stores the Activity,
 * installs a listener that forwards messages to UnityPlayer.UnitySendMessage, and then starts
 * Yodo1Advert. Later calls to unitySendMessage reach Unity only through that stored listener, so
 * messages sent before initSDK or onCreate are logged and dropped.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.debug.TestModePanel;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.common.utils.Logger;

//Unity调用Android接口
public class UnityYodo1SDK
{

    private static Activity activity;
    /**
     * Set by initSDK or onCreate, and a later onCreate call replaces it; while it is null,
     * unitySendMessage only logs.
     */
    private static UnityYodo1MessageListener listener;

    public static Activity getActivity()
    {
        return activity;
    }

    public static void initSDK(Activity activity, String appKey)
    {
        Logger.info("Yodo1SDK, Unity call Android ---  UnityYodo1SDK initSDK  ");
        UnityYodo1SDK.activity = activity;

        // The listener is installed before Yodo1Advert.initSDK runs, so any message sent back
        // during ad setup already has a route to Unity.
        UnityYodo1SDK.onCreate(activity, new UnityYodo1MessageListener()
        {
            @Override
            public void unitySendMessage(String className, String callName, String sendMsg)
            {
                UnityPlayer.UnitySendMessage(className, callName, sendMsg);
            }
        });

        Yodo1Advert.initSDK(activity, appKey);
    }

    public static void onCreate(Activity activity, UnityYodo1MessageListener listener)
    {
        UnityYodo1SDK.activity = activity;
        UnityYodo1SDK.listener = listener;
    }

    public static void onStart()
    {
    }

    public static void onResume()
    {
    }

    public static void onPause()
    {
    }

    public static void onStop()
    {
    }

    public static void onRestart()
    {
    }

    public static void onDestroy()
    {
        TestModePanel.dismissPanel();
    }

    public static void setLogEnable(boolean isLog)
    {
        Yodo1Advert.setOnLog(isLog);
    }

    public static void setLoadAdForMobile(boolean isLoad)
    {
        Yodo1Advert.setLoadAdForMobile(isLoad);
    }

    /**
     * 发送消息给unity客户端
     */
    public static void unitySendMessage(String className, String callName, String sendMsg)
    {
        Logger.info("Yodo1SDK, Android call Unity --- callname ：  " + callName + "   sendMsg:  " + sendMsg);

        if (listener != null)
        {
            listener.unitySendMessage(className, callName, sendMsg);
        }
    }
}
