package com.drateno.advert.unity;

/**
 * Receives the messages the SDK sends to the game; initSDK installs one that forwards to Unity.
 */
public interface UnityYodo1MessageListener {
    void unitySendMessage(String className, String callName, String sendMsg);
}
