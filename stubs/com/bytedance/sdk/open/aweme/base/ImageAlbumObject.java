/* Stand-in for the Douyin OpenSDK (not served by the reachable registries): share content. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageAlbumObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
    public boolean isImageAlbum;

    public ImageAlbumObject(ArrayList<String> imagePaths, boolean isImageAlbum) {
        this.mImagePaths = imagePaths;
        this.isImageAlbum = isImageAlbum;
    }
}
