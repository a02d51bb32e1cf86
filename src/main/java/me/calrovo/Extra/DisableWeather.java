/*
 * Cancels weather changes in worlds listed under GeneralSettings.DisableWeatherWorlds, unless the
 * world is also an acid rain world and a storm is running. Both lists are rebuilt from config and
 * the loaded worlds on every event, so a config reload takes effect immediately.
 */
package me.calrovo.Extra;

import java.util.ArrayList;

import me.calrovo.PyroWeather;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;

public class DisableWeather implements Listener {
	private PyroWeather plugin;
	public DisableWeather(PyroWeather plugin) {
		this.plugin = plugin;
	}
	@EventHandler
	public void onWeatherChange(WeatherChangeEvent e) {
		ArrayList<String> disabledWeatherWorlds = new ArrayList<String>();
		ArrayList<String> acidrainWorlds = new ArrayList<String>();
		ArrayList<String> serverWorlds = new ArrayList<String>();
		for(World w : Bukkit.getServer().getWorlds()) {
			serverWorlds.add(w.getName());
		}
		// Configured names that match no loaded world are dropped here.
		for(String s : plugin.getConfig().getStringList("GeneralSettings.DisableWeatherWorlds")) {
			if(serverWorlds.contains(s)) {
				disabledWeatherWorlds.add(Bukkit.getServer().getWorld(s).getName());
			}
		}
		for(String s : plugin.getConfig().getStringList("Acidrain.Worlds")) {
			if(serverWorlds.contains(s)) {
				acidrainWorlds.add(Bukkit.getServer().getWorld(s).getName());
			}
		}
		// Weather stays off in disabled worlds, except acid rain worlds while a storm runs
		if(disabledWeatherWorlds.contains(e.getWorld().getName())) {
			if(!acidrainWorlds.contains(e.getWorld().getName())) {
				e.setCancelled(true);
			}
			// For example, a world in both lists is cancelled with no storm running and allowed
			// during one.
			if(acidrainWorlds.contains(e.getWorld().getName()) && !plugin.acidrainStarted) {
				e.setCancelled(true);
			}
		}
	}
}
