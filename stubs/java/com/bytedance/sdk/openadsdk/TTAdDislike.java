// Stand-in for the Toutiao (Bytedance) ad SDK's TTAdDislike (an outside ad service that can't be had here): the dislike callback; nobody dislikes an ad here.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();
    }
}
