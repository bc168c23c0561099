/*
 * Role data the game fills and passes to FusionSDK.submitGameRoleInfo and FusionSDK.pay. For a
 * payment, JyApiManager reads the role id and name and the server id and name into the request
 * body. The setters do no checking, so any value, empty or null included, is stored as given.
 */
package com.oblelio.fusionsdk.entity;

/**
 * The player's role as the game reports it. dataType says which moment: 1 entering the server,
 * 2 creating the role, 3 levelling up.
 */
public class GameRoleInfo {
    /**
     * The role id is text while the server id is an int. They are sent as role_id and server_id.
     */
    private String roleID;
    private String roleName;
    private int roleLevel;
    private int serverID;
    private String serverName;
    private int vipLevel;
    private String familyName;
    /**
     * Held as text, so the game's own number format is kept as given.
     */
    private String coinNum;
    private long createRoleTime;
    private long levelupTime;
    private String roleCategory;
    /**
     * Any value other than 1, 2 or 3 is stored as given, because the setter does not check it.
     */
    private int dataType;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setLevelupTime(long levelupTime) {
        this.levelupTime = levelupTime;
    }

    public void setRoleCategory(String roleCategory) {
        this.roleCategory = roleCategory;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
