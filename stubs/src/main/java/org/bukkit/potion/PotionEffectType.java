// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.potion;

public enum PotionEffectType {
	POISON, WITHER, WEAKNESS, SLOW, BLINDNESS, CONFUSION, HUNGER;

	/** The type of that name in any case, or null for an unknown name. */
	public static PotionEffectType getByName(String name) {
		for(PotionEffectType type : values()) {
			if(type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
