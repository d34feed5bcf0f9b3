/*
 * Carries the game's current role to the analytics plugins, mostly as strings. It is reached
 * through public fields or through the matching getters and setters. eventType travels with the
 * data, so one class serves every kind of role upload. Nothing here validates or converts a value:
 * level, gold, power and vipLevel are passed on exactly as the game wrote them.
 */
package com.mellarel.sdk.base.model;

/**
 * The game's current role, uploaded as a role event. eventType names the event.
 */
public class RCRoleInfo {
    public String gameServerId;
    public String gameServerName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String gold;
    public String vipLevel;
    /**
     * gender is the only int field, so it reads as 0 when never set, while every String field
     * reads as null.
     */
    public int gender;
    public String power;
    public String partyId;
    public String partyName;
    public String partyLeaderID;
    public String partyLeaderName;
    public String professionID;
    public String professionName;
    /**
     * eventType is a free string; no check limits it to a fixed set of values here.
     */
    public String eventType;

    /**
     * The accessors read and write the public fields directly, so a plugin can use either style
     * and see the same value.
     */
    public String getGameServerId() { return gameServerId; }
    public void setGameServerId(String gameServerId) { this.gameServerId = gameServerId; }
    public String getGameServerName() { return gameServerName; }
    public void setGameServerName(String gameServerName) { this.gameServerName = gameServerName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getGold() { return gold; }
    public void setGold(String gold) { this.gold = gold; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getPower() { return power; }
    public void setPower(String power) { this.power = power; }
    public String getPartyId() { return partyId; }
    public void setPartyId(String partyId) { this.partyId = partyId; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getPartyLeaderID() { return partyLeaderID; }
    public void setPartyLeaderID(String partyLeaderID) { this.partyLeaderID = partyLeaderID; }
    public String getPartyLeaderName() { return partyLeaderName; }
    public void setPartyLeaderName(String partyLeaderName) { this.partyLeaderName = partyLeaderName; }
    public String getProfessionID() { return professionID; }
    public void setProfessionID(String professionID) { this.professionID = professionID; }
    public String getProfessionName() { return professionName; }
    public void setProfessionName(String professionName) { this.professionName = professionName; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
}
