package com.drateno.core.utils;

/**
 * The game's privacy settings, handed to every adapter before its onCreate.
 */
public class PrivacyInfo {
}
