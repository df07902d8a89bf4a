// Stand-in for Paper's CommandSender (the host is not served here).
package org.bukkit.command;

public interface CommandSender {

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
