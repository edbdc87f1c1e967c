/* Stand-in for the Douyin OpenSDK (not served by the reachable registries): the share request and
 * its response. */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.ImageAlbumObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
    public static class Request extends BaseReq {
        public static final String ACTION = "com.ss.android.ugc.aweme.share.SystemShareActivity";
        public static final String CALLER_PACKAGE = "_aweme_share_caller_package";
        public static final String CLIENT_KEY = "_aweme_share_client_key";
        public boolean newShare;
        public ShareParam shareParam;
        public MediaContent mMediaContent;
        public ArrayList<String> mHashTagList;
        public boolean shareToPublish;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putBoolean("_aweme_share_new", newShare);
            if (shareParam != null && shareParam.titleObject != null) {
                bundle.putString("_aweme_share_title", shareParam.titleObject.title);
            }
            if (mMediaContent != null && mMediaContent.mMediaObject instanceof ImageAlbumObject) {
                bundle.putStringArrayList("_aweme_share_images", ((ImageAlbumObject) mMediaContent.mMediaObject).mImagePaths);
            } else if (mMediaContent != null && mMediaContent.mMediaObject instanceof VideoObject) {
                bundle.putStringArrayList("_aweme_share_videos", ((VideoObject) mMediaContent.mMediaObject).mVideoPaths);
            }
            bundle.putStringArrayList("_aweme_share_hashtags", mHashTagList);
            bundle.putBoolean("_aweme_share_publish", shareToPublish);
        }
    }

    public static class Response extends BaseResp {
        public static final int SHARE_TYPE = 4;
        public int subErrorCode;

        @Override
        public int getType() {
            return SHARE_TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_aweme_share_sub_error_code", subErrorCode);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            subErrorCode = bundle.getInt("_aweme_share_sub_error_code");
        }
    }
}
