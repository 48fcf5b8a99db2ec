package com.welletec.fatapptrunk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sends messages to the game through the player class's static UnitySendMessage, found by
 * reflection so the trunk does not link against Unity.
 */
public class UnityHelper {
    private static Method unitySendMessage;

    public static void init(Class<?> player) {
        try {
            unitySendMessage = player.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(player.getName() + " has no UnitySendMessage", e);
        }
    }

    public static void sendMessage(String gameObject, String method, String message) {
        try {
            unitySendMessage.invoke(null, gameObject, method, message);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
