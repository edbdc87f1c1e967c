/* Stand-in for the Douyin OpenSDK (not served by the reachable registries): a request to the app. */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract void toBundle(Bundle bundle);
}
