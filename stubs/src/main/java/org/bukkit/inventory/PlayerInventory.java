// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.inventory;

/** The four armour slots; empty slots hold null. */
public class PlayerInventory {
	private static final String[] SLOTS = {"HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS"};
	private final ItemStack[] armour = new ItemStack[4];

	public ItemStack getHelmet() {
		return armour[0];
	}

	public ItemStack getChestplate() {
		return armour[1];
	}

	public ItemStack getLeggings() {
		return armour[2];
	}

	public ItemStack getBoots() {
		return armour[3];
	}

	/** Puts an armour piece into the slot that its name ends with. */
	public void equip(ItemStack item) {
		for(int i = 0; i < SLOTS.length; i++) {
			if(item.getType().name().endsWith(SLOTS[i])) {
				armour[i] = item;
			}
		}
	}
}
