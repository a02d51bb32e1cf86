// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return world.getType(x, y, z);
	}

	public Biome getBiome() {
		return world.getBiome();
	}

	/** 15 under open sky: nothing but air above, up to the top of the world; else 0. */
	public byte getLightFromSky() {
		for(int above = y+1; above < World.HEIGHT; above++) {
			if(world.getType(x, above, z) != Material.AIR) {
				return 0;
			}
		}
		return 15;
	}
}
