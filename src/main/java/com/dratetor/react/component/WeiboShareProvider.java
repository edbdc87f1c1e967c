package com.dratetor.react.component;

import androidx.core.content.FileProvider;

/** Hands files shared to Weibo over as content URIs, authority &lt;package&gt;.weibo.share.provider. */
public class WeiboShareProvider extends FileProvider {
}
