// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);

	boolean isOp();
}
