/*
 * Holds the game's identity and three orientation settings as a mutable bean. It has the same
 * eight settings as GHResInfo, which adds two message strings, so any copy between the two classes
 * has to name each field.
 */
package com.gh.sdk.util;

/**
 * The game's settings handed to the SDK (GHAppInfo.setPluginParams): game code, platform, SDK
 * version, game name, package and the screen orientation of the SDK's activities, login and pay
 * screens (ActivityInfo.SCREEN_ORIENTATION_* values).
 */
public class GHPluginParams {
    private String gameCode;
    private String platform;
    /**
     * The version is kept as a String, so comparing versions by number needs a parse first.
     */
    private String pluginVersionCode;
    private String gameName;
    private String pluginPackageName;
    /**
     * The three orientations are independent ints. Each is 0 until set, and 0 is
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so an unset value means landscape rather than
     * unspecified (-1).
     */
    private int orientationActivity;
    private int orientationLogin;
    private int orientationPay;

    public String getGameCode() { return gameCode; }
    public void setGameCode(String gameCode) { this.gameCode = gameCode; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getPluginVersionCode() { return pluginVersionCode; }
    public void setPluginVersionCode(String pluginVersionCode) { this.pluginVersionCode = pluginVersionCode; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getPluginPackageName() { return pluginPackageName; }
    public void setPluginPackageName(String pluginPackageName) { this.pluginPackageName = pluginPackageName; }
    public int getOrientationActivity() { return orientationActivity; }
    public void setOrientationActivity(int orientationActivity) { this.orientationActivity = orientationActivity; }
    public int getOrientationLogin() { return orientationLogin; }
    public void setOrientationLogin(int orientationLogin) { this.orientationLogin = orientationLogin; }
    public int getOrientationPay() { return orientationPay; }
    public void setOrientationPay(int orientationPay) { this.orientationPay = orientationPay; }
}
