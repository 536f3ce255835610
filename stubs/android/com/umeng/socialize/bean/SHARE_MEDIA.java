// Stand-in for the Umeng share SDK: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, ALIPAY;

    public String getName() {
        return name().toLowerCase();
    }

    public String getsharestyle(boolean isSso) {
        return isSso ? "sso" : "web";
    }

    public String getauthstyle(boolean isSso) {
        return isSso ? "sso" : "web";
    }
}
