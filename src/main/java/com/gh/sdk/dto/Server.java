/*
 * Has the same fields as GHServerInfo, but the name getter is spelled getServername. Bean-based
 * JSON writers will therefore emit servername here where GHServerInfo gives serverName, and
 * turning one into the other takes a field-by-field copy.
 */
package com.gh.sdk.dto;

/**
 * The server handed to the game.
 */
public class Server {
    private String servercode;
    /**
     * The lower-case n differs from GHServerInfo.serverName; keep the two apart when mapping
     * between them.
     */
    private String servername;
    private int status;
    /**
     * The port is stored as a String, as in GHServerInfo.
     */
    private String port;
    private String address;
    private String repairNoticeContext;
    private String gamecode;

    public String getServercode() { return servercode; }
    public void setServercode(String servercode) { this.servercode = servercode; }
    public String getServername() { return servername; }
    public void setServername(String servername) { this.servername = servername; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getRepairNoticeContext() { return repairNoticeContext; }
    public void setRepairNoticeContext(String repairNoticeContext) { this.repairNoticeContext = repairNoticeContext; }
    public String getGamecode() { return gamecode; }
    public void setGamecode(String gamecode) { this.gamecode = gamecode; }
}
