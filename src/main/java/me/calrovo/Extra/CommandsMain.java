/*
 * Handles the pw command by branching first on how many arguments were given and then on the first
 * and second argument, printing help pages, acid rain stats, or starting and stopping an acid rain
 * storm through a new AcidRain instance. Storm state is read from the plugin's shared
 * acidrainStarted and timeLeftAcidRain fields, and most replies are config strings under
 * Messages.Commands with '&' color codes translated. Every path under pw returns true, so the
 * server's own usage text is never shown for it.
 */
package me.calrovo.Extra;

import java.util.ArrayList;

import me.calrovo.PyroWeather;
import me.calrovo.WeatherTypes.AcidRain;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandsMain implements CommandExecutor {
	private PyroWeather plugin;
	public CommandsMain(PyroWeather plugin) {
		this.plugin = plugin;
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only pw is handled here; any other command name falls through to return false at the
		// end.
		if(cmd.getName().equalsIgnoreCase("pw")) {
			// With no arguments the general help page is shown, whatever the sender's permissions.
			if(args.length == 0) {
				sender.sendMessage("");
				sender.sendMessage(ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"]-----------+"+ChatColor.RESET+""+ChatColor.DARK_GRAY+"[ "+ChatColor.DARK_GREEN+""+ChatColor.BOLD+"Pyro Weather"+ChatColor.DARK_GRAY+" ]"+ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"+-----------[");
				sender.sendMessage("");
				sender.sendMessage(ChatColor.GREEN+"/pw menu"+ChatColor.GRAY+" - Opens the main PyroWeather menu.");
				sender.sendMessage(ChatColor.GREEN+"/pw acidrain info"+ChatColor.GRAY+" - Shows information about Acidrain.");
				sender.sendMessage(ChatColor.DARK_GREEN+"/pw admin"+ChatColor.GRAY+" - Shows the admin commands.");
				sender.sendMessage("");
				sender.sendMessage(ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"]----------------------------------------[");
				sender.sendMessage("");
				return true;
			}else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("acidrain")) {
					// A bare "acidrain" lacks the info, start or stop subcommand, so the
					// missing-arguments message is sent.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.MissingArguments")));
					return true;
				}else if(args[0].equalsIgnoreCase("menu")) {
					// The menu is refused for console senders, since only players get the
					// placeholder reply.
					if(sender instanceof Player) {
						sender.sendMessage(ChatColor.RED+"Coming soon");
						return true;
					}else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.CannotExecuteFromConsole")));
						return true;
					}
				}else if(args[0].equalsIgnoreCase("admin")) {
					// The admin help page needs pw.admin; it only lists commands, each of which
					// checks its own permission.
					if(sender.hasPermission("pw.admin")) {
						sender.sendMessage("");
						sender.sendMessage(ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"]-----------+"+ChatColor.RESET+""+ChatColor.DARK_GRAY+"[ "+ChatColor.DARK_GREEN+""+ChatColor.BOLD+"Pyro Weather"+ChatColor.DARK_GRAY+" ]"+ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"+-----------[");
						sender.sendMessage("");
						sender.sendMessage(ChatColor.GREEN+"/pw menu"+ChatColor.GRAY+" - Opens the main PyroWeather menu.");
						sender.sendMessage(ChatColor.DARK_GREEN+"/pw reload"+ChatColor.GRAY+" - Reloads the configuration.");
						sender.sendMessage(ChatColor.DARK_GREEN+"/pw acidrain start"+ChatColor.GRAY+" - Starts an Acidrain Storm.");
						sender.sendMessage(ChatColor.DARK_GREEN+"/pw acidrain stop"+ChatColor.GRAY+" - Stops the current Acidrain Storm.");
						sender.sendMessage("");
						sender.sendMessage(ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"]----------------------------------------[");
						sender.sendMessage("");
						return true;
					}else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.NoPermission")));
						return true;
					}
				}else if(args[0].equalsIgnoreCase("reload")) {
					// Reload needs pw.reload or op status; the confirmation is hardcoded, while
					// every later config message lookup reads the reloaded file.
					if(sender.hasPermission("pw.reload") || sender.isOp()) {
						sender.sendMessage(ChatColor.YELLOW+"PyroWeather has been reloaded.");
						plugin.reloadConfig();
					}else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.NoPermission")));
					}
					return true;
				}else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.UnknownCommand")));
					return true;
				}
			}else if(args.length == 2){
				if(args[0].equalsIgnoreCase("acidrain")) {
					if(args[1].equalsIgnoreCase("info")) {
						if(plugin.acidrainStarted) {
							// Collects the configured acid rain worlds that are loaded on the
							// server, skipping unknown names; for example, config entries [world,
							// old_nether] with only world loaded give [world].
							ArrayList<String> configWorlds = new ArrayList<String>();
							ArrayList<String> serverWorlds = new ArrayList<String>();
							for(World w : Bukkit.getServer().getWorlds()) {
								serverWorlds.add(w.getName());
							}
							for(String s : plugin.getConfig().getStringList("Acidrain.Worlds")) {
								if(serverWorlds.contains(s)) {
									configWorlds.add(Bukkit.getServer().getWorld(s).getName());
								}
							}
							// BaseDamage counts half-hearts, so it is halved for display: a value
							// of 5 is shown as 2.5 hearts.
							double damage = plugin.getConfig().getInt("Acidrain.StormInformation.BaseDamage")/2.0;
							sender.sendMessage("");
							sender.sendMessage(ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"]-----------+"+ChatColor.RESET+""+ChatColor.DARK_GRAY+"[ "+ChatColor.DARK_GREEN+""+ChatColor.BOLD+"Acidrain Stats"+ChatColor.DARK_GRAY+" ]"+ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"+-----------[");
							sender.sendMessage("");
							// The remaining time comes from the plugin's shared counter rather
							// than from config.
							sender.sendMessage(ChatColor.GREEN+"Time Left "+ChatColor.GRAY+"- "+ChatColor.DARK_GREEN+""+plugin.timeLeftAcidRain+" seconds.");
							sender.sendMessage(ChatColor.GREEN+"Effected Worlds "+ChatColor.GRAY+"- "+ChatColor.DARK_GREEN+""+configWorlds.toString());
							sender.sendMessage(ChatColor.GREEN+"Damage "+ChatColor.GRAY+"- "+ChatColor.DARK_GREEN+""+damage+" hearts.");
							sender.sendMessage(ChatColor.GREEN+"Water Acidic "+ChatColor.GRAY+"- "+ChatColor.DARK_GREEN+""+plugin.getConfig().getBoolean("Acidrain.Other.MakeWaterAcidic"));
							sender.sendMessage(ChatColor.GREEN+"Damage Knockback "+ChatColor.GRAY+"- "+ChatColor.DARK_GREEN+""+plugin.getConfig().getBoolean("Acidrain.Other.DealKnockback"));
							sender.sendMessage("");
							sender.sendMessage(ChatColor.DARK_GRAY+""+ChatColor.STRIKETHROUGH+"]-----------------------------------------[");
							sender.sendMessage("");
							return true;
						}else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.NoStorm")));
							return true;
						}
					}else if(args[1].equalsIgnoreCase("start")) {
						if(sender.hasPermission("pw.acidrain.start")) {
							// Starting is refused while a storm runs, so two storms are not
							// started from this command; a fresh AcidRain is built with null
							// passed to its start timer.
							if(!plugin.acidrainStarted) {
								new AcidRain(plugin).acidrainStartTimer(null);
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.Acidrain.AdminStart")));
								return true;
							}else {
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.Acidrain.AdminAlreadyStorm")));
								return true;
							}
						}else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.NoPermission")));
							return true;
						}
					}else if(args[1].equalsIgnoreCase("stop")) {
						if(sender.hasPermission("pw.acidrain.stop")) {
							// Stopping works only during a storm; otherwise the same no-storm
							// message as info is sent.
							if(plugin.acidrainStarted) {
								new AcidRain(plugin).stopAcidRain(null);
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.Acidrain.AdminStop")));
								return true;
							}else {
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.NoStorm")));
								return true;
							}
						}else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.NoPermission")));
							return true;
						}
					}else {
						// Any second word besides info, start or stop gets the unknown-storm
						// message.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.UnknownStorm")));
						return true;
					}
				}else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.UnknownCommand")));
					return true;
				}
			}else {
				// Three or more arguments are always treated as an unknown command.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.Commands.UnknownCommand")));
				return true;
			}
		}
		return false;
	}

}
