// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
