// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.event.weather.WeatherChangeEvent;

/** A flat world of air, with the blocks that the console sets and one biome throughout. */
public class World {
	public static final int HEIGHT = 256;
	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	private Biome biome = Biome.PLAINS;
	private boolean storm;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasStorm() {
		return storm;
	}

	/** A change of weather first calls a WeatherChangeEvent; a cancelled one leaves the weather. */
	public void setStorm(boolean storm) {
		if(this.storm == storm) {
			return;
		}
		WeatherChangeEvent event = new WeatherChangeEvent(this);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if(!event.isCancelled()) {
			this.storm = storm;
		}
	}

	public Material getType(int x, int y, int z) {
		Material type = blocks.get(x+","+y+","+z);
		return type == null ? Material.AIR : type;
	}

	public void setType(int x, int y, int z, Material type) {
		blocks.put(x+","+y+","+z, type);
	}

	public Biome getBiome() {
		return biome;
	}

	public void setBiome(Biome biome) {
		this.biome = biome;
	}
}
