// Stand-in for the Aliyun player view module (com.aliyun.vodplayerview): the two screen modes.
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small, Full
}
