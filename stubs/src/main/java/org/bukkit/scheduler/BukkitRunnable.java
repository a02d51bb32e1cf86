// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private int taskId = -1;

	public int getTaskId() {
		return taskId;
	}

	public void runTaskLater(Plugin plugin, long delay) {
		taskId = plugin.getServer().getScheduler().schedule(plugin, this, delay, 0);
	}

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		taskId = plugin.getServer().getScheduler().schedule(plugin, this, delay, Math.max(1, period));
	}
}
