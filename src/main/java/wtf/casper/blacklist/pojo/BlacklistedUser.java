/*
 * Holds one blacklist entry: a fixed UUID identifying the player, plus a reason and player name
 * that setters can change after construction.
 */
package wtf.casper.blacklist.pojo;

import java.util.UUID;

public class BlacklistedUser {

    /**
     * Final, so the UUID stays the entry's key; the listener invalidates and kicks by it alone.
     */
    private final UUID uniqueId;
    private String reason;
    private String playerName;

    public BlacklistedUser(UUID id, String playerName, String reason) {
        this.uniqueId = id;
        this.reason = reason;
        this.playerName = playerName;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getReason() {
        return reason;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }
}
