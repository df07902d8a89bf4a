// Stand-in for Paper's Player (the host is not served here): an online player the server can kick.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;

public class Player extends OfflinePlayer {

    public Player(Server server, UUID uniqueId, String name) {
        super(server, uniqueId, name);
    }

    public void kick(Component message) {
        server.kick(this, message);
    }
}
