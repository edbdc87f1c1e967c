/* Stand-in for the Douyin OpenSDK (not served by the reachable registries): share content. */
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
