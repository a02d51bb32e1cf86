// Stand-in for the Bukkit server API: a plain console server in stubs/, with no network, terrain,
// mobs or weather cycle, that loads the plugin jars in plugins/ and runs them at 20 ticks a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	/**
	 * Only these three worlds ever exist, built fresh and empty, unlike Bukkit, which loads worlds
	 * from the server's folders.
	 */
	private final List<World> worlds = Arrays.asList(new World("world"), new World("world_nether"), new World("world_the_end"));
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			print(getName(), message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public boolean isOp() {
			return true;
		}
	};

	/** A server in folder, whose plugins live in folder/plugins, printing on out. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for(World world : worlds) {
			if(world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Prints a message to its receiver on the console, without colour codes. */
	public void print(String receiver, String message) {
		out.println("["+receiver+"] "+ChatColor.stripColor(message));
	}

	public int broadcastMessage(String message) {
		for(Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return players.size();
	}

	/** Loads a plugin jar or classes folder as its plugin.yml says, and enables it. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		// Calls onEnable straight away, with no onLoad call, no dependency order and no
		// permissions read from plugin.yml, unlike Bukkit.
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String)description.get("name");
		JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/"+name), loader);
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>)description.get("commands");
		for(Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), String.valueOf(command.getValue().get("usage"))));
		}
		plugin.onEnable();
		out.println("Enabled "+name+" "+description.get("version"));
		return plugin;
	}

	/** Runs a command line, without its slash, as the sender typed it. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		PluginCommand command = getPluginCommand(words[0]);
		if(command == null) {
			sender.sendMessage("Unknown command");
		}else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/**
	 * A tick here only runs the scheduler; Bukkit's tick also advances weather, time and entities,
	 * so here rain changes only by command or by a plugin.
	 */
	public void tick(int ticks) {
		for(int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	/** Handles a line typed at the server's prompt; see the README for the commands. */
	public void console(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? players.get(words[1]) : null;
		try {
			switch(words[0]) {
			case "join":
				// join places the player at 0.5 64 0.5 in world and fires no PlayerJoinEvent,
				// unlike a Bukkit login.
				players.put(words[1], new Player(words[1], new Location(worlds.get(0), 0.5, 64, 0.5)));
				break;
			case "as":
				dispatchCommand(player, line.trim().split(" +", 3)[2]);
				break;
			case "op":
				player.setOp(true);
				break;
			case "perm":
				player.addPermission(words[2]);
				break;
			case "gamemode":
				players.get(words[2]).setGameMode(GameMode.valueOf(words[1].toUpperCase()));
				break;
			case "tp":
				player.teleport(new Location(getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
				break;
			case "weather":
				getWorld(words[1]).setStorm(words[2].equals("rain"));
				break;
			case "setblock":
				getWorld(words[1]).setType(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]), Material.valueOf(words[5]));
				break;
			case "biome":
				getWorld(words[1]).setBiome(Biome.valueOf(words[2]));
				break;
			case "equip":
				player.getInventory().equip(new ItemStack(Material.valueOf(words[2])));
				break;
			case "status":
				for(World world : worlds) {
					out.println(world.getName()+": "+(world.hasStorm() ? "rain" : "clear"));
				}
				for(Player each : players.values()) {
					Location at = each.getLocation();
					out.println(each.getName()+": "+at.getWorld().getName()+" "+at.getX()+" "+at.getY()+" "+at.getZ()+", health "+each.getHealth()
							+(each.isInvulnerable() ? ", invulnerable" : "")+", effects "+each.getActivePotionEffects());
				}
				break;
			default:
				dispatchCommand(console, line);
			}
		}catch(RuntimeException e) {
			Bukkit.getLogger().log(Level.WARNING, "Could not run: "+line, e);
		}
	}

	/** Starts the server in the folder given (else here), then reads console lines until stop. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "."), System.out);
		File[] jars = new File(server.folder, "plugins").listFiles();
		for(File jar : jars == null ? new File[0] : jars) {
			if(jar.getName().endsWith(".jar")) {
				server.loadPlugin(jar);
			}
		}
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for(String line; (line = in.readLine()) != null;) {
						lines.add(line);
					}
				}catch(IOException e) {
					Bukkit.getLogger().log(Level.WARNING, "Console closed", e);
				}
				lines.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		while(true) {
			long next = System.currentTimeMillis()+50;
			for(String line; (line = lines.poll()) != null;) {
				if(line.trim().equals("stop")) {
					return;
				}
				server.console(line);
			}
			server.tick(1);
			Thread.sleep(Math.max(0, next-System.currentTimeMillis()));
		}
	}
}
