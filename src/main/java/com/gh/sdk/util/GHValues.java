/*
 * String keys such as "userId" and "level" for user, server and role data. CS_VIP_INFO here is
 * "csVipInfo", which is not the "cs_vip_info" preference key.
 */
package com.gh.sdk.util;

public class GHValues {
    public static final String USER = "userInfo";
    public static final String SERVER = "serverInfo";
    public static final String USER_ID = "userId";
    public static final String CS_VIP_INFO = "csVipInfo";
    public static final String SERVER_CODE = "serverCode";
    public static final String PRO_ITEM_ID = "proItemid";
    public static final String ROLE_LEVEL = "level";
    public static final String EXTEND_DATA = "extendData";
}
