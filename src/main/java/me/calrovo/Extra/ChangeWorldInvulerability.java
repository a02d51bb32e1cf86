package me.calrovo.Extra;

import java.util.HashMap;

import me.calrovo.PyroWeather;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Grants a temporary damage immunity to a player who has just changed worlds.
 */
public class ChangeWorldInvulerability implements Listener {
	private PyroWeather plugin;
	/** The task that ends each player's immunity, so a newer world change can replace it. */
	private HashMap<Player, Integer> immunityTasks = new HashMap<Player, Integer>();
	public ChangeWorldInvulerability(PyroWeather plugin) {
		this.plugin = plugin;
	}
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e) {
		// A configured time of zero turns the feature off.
		if(plugin.getConfig().getInt("GeneralSettings.ChangeWorld.InvulnerabilityTime") != 0) {
			final Player player = e.getPlayer();
			// A newer world change restarts the immunity; one the player already has from elsewhere
			// is left alone.
			Integer oldTask = immunityTasks.remove(player);
			if(oldTask != null) {
				plugin.getServer().getScheduler().cancelTask(oldTask);
			}else if(player.isInvulnerable()) {
				return;
			}
			player.setInvulnerable(true);
			BukkitRunnable run = new BukkitRunnable() {
				@Override
				public void run() {
					immunityTasks.remove(player);
					player.setInvulnerable(false);
				}
			};
			// The config value is in seconds; multiplying by 20 ticks per second turns 3 into 60
			// ticks.
			run.runTaskLater(plugin, 20*plugin.getConfig().getInt("GeneralSettings.ChangeWorld.InvulnerabilityTime"));
			immunityTasks.put(player, run.getTaskId());
		}
	}

}
