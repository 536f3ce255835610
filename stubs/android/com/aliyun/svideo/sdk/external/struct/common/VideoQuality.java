// Stand-in for the Aliyun short-video SDK: the recording quality setting.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    SSD
}
