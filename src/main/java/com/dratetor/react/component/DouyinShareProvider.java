package com.dratetor.react.component;

import androidx.core.content.FileProvider;

/** Hands files shared to Douyin over as content URIs, authority &lt;package&gt;.douyin.share.provider. */
public class DouyinShareProvider extends FileProvider {
}
