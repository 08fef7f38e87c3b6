/* Stand-in for the face-check SDK core (com.tencent.could.huiyansdk, the maker's; a device-and-server service: plain stand-in, the check itself never runs and answers "unavailable"). Called members only. */
package com.tencent.could.huiyansdk.entity;

import com.tencent.could.huiyansdk.enums.PageColorStyle;

public class AuthConfig {
    public PageColorStyle pageColorStyle = PageColorStyle.Light;
    public String authLicense;
    public boolean isLandMode;
}
