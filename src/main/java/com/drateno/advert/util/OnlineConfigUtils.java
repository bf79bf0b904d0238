/*
 * Reads online config values and turns them into typed settings for the ad code. On/off switches
 * become booleans, and interval strings given in seconds become milliseconds. A switch counts as
 * on only when its trimmed, lower-cased value equals "on", and missing switch keys default to off.
 * Interval parsing falls back to a default rather than throwing on a bad value, and a few values
 * are read through SpUtils instead of the online config.
 */
package com.drateno.advert.util;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.common.utils.Logger;
import com.drateno.common.utils.SpUtils;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.Locale;

//在线参数
public class OnlineConfigUtils
{
    /**
     * These keys are read with a default of "off", so an unset key disables the feature.
     */
    private static String adSwitchInChineseKey = "Platform_AdSwitchInChinese";
    private static String requestPermissionKey = "Platform_RequestPermisson";
    private static String feedbackSwitchAdKey = "Platform_Feedback_SwitchAd";
    /**
     * 获取插屏时间间隔
     */
    public static long getInterstitialInterval()
    {
        String strInterValue = Yodo1OnlineConfigAgent.getShowInterval(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        long interval = 0;
        if (!TextUtils.isEmpty(strInterValue))
        {
            try
            {
                // Example: "5" gives 5000 ms and an empty value returns 0. "5s" or " 5" fails
                // parsing, since parseLong does not trim, and also returns 0.
                interval = Long.parseLong(strInterValue);
            }
            catch (NumberFormatException exception)
            {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                exception.printStackTrace();
                return 0;
            }
        }
        return interval * 1000L;
    }

    /**
     * 中国大陆广告开关
     */
    public static boolean isAdSwitchEnabled(Context context)
    {
        String value = OnlineConfigManager.getInstance().getValue(adSwitchInChineseKey, "off");
        // True only when the switch is on and the device locale's country is not CN; for example
        // "On" on a US locale gives true, while the same value on a CN locale gives false.
        return !TextUtils.isEmpty(value)
                && "on".equals(value.trim().toLowerCase(Locale.getDefault()))
                && !context.getResources().getConfiguration().locale.getCountry().equals("CN");
    }

    /**
     * 广告开关在线参数
     */
    public static boolean isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType advertType)
    {
        String value = Yodo1OnlineConfigAgent.getSwitchValue(advertType);
        // Case and surrounding spaces are ignored, so " ON " counts as on, while null or empty
        // counts as off.
        return !TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * 获取原生广告时间间隔
     */
    public static long getNativeInterval()
    {
        // Same parsing as getInterstitialInterval but for the native ad type, returning 0 on empty
        // or unparsable values.
        String strInterValue = Yodo1OnlineConfigAgent.getShowInterval(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
        long interval = 0;
        if (!TextUtils.isEmpty(strInterValue))
        {
            try
            {
                interval = Long.parseLong(strInterValue);
            }
            catch (NumberFormatException exception)
            {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                exception.printStackTrace();
                return 0;
            }
        }
        return interval * 1000L;
    }

    /**
     * 是否是测试机
     */
    public static boolean isTestDevice(Context context)
    {
        return SpUtils.getBoolean(context, "OnlineConfigParams_TestDevice");
    }

    /**
     * 获取Banner时间间隔，默认为30秒
     */
    public static long getBannerInterval()
    {
        String strInterValue = Yodo1OnlineConfigAgent.getRefreshInterval(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        //结果是以秒为单位
        long interval = 30L;
        // Unlike the other intervals, an empty value keeps the 30 s default. Empty gives 30000 ms,
        // "45" gives 45000 ms, and an unparsable value returns 30000 ms directly.
        if (!TextUtils.isEmpty(strInterValue))
        {
            try
            {
                interval = Long.parseLong(strInterValue);
            }
            catch (NumberFormatException exception)
            {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                exception.printStackTrace();
                return 30000L;
            }
        }
        return interval * 1000L;
    }

    /**
     * 获取测试渠道
     */
    public static String getTestDeviceSource(Context context)
    {
        return SpUtils.getString(context, "OnlineConfigParams_TestDeviceSource");
    }

    /**
     * 获取gameAppKey
     */
    public static String getGameAppKey(Context context)
    {
        return SpUtils.getString(context, "game_appkey");
    }

    /**
     * 权限请求
     */
    public static boolean isPermissionRequestEnabled()
    {
        String value = OnlineConfigManager.getInstance().getValue(requestPermissionKey, "off");
        Logger.debug("权限请求开关 ： " + value);
        return !TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     *错误信息收集
     */
    public static boolean isErrorReportEnabled()
    {
        String value = OnlineConfigManager.getInstance().getValue(feedbackSwitchAdKey, "off");
        Logger.debug("错误信息收集 ： " + value);
        return !TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()));
    }
}
