package com.drateno.advert.entity;

/**
 * Why a show call failed, as passed to the on...ShowFailed callbacks.
 */
public enum AdErrorCode {
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_SUPPORT,
    ADVERT_ERROR_SWITCHCLOSE,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_LOADED_FAILED
}
