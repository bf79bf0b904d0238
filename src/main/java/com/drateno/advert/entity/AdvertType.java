package com.drateno.advert.entity;

/**
 * Placement of an ad, used to key error records and play counts.
 */
public enum AdvertType {
    Interstitial, Video, Banner, Native, Splash
}
