// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	Server getServer();
}
