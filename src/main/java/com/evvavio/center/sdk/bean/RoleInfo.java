/*
 * Immutable role snapshot. isEmpty checks only name and serverId, so a role whose server id is
 * empty or null counts as empty whatever its level and money.
 */
package com.evvavio.center.sdk.bean;

import com.evvavio.center.sdk.utils.StringUtils;

public class RoleInfo {
    private final String name;
    private final int level;
    private final String serverId;
    private final int money;

    public RoleInfo(String name, int level, String serverId, int money) {
        this.name = name;
        this.level = level;
        this.serverId = serverId;
        this.money = money;
    }

    /**
     * 没有角色名或区服时不上报
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(name) || StringUtils.isEmpty(serverId);
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getServerId() {
        return serverId;
    }

    public int getMoney() {
        return money;
    }
}
