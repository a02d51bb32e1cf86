// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Runs the tasks that are due at each tick, in the order of their ids. */
public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private int lastId;
	private long tick;

	private static class Task {
		Plugin plugin;
		Runnable runnable;
		long due, period;
	}

	/** Runs the task after delay ticks (at least one), then every period ticks unless period is 0. */
	public int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.due = tick+Math.max(1, delay);
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void tick() {
		tick++;
		for(Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Task task = tasks.get(id);
			if(task == null || task.due > tick) {
				continue;
			}
			if(task.period > 0) {
				task.due += task.period;
			}else {
				tasks.remove(id);
			}
			try {
				task.runnable.run();
			}catch(RuntimeException e) {
				Bukkit.getLogger().log(Level.WARNING, "Task #"+id+" for "+task.plugin.getName()+" generated an exception", e);
			}
		}
	}
}
