// Stand-in for the GDT ad SDK's AbstractBannerADListener (an outside ad service that can't be had here): the events a banner reports.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onADReceiv();

    public abstract void onNoAD(AdError error);
}
