// Stand-in for Paper's pre-login event (the host is not served here): a listener may refuse the login.
package org.bukkit.event.player;

import java.util.UUID;

import net.kyori.adventure.text.Component;

public class AsyncPlayerPreLoginEvent {

    /**
     * Only two results exist here, while Paper's enum also has KICK_FULL, KICK_WHITELIST and
     * KICK_OTHER.
     */
    public enum Result {
        ALLOWED,
        KICK_BANNED
    }

    private final UUID uniqueId;
    private Result loginResult = Result.ALLOWED;
    private Component kickMessage = Component.empty();

    public AsyncPlayerPreLoginEvent(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Result getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(Result loginResult) {
        this.loginResult = loginResult;
    }

    public Component kickMessage() {
        return kickMessage;
    }

    public void disallow(Result result, Component message) {
        this.loginResult = result;
        this.kickMessage = message;
    }
}
