/*
 * Loads the compiled plugin into the console server of stubs/ with a config written for each test.
 * It then drives the plugin with console lines and scheduler ticks, and checks what is printed,
 * the players' health and effects, and each world's weather. start() copies the bundled config.yml
 * with the chance of a random start set to 0, so storms begin only through a test's edits or
 * commands. run() clears the captured output first, so each assertion sees only the lines of that
 * call. Each test builds a new Server, and its constructor makes it the one Bukkit.getServer()
 * returns.
 */
package me.calrovo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Each job of the plugin, run through the stand-in server: loaded from plugin.yml, driven by
 * console lines and ticks.
 */
class PyroWeatherTest {
	/**
	 * The path is relative to the working directory, so the tests must run from the project root,
	 * where load() also finds target/classes.
	 */
	private static final Path CONFIG = Paths.get("src/main/resources/config.yml");
	@TempDir
	Path folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Loads the plugin with config.yml edited by pairs of old and new text; random starts are off. */
	private void start(String... edits) throws Exception {
		String config = new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8).replace("ChanceToStart: 25", "ChanceToStart: 0");
		for(int i = 0; i < edits.length; i += 2) {
			// A missing old text fails the test, so an edit that no longer matches config.yml
			// cannot silently leave the default in place; edits must come in pairs, since an odd
			// count throws at edits[i+1].
			assertTrue(config.contains(edits[i]), edits[i]);
			config = config.replace(edits[i], edits[i+1]);
		}
		// The folder must match the plugin's name in plugin.yml, because Server.loadPlugin gives
		// the plugin folder/plugins/<name> as its data folder.
		Path data = Files.createDirectories(folder.resolve("plugins/PyroWeather"));
		Files.write(data.resolve("config.yml"), config.getBytes(StandardCharsets.UTF_8));
		load();
	}

	private void load() throws Exception {
		server = new Server(folder.toFile(), new PrintStream(out, true));
		// Reads plugin.yml and the classes from the compiled output, so the main code must be
		// built before the tests run.
		server.loadPlugin(new File("target/classes"));
	}

	/** Types the lines at the console, runs the ticks and gives what the console printed. */
	private String run(int ticks, String... lines) {
		out.reset();
		for(String line : lines) {
			server.console(line);
		}
		// All lines run before the first tick, so commands act at tick 0 and the given ticks count
		// from there.
		server.tick(ticks);
		return out.toString();
	}

	private double health(String player) {
		return server.getPlayer(player).getHealth();
	}

	private boolean storm(String world) {
		return server.getWorld(world).hasStorm();
	}

	@Test
	void loadsFromPluginYmlAndWritesTheDefaultConfig() throws Exception {
		load();
		// With no config in place, enabling writes the bundled file unchanged, byte for byte.
		assertArrayEquals(Files.readAllBytes(CONFIG), Files.readAllBytes(folder.resolve("plugins/PyroWeather/config.yml")));
		assertTrue(run(0, "pw").contains("[CONSOLE] /pw admin - Shows the admin commands."));
	}

	@Test
	void helpListNeedsNoPermission() throws Exception {
		start();
		assertTrue(run(0, "join bob", "as bob pw").contains("[bob] /pw acidrain info - Shows information about Acidrain."));
	}

	@Test
	void menuIsForPlayersOnly() throws Exception {
		start();
		assertEquals("[bob] Coming soon\n[CONSOLE] This command cannot be run from the console.\n", run(0, "join bob", "as bob pw menu", "pw menu"));
	}

	@Test
	void adminListNeedsPermission() throws Exception {
		start();
		// Only amy gets pw.admin; bob has no permissions and is not op.
		run(0, "join bob", "join amy", "perm amy pw.admin");
		assertEquals("[bob] You do not have permission to do that.\n", run(0, "as bob pw admin"));
		assertTrue(run(0, "as amy pw admin").contains("[amy] /pw acidrain stop - Stops the current Acidrain Storm."));
	}

	@Test
	void reloadRereadsTheConfigWithPermission() throws Exception {
		start();
		Path config = folder.resolve("plugins/PyroWeather/config.yml");
		// Only the file on disk changes: the next info still prints the old text, and the new text
		// appears only after pw reload, so messages come from the configuration held in memory.
		Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("There is no", "No").getBytes(StandardCharsets.UTF_8));
		assertEquals("[bob] You do not have permission to do that.\n[CONSOLE] There is no acid rain storm right now.\n", run(0, "join bob", "as bob pw reload", "pw acidrain info"));
		assertEquals("[CONSOLE] PyroWeather has been reloaded.\n[CONSOLE] No acid rain storm right now.\n", run(0, "pw reload", "pw acidrain info"));
	}

	@Test
	void startTurnsStormsOnAndTellsEveryone() throws Exception {
		start();
		assertEquals("[bob] You do not have permission to do that.\n", run(0, "join bob", "as bob pw acidrain start"));
		// The broadcast reaches each player, then the console, and the reply to the sender comes
		// last; world_nether stays clear because only world is affected.
		assertEquals("[bob] Acid rain has started in [world]!\n[CONSOLE] Acid rain has started in [world]!\n[CONSOLE] You started an acid rain storm.\n", run(0, "pw acidrain start"));
		assertTrue(storm("world"));
		assertFalse(storm("world_nether"));
		assertEquals("[CONSOLE] An acid rain storm is already running.\n", run(0, "pw acidrain start"));
	}

	@Test
	void startSendsTitlesAndLeavesTheWeatherWhenAllStormsAreAcid() throws Exception {
		start("TitleMessageNotfications: false", "TitleMessageNotfications: true", "AllStormsAcid: false", "AllStormsAcid: true");
		// With titles on, the start is shown to bob as a title with an empty title line, and the
		// console gets no broadcast; with AllStormsAcid the weather is not set to rain.
		assertEquals("[bob] (title)  (subtitle) Acid rain has started in [world]!\n[CONSOLE] You started an acid rain storm.\n", run(0, "join bob", "pw acidrain start"));
		assertFalse(storm("world"));
	}

	@Test
	void infoShowsTheRunningStorm() throws Exception {
		start();
		assertEquals("[CONSOLE] There is no acid rain storm right now.\n", run(0, "pw acidrain info"));
		// The countdown runs every 20 ticks after a 20 tick delay, so 40 ticks take the default
		// StormTime of 300 down to 298.
		run(40, "pw acidrain start");
		String info = run(0, "pw acidrain info");
		assertTrue(info.contains("Time Left - 298 seconds.\n[CONSOLE] Effected Worlds - [world]\n[CONSOLE] Damage - 2.0 hearts.\n[CONSOLE] Water Acidic - true\n"), info);
		// The storm is stopped and started in the same tick, then 20 ticks run. A result of 299
		// shows that only one countdown ran; had the old countdown kept going as well, both would
		// have decremented, giving 298.
		run(20, "pw acidrain stop", "pw acidrain start");
		assertTrue(run(0, "pw acidrain info").contains("Time Left - 299 seconds."));
	}

	@Test
	void stopClearsTheStormWithPermission() throws Exception {
		start();
		assertEquals("[CONSOLE] There is no acid rain storm right now.\n", run(0, "pw acidrain stop"));
		run(0, "join bob", "pw acidrain start");
		assertEquals("[bob] You do not have permission to do that.\n", run(0, "as bob pw acidrain stop"));
		assertEquals("[bob] Acid rain has stopped in [world].\n[CONSOLE] Acid rain has stopped in [world].\n[CONSOLE] You stopped the acid rain storm.\n", run(0, "pw acidrain stop"));
		assertFalse(storm("world"));
	}

	@Test
	void wrongInputIsAnswered() throws Exception {
		start();
		// Four lines get four replies: too few words, an unknown storm name, an unknown subcommand
		// and too many words.
		assertEquals("[CONSOLE] Missing arguments. Type /pw for help.\n[CONSOLE] Unknown storm. Try /pw acidrain info, start or stop.\n"
				+"[CONSOLE] Unknown command. Type /pw for help.\n[CONSOLE] Unknown command. Type /pw for help.\n", run(0, "pw acidrain", "pw acidrain foo", "pw foo", "pw a b c"));
	}

	@Test
	void timerStartsAStormAtItsRoll() throws Exception {
		start("ChanceToStart: 0", "ChanceToStart: 100");
		// With a chance of 100, the roll on the first tick already starts a storm.
		assertTrue(run(1).contains("[CONSOLE] Acid rain has started in [world]!"));
		assertTrue(storm("world"));
	}

	@Test
	void timerNeverStartsASecondStormAndStartsAgainAfterACommandStop() throws Exception {
		start("ChanceToStart: 0", "ChanceToStart: 100", "ChanceTimer: 600", "ChanceTimer: 1", "DamageInterval: 2", "DamageInterval: 1");
		run(40, "join bob", "pw acidrain start");
		// 12 is 20 less two hits of 4 within 40 ticks at DamageInterval 1, while the storm started
		// by command keeps the 100 percent timer from starting another.
		assertEquals(12, health("bob"));
		// After the stop, the next tick's roll at 100 starts a new storm, so the started message
		// is the last line printed.
		assertTrue(run(1, "pw acidrain stop").endsWith("[CONSOLE] Acid rain has started in [world]!\n"));
	}

	@Test
	void stormEndsAfterStormTime() throws Exception {
		// With StormTime 2, the countdown reaches 0 after 40 ticks, and the storm ends within the
		// next tick.
		start("StormTime: 300", "StormTime: 2");
		run(40, "pw acidrain start");
		assertTrue(storm("world"));
		assertEquals("[CONSOLE] Acid rain has stopped in [world].\n", run(1));
		assertFalse(storm("world"));
	}

	@Test
	void acidDamagesExposedPlayers() throws Exception {
		start();
		run(1, "join bob", "pw acidrain start");
		// One tick after the start, bob, under open sky at the spawn point, takes 4: 20 becomes
		// 16.
		assertEquals(16, health("bob"));
	}

	@Test
	void armourCoverWaterBiomeAndCreativeChangeTheDamage() throws Exception {
		start();
		run(0, "join bob", "equip bob DIAMOND_HELMET", "equip bob IRON_CHESTPLATE", "equip bob GOLD_LEGGINGS", "equip bob LEATHER_BOOTS",
				"join amy", "tp amy world 5 64 5", "setblock world 5 74 5 STONE", "join cat", "gamemode creative cat",
				"join dan", "tp dan world 9 64 9", "setblock world 9 64 9 STATIONARY_WATER", "setblock world 9 70 9 STONE");
		run(1, "pw acidrain start");
		// Each armour piece scales the 4 damage: 4 × 0.7 × 0.9 × 0.8 × 0.95 = 1.9152, which leaves
		// 18.0848.
		assertEquals(20-4*0.7*0.9*0.8*0.95, health("bob"), 1e-9);
		// amy has stone ten blocks above her, so no sky light reaches her block and the rain
		// misses her; cat is in creative mode.
		assertEquals(20, health("amy"));
		assertEquals(20, health("cat"));
		// dan is covered too, but he stands in water, which the storm makes acidic, so he still
		// takes 4.
		assertEquals(16, health("dan"));
		// Once world is a DESERT, no further damage reaches dan over 40 more ticks.
		run(40, "biome world DESERT");
		assertEquals(16, health("dan"));
	}

	@Test
	void uncoveredPlayersGetPotionEffects() throws Exception {
		// Chance 100 makes the effect roll certain, and removing the WEAKNESS line leaves POISON
		// as the only listed effect.
		start("Chance: 25", "Chance: 100", "    - WEAKNESS\n", "");
		run(1, "join bob", "join dan", "tp dan world 9 64 9", "setblock world 9 64 9 STATIONARY_WATER", "setblock world 9 70 9 STONE", "pw acidrain start");
		assertEquals("[POISON for 100 ticks at amplifier 0]", server.getPlayer("bob").getActivePotionEffects().toString());
		// dan, covered but standing in water, takes damage yet receives no effect, while bob under
		// open sky does.
		assertTrue(server.getPlayer("dan").getActivePotionEffects().isEmpty());
	}

	@Test
	void unknownPotionEffectIsLoggedAsSevere() throws Exception {
		// Replaces both listed effects with a single unknown name.
		start("Chance: 25", "Chance: 100", "- POISON\n    - WEAKNESS", "- NOPE");
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The Minecraft logger is shared by every test, so the handler is removed in finally even
		// when the run throws.
		Bukkit.getLogger().addHandler(handler);
		try {
			run(1, "join bob", "pw acidrain start");
		}finally {
			Bukkit.getLogger().removeHandler(handler);
		}
		// The unknown name is logged as SEVERE, and the storm's damage of 4 is still dealt.
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertTrue(records.get(0).getMessage().endsWith("PotionEffectName:NOPE"));
		assertEquals(16, health("bob"));
	}

	@Test
	void naturalStormsAreAcidWhenAllStormsAcid() throws Exception {
		start("AllStormsAcid: false", "AllStormsAcid: true");
		// With AllStormsAcid, ordinary rain in world becomes acid rain within 5 ticks, and
		// clearing the weather ends the storm.
		assertTrue(run(5, "weather world rain").contains("[CONSOLE] Acid rain has started in [world]!"));
		assertTrue(run(5, "weather world clear").contains("[CONSOLE] Acid rain has stopped in [world]."));
	}

	@Test
	void weatherIsLockedExceptInAnAcidrainWorldDuringAStorm() throws Exception {
		// Adds world to the list that already holds world_the_end; rain requests are then
		// cancelled in both worlds, while world_nether, which is not listed, may rain.
		start("  - world_the_end\n", "  - world_the_end\n  - world\n");
		run(0, "weather world_the_end rain", "weather world rain", "weather world_nether rain");
		assertFalse(storm("world_the_end"));
		assertFalse(storm("world"));
		assertTrue(storm("world_nether"));
		// An acid rain start may still set rain in world, even though world is on the list.
		run(0, "pw acidrain start");
		assertTrue(storm("world"));
	}

	@Test
	void changingWorldGivesShortImmunity() throws Exception {
		start();
		// InvulnerabilityTime 3 gives 60 ticks: the flag is still set after 59 ticks and cleared
		// at the 60th.
		run(59, "join bob", "tp bob world_nether 0 64 0");
		assertTrue(server.getPlayer("bob").isInvulnerable());
		run(1);
		assertFalse(server.getPlayer("bob").isInvulnerable());
	}

	@Test
	void zeroImmunityTimeTurnsImmunityOff() throws Exception {
		start("InvulnerabilityTime: 3", "InvulnerabilityTime: 0");
		run(0, "join bob", "tp bob world_nether 0 64 0");
		// This is checked before any tick has run, so with 0 the flag is never set at all.
		assertFalse(server.getPlayer("bob").isInvulnerable());
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void dealKnockbackIsShownAndPicksHowDamageIsDealt(boolean knockback) throws Exception {
		start("DealKnockback: false", "DealKnockback: "+knockback);
		// Going to the nether and back gives bob the world-change immunity while he stands at the
		// spawn point under open sky.
		run(0, "join bob", "tp bob world_nether 0 64 0", "tp bob world 0.5 64 0.5");
		assertTrue(run(1, "pw acidrain start", "pw acidrain info").contains("Damage Knockback - "+knockback));
		// With knockback on, the immunity blocks the hit and bob stays at 20; with it off, the 4
		// still lands and he drops to 16.
		assertEquals(knockback ? 20 : 16, health("bob"));
	}
}
