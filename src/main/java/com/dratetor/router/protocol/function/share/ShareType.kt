package com.dratetor.router.protocol.function.share

/** What a ShareInfo carries. */
enum class ShareType {
    Text, Image_Text, Image, Http, MicroApp, LaunchMicroApp, Video
}
