package me.calrovo;

import me.calrovo.Extra.ChangeWorldInvulerability;
import me.calrovo.Extra.CommandsMain;
import me.calrovo.Extra.DisableWeather;
import me.calrovo.WeatherTypes.AcidRain;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The plugin's main class: registers /pw and the listeners, starts the random acid rain timer and
 * keeps the state of the running storm.
 */
public class PyroWeather extends JavaPlugin {
	public boolean acidrainStarted = false;
	public int timeLeftAcidRain;
	public int acidrainTimerID;
	public int acidrainDamagePlayerTimerID;
	private BukkitRunnable countdown;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		AcidRain acidRain = new AcidRain(this);
		getServer().getPluginManager().registerEvents(acidRain, this);
		getServer().getPluginManager().registerEvents(new DisableWeather(this), this);
		getServer().getPluginManager().registerEvents(new ChangeWorldInvulerability(this), this);
		getCommand("pw").setExecutor(new CommandsMain(this));
		acidRain.runAcidRainTimer();
	}

	/**
	 * Marks the storm as running and counts its seconds down in timeLeftAcidRain until it stops.
	 */
	public void startAcidRainTimerMain() {
		acidrainStarted = true;
		timeLeftAcidRain = getConfig().getInt("Acidrain.StormInformation.StormTime");
		// A storm started right after a stop must not keep the old countdown.
		if(countdown != null) {
			getServer().getScheduler().cancelTask(countdown.getTaskId());
		}
		countdown = new BukkitRunnable() {
			@Override
			public void run() {
				if(acidrainStarted) {
					timeLeftAcidRain--;
				}else {
					getServer().getScheduler().cancelTask(getTaskId());
				}
			}
		};
		countdown.runTaskTimer(this, 20L, 20L);
	}
}
