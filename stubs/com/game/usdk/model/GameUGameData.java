package com.game.usdk.model;

/**
 * Stand-in for the channel SDK's in-game data report (GameUSDK is not shipped here): the setters
 * the app calls, each filling a public field a run can read. dataType 0 means none was set.
 */
public class GameUGameData {
    public String zoneId, zoneName, roleId, roleName, roleCTime, roleLevelMTime, roleType,
            partyName, roleBronLevel, vipLevel, totleCoin, consumeCoin;
    public int roleLevel, dataType, balance, power;

    public void setZoneId(String v) { zoneId = v; }
    public void setZoneName(String v) { zoneName = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleLevel(int v) { roleLevel = v; }
    public void setRoleCTime(String v) { roleCTime = v; }
    public void setRoleLevelMTime(String v) { roleLevelMTime = v; }
    public void setDataType(int v) { dataType = v; }
    public void setRoleType(String v) { roleType = v; }
    public void setPartyName(String v) { partyName = v; }
    public void setRoleBronLevel(String v) { roleBronLevel = v; }
    public void setVipLevel(String v) { vipLevel = v; }
    public void setBalance(int v) { balance = v; }
    public void setTotleCoin(String v) { totleCoin = v; }
    public void setConsumeCoin(String v) { consumeCoin = v; }
    public void setPower(int v) { power = v; }
}
