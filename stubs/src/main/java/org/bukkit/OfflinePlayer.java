// Stand-in for Paper's OfflinePlayer (the host is not served here): a player known by UUID and name.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

    protected final Server server;
    private final UUID uniqueId;
    private final String name;

    public OfflinePlayer(Server server, UUID uniqueId, String name) {
        this.server = server;
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return server.getPlayer(uniqueId) != null;
    }
}
