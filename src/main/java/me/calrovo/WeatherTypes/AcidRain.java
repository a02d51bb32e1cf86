/*
 * Runs an acid-rain event on the configured worlds. A repeating chance roll starts it, or, when
 * every storm counts as acid, a weather-change listener does, and stopAcidRain ends it. Starting
 * announces the rain, forces storms where needed and schedules two repeating tasks: one damages
 * exposed players and may give them a potion effect, and one counts down the storm length. Those
 * tasks' IDs and the started flag live on the plugin object, so stopAcidRain can cancel them and
 * the start checks can see whether rain is running. Each method that needs the world list rebuilds
 * it from config on every call.
 */
package me.calrovo.WeatherTypes;

import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Level;

import me.calrovo.PyroWeather;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class AcidRain implements Listener {
	
	/**
	 * Shared plugin instance. It supplies the config and holds the started flag and the timer IDs
	 * that several methods read and write.
	 */
	private PyroWeather plugin;
	public AcidRain(PyroWeather plugin) {
		this.plugin = plugin;
	}

	/**
	 * Set by the chance roll and cleared by stopAcidRain; the start checks themselves read
	 * plugin.acidrainStarted.
	 */
	public boolean	AcidrainStarted = false;
	public	int 	timeLeft;
	/**
	 * Raised while stopAcidRain clears storms and reset 10 ticks later.
	 */
	private boolean ignoreWeatherChanges = false;
	public	int		x = 1;

	/**
	 * Fires on every weather change in any world, but acts only when Acidrain.Other.AllStormsAcid
	 * is on and the world is in Acidrain.Worlds.
	 */
	@EventHandler
	public void weatherChangeStartAcidRain(final WeatherChangeEvent e) {
 	    
		ArrayList<String> configWorlds = new ArrayList();
	    ArrayList<String> serverWorlds = new ArrayList(); 
	    
	    
	    for (World w : Bukkit.getServer().getWorlds()) {
		      serverWorlds.add(w.getName());
		    }
		    // A configured name is kept only if a loaded world has that exact name, so a
		    // misspelled or unloaded world is skipped without error.
		    for (String s : this.plugin.getConfig().getStringList("Acidrain.Worlds")) {
		      if (serverWorlds.contains(s))
		      {
		        configWorlds.add(Bukkit.getServer().getWorld(s).getName());
		      }
		    }
		    // Ignore weather changes caused by stopAcidRain itself
		    if ((!this.plugin.getConfig().getBoolean("Acidrain.Other.AllStormsAcid")) || (this.ignoreWeatherChanges) ) {
		    	return;
		    }
		    
		    if (configWorlds.contains(e.getWorld().getName())) {
		    // Waits 5 ticks because this event is raised before the weather change is applied, so
		    // hasStorm reports the new state only after the wait.
		    new BukkitRunnable() {

				public void run() {
		          if ((e.getWorld().hasStorm()) && (!plugin.acidrainStarted))
		          {
		            acidrainStartTimer(e.getWorld());
		          }
		          else if (plugin.acidrainStarted)
		          {
		            // Once rain is running, any later weather change in a configured world ends
		            // it, even a storm starting.
		            stopAcidRain(e.getWorld());
		          }
				}
				
			
		      }.runTaskLater(this.plugin, 5L);
		    }
	}
	
	/**
	 * Starts a repeating roll that can begin acid rain whether or not any storm is happening.
	 */
	public void runAcidRainTimer() {
		
		new BukkitRunnable() {
		      
	      @Override
	      public void run() {
	    	  
	    		Random random = new Random();
	    		// Gives 1 to 100, so ChanceToStart 30 starts rain when the roll is 1–30, about 30%
	    		// of rolls; 0 never starts and 100 always starts.
	    		int chance = random.nextInt(100) + 1;
	    		
	    		// The started check keeps a new roll from restarting rain that is already running.
	    		if ((plugin.getConfig().getInt("Acidrain.Chances.ChanceToStart") >= chance) && !plugin.acidrainStarted) {
	    			AcidrainStarted = true;
	    			// Passing null means no single world triggered the start.
	    			acidrainStartTimer(null);
	    		}
	    		  
	      }
		}.runTaskTimer(plugin, 0L, (plugin.getConfig().getInt("Acidrain.Chances.ChanceTimer") * 20));
		
	}
	
	/**
	 * Starts the rain: it forces storms, announces the start, launches the damage task and then
	 * the countdown that calls stopAcidRain. The world argument is used only by the 5-tick check
	 * below.
	 */
	public void acidrainStartTimer(final World world) {
		        
		        plugin.startAcidRainTimerMain();
		        ArrayList<String> configWorlds = new ArrayList();
			    ArrayList<String> serverWorlds = new ArrayList(); 
			    
			    
			    for (World w : Bukkit.getServer().getWorlds()) {
				      serverWorlds.add(w.getName());
				    }
				    for (String s : this.plugin.getConfig().getStringList("Acidrain.Worlds")) {
				      if (serverWorlds.contains(s))
				      {
				        configWorlds.add(Bukkit.getServer().getWorld(s).getName());
				        // With AllStormsAcid off, acid rain does not wait for natural weather, so
				        // a storm is forced on each configured world.
				        if (!this.plugin.getConfig().getBoolean("Acidrain.Other.AllStormsAcid"))
				        {
				          Bukkit.getServer().getWorld(s).setStorm(true);
				        }
				      }
				    }
				    
				    new BukkitRunnable()
				    {
				      public void run()
				      {
				        if ((plugin.getConfig().getBoolean("Acidrain.Other.AllStormsAcid")) && 
				          (world != null) && (!world.hasStorm())) {
				          return;
				        }
				        
				      }
				    }.runTaskLater(this.plugin, 5L);
				    
				    
				    
				    String s;
			        // A WORLDS placeholder in the message becomes the list's toString, e.g.
			        // "[world, world_nether]".
			        if (this.plugin.getConfig().getString("Messages.Acidrain.Started").contains("WORLDS"))
			        {
			          s = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.Acidrain.Started"));
			          s = s.replaceAll("WORLDS", configWorlds.toString());
			        }
			        else
			        {
			          s = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.Acidrain.Started"));
			        }
			        // In title mode the text goes in the subtitle with an empty title, to every
			        // online player.
			        if (this.plugin.getConfig().getBoolean("Acidrain.Other.TitleMessageNotfications"))
			        {
			          for (Player player : Bukkit.getServer().getOnlinePlayers())
			          {
			            player.sendTitle("", s);
			          }
			        }
			        else
			        {
			          Bukkit.getServer().broadcastMessage(s);
			        }
			        // The damage task starts before the countdown, and stopAcidRain cancels both
			        // of them by the IDs they store on the plugin.
			        damagePlayers();
			        
			        
			        // Counts down the storm duration in seconds, then stops the acid rain
			        new BukkitRunnable()
			        {
			          int id;
			          // Read once when the countdown is created, so config edits during a storm do
			          // not change its length.
			          int totalTime = AcidRain.this.plugin.getConfig().getInt("Acidrain.StormInformation.StormTime");
			          
			          public void run()
			          {
			            this.id = getTaskId();
			            // Recorded on every run so stopAcidRain can cancel this countdown when the
			            // rain ends some other way.
			            AcidRain.this.plugin.acidrainTimerID = getTaskId();
			            // Runs every 20 ticks from tick 0, so with StormTime 3 it counts 3, 2, 1
			            // and then stops on the fourth run, about 3 seconds in; with StormTime 0
			            // it stops on the first run.
			            if (this.totalTime == 0)
			            {
			              AcidRain.this.stopAcidRain(null);
			              Bukkit.getServer().getScheduler().cancelTask(this.id);
			            }
			            else
			            {
			              this.totalTime -= 1;
			            }
			          }
			        }.runTaskTimer(this.plugin, 0L, 20L);
			      }
		
	
	/**
	 * Starts a repeating task that hurts every non-creative player in a configured world who is
	 * exposed to the sky or standing in still water.
	 */
	public void damagePlayers() 
	  {
	    Random random = new Random();
	    
	    // Drawn once per call, so every tick and every player in this storm compare the same roll
	    // against the potion chance.
	    int chance = random.nextInt(100) + 1;
	    
	    ArrayList<String> configWorlds = new ArrayList();
	    ArrayList<String> serverWorlds = new ArrayList();
	    
	    for (World w : Bukkit.getServer().getWorlds()) {
	    	serverWorlds.add(w.getName());
	    }
	    for (String s : this.plugin.getConfig().getStringList("Acidrain.Worlds")) {
	    	if (serverWorlds.contains(s)) {
	    		configWorlds.add(Bukkit.getServer().getWorld(s).getName());
	    	}
	    }
    
	    // The period is DamageInterval seconds in ticks, truncated by the cast: 0.5 gives 10 ticks
	    // and 1.27 gives 25.
	    new BukkitRunnable()
	    {
	      public void run()
	      {

	    	  // Stored so stopAcidRain can cancel this task.
	    	  AcidRain.this.plugin.acidrainDamagePlayerTimerID = getTaskId();
	        
	    	  for (Player player : Bukkit.getServer().getOnlinePlayers()) {
	        
	    		  if (player.getGameMode().equals(GameMode.CREATIVE)) {
	    			  continue;
	    		  }
	          
	    		  if (configWorlds.contains(player.getWorld().getName()))
	    		  {

	                    // Puts the storm back if it has been cleared mid-event while AllStormsAcid
	                    // is off.
	                    if ((!player.getWorld().hasStorm()) && (!AcidRain.this.plugin.getConfig().getBoolean("Acidrain.Other.AllStormsAcid"))) {
	                      player.getWorld().setStorm(true);
	                    }
	                    // Matched against the biome enum's name, so config entries must use those
	                    // exact constant names.
	                    if (AcidRain.this.plugin.getConfig().getStringList("Acidrain.DisabledBiomes").contains(player.getLocation().getBlock().getBiome().name()))
	                    {
	                    	continue;
	                    }
	                    // Sky light 15 is full sky exposure. Still water also counts when
	                    // MakeWaterAcidic is on, even under cover.
	                    if ((player.getLocation().getBlock().getLightFromSky() == 15) || ((player.getLocation().getBlock().getType() == Material.STATIONARY_WATER) && (AcidRain.this.plugin.getConfig().getBoolean("Acidrain.Other.MakeWaterAcidic"))))
	                    {
	                      int i = 10;
	                      boolean isBlock = false;
	                      boolean isWater = false;
	                      Location loc = player.getLocation();
	                      if ((AcidRain.this.plugin.getConfig().getBoolean("Acidrain.Other.MakeWaterAcidic")) && 
	                        (loc.getBlock().getType() == Material.STATIONARY_WATER)) {
	                        isWater = true;
	                      }
	                      // Look up to 10 blocks above the player for cover
	                      while ((i > 0) && (!isBlock))
	                      {
	                        // Starts one block above the feet. With a roof 3 blocks up, isBlock
	                        // becomes true on the third step and the loop stops early.
	                        loc.setY(loc.getY() + 1.0D);
	                        if (loc.getBlock().getType() != Material.AIR) {
	                          isBlock = true;
	                        }
	                        i--;
	                      }
	                      // A player in acidic water is damaged even when the cover check found a
	                      // block.
	                      if ((!isBlock) || (isWater)) {
	                        if (AcidRain.this.plugin.getConfig().getBoolean("Acidrain.Other.DealKnockback")) {
	                          // damage() goes through the normal damage handling, which gives the
	                          // knockback and hurt effect the DealKnockback option refers to.
	                          player.damage(AcidRain.this.getDamageArmor(player, AcidRain.this.plugin.getConfig().getDouble("Acidrain.StormInformation.BaseDamage")));
	                        } else {
	                          // setHealth skips that handling, and the result is clamped at 0
	                          // because health cannot be set below zero.
	                          player.setHealth(Math.max(0.0D, player.getHealth() - AcidRain.this.getDamageArmor(player, AcidRain.this.plugin.getConfig().getDouble("Acidrain.StormInformation.BaseDamage"))));
	                        } 
	                      }
	                      // Potion effects need open sky: a covered player in water takes damage
	                      // but gets no effect.
	                      if ((AcidRain.this.plugin.getConfig().getBoolean("Acidrain.PotionEffects.Enabled")) && (!isBlock) && (chance <= AcidRain.this.plugin.getConfig().getInt("Acidrain.PotionEffects.Chances.Chance")) && (!AcidRain.this.plugin.getConfig().getStringList("Acidrain.PotionEffects.Effects").isEmpty()))
	                      {
	                        ArrayList<String> potionEffectNames = new ArrayList();
	                        for (String s : AcidRain.this.plugin.getConfig().getStringList("Acidrain.PotionEffects.Effects")) {
	                        	potionEffectNames.add(s);
	                        }
	                        // Not empty, as checked above, so nextInt gets a positive bound.
	                        int randomPotionEffect = random.nextInt(potionEffectNames.size());
	                        try
	                        {
	                          // Duration is seconds times 20 ticks. The amplifier is potency minus
	                          // 1 because amplifier 0 is level I, so EffectPotentcy 2 gives level
	                          // II.
	                          player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(potionEffectNames.get(randomPotionEffect)), AcidRain.this.plugin.getConfig().getInt("Acidrain.PotionEffects.EffectDuration") * 20, AcidRain.this.plugin.getConfig().getInt("Acidrain.PotionEffects.EffectPotentcy") - 1));
	                        }
	                        catch (IllegalArgumentException e)
	                        {
	                          // An IllegalArgumentException while building or applying the effect
	                          // is logged with the chosen name, and the loop goes on to the next
	                          // player.
	                          Bukkit.getLogger().log(Level.SEVERE, "Invalid Potion Effect located in PyroWeather config.yml! PotionEffectName:" + potionEffectNames.get(randomPotionEffect));
	                        }
	                      }
	                    }
	    		  }
	                  
	              }
	    	  }
	    }.runTaskTimer(this.plugin, 0L, (long) (this.plugin.getConfig().getDouble("Acidrain.StormInformation.DamageInterval") * 20.0D));
	  }
	  
	  /**
	   * Scales damage once per worn armor piece, multiplying the factors together. Diamond helmet
	   * and iron chestplate on base 4 gives 4 × 0.7 × 0.9 = 2.52. Any item in a slot other than
	   * the five listed materials leaves the damage unchanged.
	   */
	  public double getDamageArmor(Player player, double damage)
	  {
	    if (player.getInventory().getHelmet() == null) {
	      damage *= 1.0D;
	    } else if (player.getInventory().getHelmet().getType() == Material.LEATHER_HELMET) {
	      damage *= 0.95D;
	    } else if (player.getInventory().getHelmet().getType() == Material.IRON_HELMET) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getHelmet().getType() == Material.CHAINMAIL_HELMET) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getHelmet().getType() == Material.GOLD_HELMET) {
	      damage *= 0.8D;
	    } else if (player.getInventory().getHelmet().getType() == Material.DIAMOND_HELMET) {
	      damage *= 0.7D;
	    }
	    if (player.getInventory().getChestplate() == null) {
	      damage *= 1.0D;
	    } else if (player.getInventory().getChestplate().getType() == Material.LEATHER_CHESTPLATE) {
	      damage *= 0.95D;
	    } else if (player.getInventory().getChestplate().getType() == Material.IRON_CHESTPLATE) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getChestplate().getType() == Material.CHAINMAIL_CHESTPLATE) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getChestplate().getType() == Material.GOLD_CHESTPLATE) {
	      damage *= 0.8D;
	    } else if (player.getInventory().getChestplate().getType() == Material.DIAMOND_CHESTPLATE) {
	      damage *= 0.7D;
	    }
	    if (player.getInventory().getLeggings() == null) {
	      damage *= 1.0D;
	    } else if (player.getInventory().getLeggings().getType() == Material.LEATHER_LEGGINGS) {
	      damage *= 0.95D;
	    } else if (player.getInventory().getLeggings().getType() == Material.IRON_LEGGINGS) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getLeggings().getType() == Material.CHAINMAIL_LEGGINGS) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getLeggings().getType() == Material.GOLD_LEGGINGS) {
	      damage *= 0.8D;
	    } else if (player.getInventory().getLeggings().getType() == Material.DIAMOND_LEGGINGS) {
	      damage *= 0.7D;
	    }
	    if (player.getInventory().getBoots() == null) {
	      damage *= 1.0D;
	    } else if (player.getInventory().getBoots().getType() == Material.LEATHER_BOOTS) {
	      damage *= 0.95D;
	    } else if (player.getInventory().getBoots().getType() == Material.IRON_BOOTS) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getBoots().getType() == Material.CHAINMAIL_BOOTS) {
	      damage *= 0.9D;
	    } else if (player.getInventory().getBoots().getType() == Material.GOLD_BOOTS) {
	      damage *= 0.8D;
	    } else if (player.getInventory().getBoots().getType() == Material.DIAMOND_BOOTS) {
	      damage *= 0.7D;
	    }
	    return damage;
	  }
	  
	  
	  /**
	   * Ends the rain: it clears storms on configured worlds, announces the stop, cancels both
	   * timers and resets the started state. The world argument is not read.
	   */
	  public void stopAcidRain(final World world)
	  {
	    ArrayList<String> configWorlds = new ArrayList();
	    ArrayList<String> serverWorlds = new ArrayList();
	    for (World w : Bukkit.getServer().getWorlds()) {
	      serverWorlds.add(w.getName());
	    }
	    for (String s : this.plugin.getConfig().getStringList("Acidrain.Worlds")) {
	      if (serverWorlds.contains(s))
	      {
	        configWorlds.add(Bukkit.getServer().getWorld(s).getName());
	        // Raised before setStorm so the weather event that setStorm fires reaches the listener
	        // while the flag is set.
	        this.ignoreWeatherChanges = true;
	        Bukkit.getServer().getWorld(s).setStorm(false);
	        
	        // Each configured world schedules its own reset; all of them clear the same field
	        // after 10 ticks.
	        new BukkitRunnable()
	        {

				public void run() {
					ignoreWeatherChanges = false;
				}
			  }.runTaskLater(this.plugin, 10L);		
	      }
	    }
	    
	    String s;
        if (this.plugin.getConfig().getString("Messages.Acidrain.Stopped").contains("WORLDS"))
        {
          s = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.Acidrain.Stopped"));
          s = s.replaceAll("WORLDS", configWorlds.toString());
        }
        else
        {
          s = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.Acidrain.Stopped"));
        }
        if (this.plugin.getConfig().getBoolean("Acidrain.Other.TitleMessageNotfications"))
        {
          for (Player player : Bukkit.getServer().getOnlinePlayers())
          {
            player.sendTitle("", s);
          }
        }
        else
        {
          Bukkit.getServer().broadcastMessage(s);
        }
        this.AcidrainStarted = false;
        // Cancels by the IDs last stored, so it relies on the damage and countdown tasks having
        // already run at least once.
        Bukkit.getServer().getScheduler().cancelTask(this.plugin.acidrainDamagePlayerTimerID);
        Bukkit.getServer().getScheduler().cancelTask(this.plugin.acidrainTimerID);
        this.plugin.timeLeftAcidRain = 0;
        // Clearing the plugin flag lets the chance roll and the listener start rain again.
        this.plugin.acidrainStarted = false;
      }
	  
		  
}
