// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.block;

public enum Biome {
	PLAINS, DESERT, FOREST, OCEAN
}
