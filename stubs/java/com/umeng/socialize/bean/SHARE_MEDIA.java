/*
 * Stand-in for the QQ/WeChat sign-in service's platform names (a sign-in service, not rebuilt).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
