// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
