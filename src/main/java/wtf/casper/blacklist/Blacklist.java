/*
 * Plugin entry point that wires the blacklist together. On enable it writes the default config,
 * builds the one BlacklistManager that every command and the listener reach through
 * getBlacklistManager, registers the three commands and creates the join listener. On disable it
 * unregisters those commands and closes the manager.
 */
package wtf.casper.blacklist;

import java.util.ArrayList;
import java.util.List;

import wtf.casper.amethyst.paper.AmethystPlugin;
import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.blacklist.commands.BlacklistCommand;
import wtf.casper.blacklist.commands.CheckBlacklistCommand;
import wtf.casper.blacklist.commands.UnblacklistCommand;
import wtf.casper.blacklist.listener.BlacklistListener;

public final class Blacklist extends AmethystPlugin {

    private BlacklistManager blacklistManager;

    /**
     * Every command registered in onEnable is kept here so onDisable can unregister each one.
     */
    private final List<AmethystCommand> commands = new ArrayList<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        this.blacklistManager = new BlacklistManager(this);

        BlacklistCommand blacklistCommand = new BlacklistCommand(this);
        blacklistCommand.register(this);
        this.commands.add(blacklistCommand);

        CheckBlacklistCommand checkBlacklistCommand = new CheckBlacklistCommand(this);
        checkBlacklistCommand.register(this);
        this.commands.add(checkBlacklistCommand);

        UnblacklistCommand unblacklistCommand = new UnblacklistCommand(this);
        unblacklistCommand.register(this);
        this.commands.add(unblacklistCommand);

        new BlacklistListener(this);
    }

    @Override
    public void onDisable() {
        for(AmethystCommand command : this.commands) {
            command.unregister();
        }
        // The Redis and database connections go too, so a reload leaks none.
        this.blacklistManager.close();
    }

    public BlacklistManager getBlacklistManager() {
        return blacklistManager;
    }

    public List<AmethystCommand> getCommands() {
        return commands;
    }
}
