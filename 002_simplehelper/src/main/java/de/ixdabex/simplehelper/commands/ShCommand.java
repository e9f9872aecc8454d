/*
 * Handles the plugin's sh command for players and the console, and offers tab completion for it.
 * onCommand first checks whether the sender is a Player, then reads the plugin's puse flag. When
 * puse is true, each subcommand checks its sh.* permission. When it is false, day, night, fly and
 * heal run with no permission check. Reload is the only subcommand the console may run, and
 * players need operator status for it in both modes. The prefix and tab-list settings are read
 * from shared fields on the Main plugin instance at the start of each call, and read again after a
 * reload.
 */
package de.ixdabex.simplehelper.commands;

import de.ixdabex.simplehelper.main.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * As a TabExecutor, one instance serves both command execution and tab completion.
 */
public class ShCommand implements TabExecutor {
	/**
	 * Always returns true, so Bukkit never prints the command's usage text, and every error
	 * reaches the sender as a chat message instead. args[0] selects the subcommand
	 * case-insensitively, so DAY and day match alike.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		FileConfiguration config = Main.getPlugin().getConfig();
		
		// These are local copies of the shared settings. The reload branches overwrite them so
		// that messages sent after a reload carry the new prefix.
		String com = Main.getPlugin().com;
		boolean tuse = Main.getPlugin().tuse;
		String thead = Main.getPlugin().thead;
		String tfoot = Main.getPlugin().tfoot;
		boolean puse = Main.getPlugin().puse;
		
		// These are the subcommand names, and below them the permission nodes that guard them when
		// puse is true. The .other nodes guard acting on a named player.
		String c1 = "day";
		String c2 = "night";
		String c3 = "fly";
		String c4 = "heal";
		String c5 = "reload";
		
		String p1 = "sh.day";
		String p2 = "sh.night";
		String p3 = "sh.fly";
		String p31 = "sh.fly.other";
		String p4 = "sh.heal";
		String p41 = "sh.heal.other";
						
		if(sender instanceof Player) {
			Player player = (Player) sender;
			// With puse true, every subcommand except reload checks a permission node, and reload
			// checks isOp instead.
			if(puse) {
			    // An empty argument list gets a hint message, so args[0] is never read on an empty
			    // array.
			    if(args.length == 0) {
			        player.sendMessage(com+"§eYou §cneed to give a further argument!");
					} else if(args[0].equalsIgnoreCase(c1)) {
					    if(player.hasPermission(p1)) {
			           	     // Only the main world, the first the server loads, has its time
			           	     // changed. Other worlds keep their own clocks.
			           	     World world = Bukkit.getWorlds().get(0);
			           	     world.setTime(1000);
			           	     player.sendMessage(com+"Time set to Day!");
			            }
					      
					      else {
					    	  player.sendMessage(com+"§eYou §care not allowed to use this command!");
					      }
					     
					} else if(args[0].equalsIgnoreCase(c2)) {
						if(player.hasPermission(p2)) {	            
						     World world = Bukkit.getWorlds().get(0);
			            	 // 13000 is the time in ticks this command labels Night, against 1000
			            	 // for Day. As with day, only the first loaded world changes.
			            	 world.setTime(13000);
			            	 player.sendMessage(com+"Time set to Night!");
			            } else {
			            	 player.sendMessage(com+"§eYou §care not allowed to use this command!");
			            }
			            
					} else if(args[0].equalsIgnoreCase(c3)) {
						// One argument toggles flight for the sender, two toggle it for the named
						// player, and more are refused.
						if(args.length == 1) {
							if(player.hasPermission(p3)) {
								// Looks the sender up again by name to get the online Player to
								// toggle.
								Player target = Bukkit.getPlayer(player.getName());
							    boolean AlFly = target.getAllowFlight();
							     // Flips the current flag, then reads it back to choose the
							     // message. For example, false becomes true and the sender is told
							     // they can fly.
							     target.setAllowFlight(!AlFly);
							     if(target.getAllowFlight()) {
							     player.sendMessage(com+"§eYou §fcan Fly now!");
							     // Also writes the new state to standard output, which appears in
							     // the server console.
							     System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be True now.");
							     } else {
							    	 player.sendMessage(com+"§eYou §fcant Fly now!");
								 System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be False now.");
							     }
							} else {
					         	 player.sendMessage(com+"§eYou §care not allowed to use this command!");
					        }
						} else if(args.length == 2) {
							// Naming a target needs sh.fly.other, even when the name given is the
							// sender's own.
							if(player.hasPermission(p31)) {
								Player target = Bukkit.getPlayer(args[1]);
								// Bukkit.getPlayer returns null when no online player matches the
								// name, so the toggle is skipped and the sender is told.
								if(target == null){
									player.sendMessage(com+"§cThe Player needs to be online!");
								  } else {
										 boolean AlFly = target.getAllowFlight();
									     target.setAllowFlight(!AlFly);
								         if(target.getAllowFlight()) {
									        // Names are compared so a player who toggles
									        // themselves gets one message, not a second notice as
									        // the target.
									        if(!target.getName().equals(player.getName())) {
											   target.sendMessage(com+"§3"+player.getName()+" §fgave §eyou §fthe right to fly!");
											    }
								            player.sendMessage(com+"The Player "+target.getName()+" can fly now!");
								            System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be True now.");
								           } else {
								        	 if(!target.getName().equals(player.getName())) {
								                target.sendMessage(com+"§3"+player.getName()+" §ftook §eyour §fright to fly!");
								        	 }
								    	     player.sendMessage(com+"The Player "+target.getName()+" cant fly now!");
									      System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be False now.");
								     }
							      }
							} else {
					         	 player.sendMessage(com+"§eYou §care not allowed to use this command!");
					        }
						} else {
							player.sendMessage(com+"§cToo many arguments!");
						}
					} else if(args[0].equalsIgnoreCase(c4)) {
						// heal accepts one or two arguments. Anything longer is refused here
						// before either exact-length branch is reached.
						if(args.length > 2) {
							player.sendMessage(com+"§cToo many arguments!");
						} else {
							if(args.length == 1) {
							    if(player.hasPermission(p4)) {
						     	     Player target = Bukkit.getPlayer(player.getName());
							        // Health and food must equal exactly 20 to count as full. A
							        // player at 19.5 health and 20 food is not full, so only
							        // setHealth runs.
							        if(target.getHealth() == 20 && target.getFoodLevel() == 20) {
									    player.sendMessage(com+"§eYour §chealth §fand §7hunger §fis already full!");
							        } else {
								       if(target.getHealth() != 20) {
								   	     target.setHealth(20);
									   }
								       if(target.getFoodLevel() != 20) {
								    	 target.setFoodLevel(20);
								       }
								    player.sendMessage(com+"§aRegenerated §eyour §chealth §fand §7hunger§f!");
								    }
							    } else {
					         	    player.sendMessage(com+"§eYou §care not allowed to use this command!");
					            }
							}
							// Healing another player needs sh.heal.other. Every outcome of this
							// branch is reported to the target, and the sender gets a message only
							// when the name is offline or permission is missing.
							if(args.length == 2) {
							  if(player.hasPermission(p41)) {
								  Player target = Bukkit.getPlayer(args[1]);
								  if(target == null){
										player.sendMessage(com+"§cThe Player needs to be online!");
								  } else {
							          if(target.getHealth() == 20 && target.getFoodLevel() == 20) {
									    target.sendMessage(com+"§3"+player.getName()+"§f tried to §aregenerate §eyour §chealth §fand §7hunger §fbut it's already full!");
							          } else {
								       if(target.getHealth() != 20) {
								   	     target.setHealth(20);
									   }
								         if(target.getFoodLevel() != 20) {
								    	 target.setFoodLevel(20);
								         }
								     target.sendMessage(com+"§3"+player.getName()+" §aregenerated §eyour §chealth §fand §7hunger§f!");
								     }
								  }
							    } else {
						         	player.sendMessage(com+"§eYou §care not allowed to use this command!");
						        }
							}
						}
					} else if(args[0].equalsIgnoreCase(c5)) {
					    // Reload is gated by operator status rather than a permission node.
					    if(player.isOp()) {
						    // Reads the config file from disk into a fresh YamlConfiguration and
						    // passes it to Main.getPref and Main.conReload. The plugin fields are
						    // then read again, so whatever those calls leave on Main is used from
						    // here on.
						    config = YamlConfiguration.loadConfiguration(Main.getPlugin().cfile);
					        Main.getPref(config);
					        
					        Main.conReload(config);
						      
					        com = Main.getPlugin().com;
					        tuse = Main.getPlugin().tuse;
					        thead = Main.getPlugin().thead;
					        tfoot = Main.getPlugin().tfoot;
					        puse = Main.getPlugin().puse;
				       
					        // When tuse is true, every online player gets the configured header
					        // and footer. Otherwise both are set to an empty string, which clears
					        // the tab-list text.
					        if(tuse) {
							  for(Player p : Bukkit.getServer().getOnlinePlayers()) {
								  p.setPlayerListHeader(thead);
								  p.setPlayerListFooter(tfoot);
							  }
						    } else {
							  for(Player p : Bukkit.getServer().getOnlinePlayers()) {
								  p.setPlayerListHeader("");
								  p.setPlayerListFooter("");
							  }
							}
					        // Uses the prefix just read again, so a changed com already shows in
					        // this message.
					        player.sendMessage(com+"§bPlugin reloaded successfully!");
					    } else {
					        player.sendMessage(com+"§eYou §care not allowed to use this command!");
					    }
					} else if(args[0].equalsIgnoreCase(null)) {
						player.sendMessage(com+"§eYou §cneed to give a further argument!");
					}

				      
				     else {
				    	 // Any other first argument is reported as an unknown subcommand.
				    	 player.sendMessage(com+"§cThis command doesn't exist!");
				     }
			    
			} else {
			
			    // With puse false, the same subcommands run with no permission check, and only
			    // reload still requires operator status.
			    if(args.length == 0) {
			        player.sendMessage(com+"§eYou §cneed to give a further argument!");
					} else if(args[0].equalsIgnoreCase(c1)) {
	           	     World world = Bukkit.getWorlds().get(0);
	           	     world.setTime(1000);
	           	     player.sendMessage(com+"Time set to Day!");
					} else if (args[0].equalsIgnoreCase(c2)) {
	          	 	 World world = Bukkit.getWorlds().get(0);
	            	 world.setTime(13000);
	            	 player.sendMessage(com+"Time set to Night!");
					} else if(args[0].equalsIgnoreCase(c3)) {
						if(args.length == 1) {
							     // Here the sender's own lookup is null-checked before the toggle.
							     Player target = Bukkit.getPlayer(player.getName());
							     if(target == null){
									player.sendMessage(com+"§cThe Player needs to be online!");
							     } else {
									 boolean AlFly = target.getAllowFlight();
								     target.setAllowFlight(!AlFly);
								     if(target.getAllowFlight()) {
								     player.sendMessage(com+"§eYou §fcan Fly now!");
								     System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be True now.");
								     } else {
								    	 player.sendMessage(com+"§eYou §fcant Fly now!");
									 System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be False now.");
								     }

							     }
						} else if(args.length == 2) {
							// In this mode any player may toggle flight for any online player by
							// name.
							Player target = Bukkit.getPlayer(args[1]);
							if(target == null){
								player.sendMessage(com+"§cThe Player needs to be online!");
							} else {
									 boolean AlFly = target.getAllowFlight();
								     target.setAllowFlight(!AlFly);
							         if(target.getAllowFlight()) {
								        if(!target.getName().equals(player.getName())) {
										   target.sendMessage(com+"§3"+player.getName()+" §fgave §eyou §fthe right to fly!");
								        }
							            player.sendMessage(com+"The Player "+target.getName()+" can fly now!");
							            System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be True now.");
							           } else {
							        	 if(!target.getName().equals(player.getName())) {
							        		 target.sendMessage(com+"§3"+player.getName()+" §ftook §eyour §fright to fly!");
							        	 }
							    	       player.sendMessage(com+"The Player "+target.getName()+" cant fly now!");
								       System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be False now.");
								     }
								    }
						     } else {
							player.sendMessage(com+"§cToo many arguments!");
						}
					} else if(args[0].equalsIgnoreCase(c4)) {
						// Same argument rules as the permission branch: more than two arguments
						// are refused, and exactly one or two select the self or named-target
						// form.
						if(args.length > 2) {
							player.sendMessage(com+"§cToo many arguments!");
						} else {
							if(args.length == 1) {
								Player target = Bukkit.getPlayer(player.getName());
								if(target == null){
								  	player.sendMessage(com+"§cThe Player needs to be online!");
								} else {
						           	 if(target.getHealth() == 20 && target.getFoodLevel() == 20) {
								     player.sendMessage(com+"§eYour §chealth §fand §7hunger §fis already full!");
						          } else {
							     if(target.getHealth() != 20) {
							    	target.setHealth(20);
								 }
							     if(target.getFoodLevel() != 20) {
							    	target.setFoodLevel(20);
							      }
							  player.sendMessage(com+"§aRegenerated §eyour §chealth §fand §7hunger§f!");
							  }
						    }
						}
						if(args.length == 2) {
							Player target = Bukkit.getPlayer(args[1]);
							if(target == null) {
								player.sendMessage(com+"§cThe Player needs to be online!");
							} else {
							if(target.getHealth() == 20 && target.getFoodLevel() == 20) {
							    target.sendMessage(com+"§3"+player.getName()+"§f tried to §aregenerate §eyour §chealth §fand §7hunger §fbut it's already full!");
						    } else {
							    if(target.getHealth() != 20) {
							    	target.setHealth(20);
								}
							    if(target.getFoodLevel() != 20) {
							    	target.setFoodLevel(20);
							    }
							    // As in the permission branch, the heal confirmation goes to the
							    // target only.
							    target.sendMessage(com+"§3"+player.getName()+" §aregenerated §eyour §chealth §fand §7hunger§f!");
							    }
								  }
							}
					    }
					} else if(args[0].equalsIgnoreCase(c5)) {
					    // Even with puse false, reload still requires operator status.
					    if(player.isOp()) {
					       config = YamlConfiguration.loadConfiguration(Main.getPlugin().cfile);
					       Main.getPref(config);
					        
					       Main.conReload(config);
						      
					       com = Main.getPlugin().com;
					       tuse = Main.getPlugin().tuse;
					       thead = Main.getPlugin().thead;
					       tfoot = Main.getPlugin().tfoot;
					       puse = Main.getPlugin().puse;
				       
					       if(tuse) {
							  for(Player p : Bukkit.getServer().getOnlinePlayers()) {
								  p.setPlayerListHeader(thead);
								  p.setPlayerListFooter(tfoot);
							  }
						  } else {
							  for(Player p : Bukkit.getServer().getOnlinePlayers()) {
								  p.setPlayerListHeader("");
								  p.setPlayerListFooter("");
							  }
						  }
					       player.sendMessage(com+"§bPlugin reloaded successfully!");
					    } else {
					        player.sendMessage(com+"§eYou §care not allowed to use this command!");
					    }
					} else if(args[0].equalsIgnoreCase(null)) {
						player.sendMessage(com+"§eYou §cneed to give a further argument!");
					}

			     else {
			    	player.sendMessage(com+"§cThis command doesn't exist!");
			     }
			  }
			
			
		} else {
			// The console can only reload. The length check keeps args[0] from being read on an
			// empty array, and no operator check applies to a non-player sender.
			if(args.length > 0 && args[0].equalsIgnoreCase("reload")) {
			       config = YamlConfiguration.loadConfiguration(Main.getPlugin().cfile);
			       Main.getPref(config);
			        
			       Main.conReload(config);
				      
			       com = Main.getPlugin().com;
			       tuse = Main.getPlugin().tuse;
			       thead = Main.getPlugin().thead;
			       tfoot = Main.getPlugin().tfoot;
			       puse = Main.getPlugin().puse;
		       
			       if(tuse) {
					  for(Player p : Bukkit.getServer().getOnlinePlayers()) {
						  p.setPlayerListHeader(thead);
						  p.setPlayerListFooter(tfoot);
					  }
				  } else {
					  for(Player p : Bukkit.getServer().getOnlinePlayers()) {
						  p.setPlayerListHeader("");
						  p.setPlayerListFooter("");
					  }
				  }
			       // Replies through sender, because in this branch the sender is not a Player.
			       sender.sendMessage(com+"§bPlugin reloaded successfully!");
			    } else {
					// Any other console input, including no arguments at all, gets this refusal.
					sender.sendMessage("You are not beable to use this command!");
			    }
		
		}

		return true;
	}

	/**
	 * Suggestions are not filtered by what has been typed so far. For the first argument the full
	 * list comes back every time, and reload is added only for operators, whatever other
	 * permissions the sender holds.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		
		if(args.length == 1) {
			List<String> arguments = new ArrayList<>();
			arguments.add("fly");
			arguments.add("heal");
			arguments.add("day");
			arguments.add("night");
			if(sender.isOp()) {
				arguments.add("reload");
			}
			return arguments;
		} else if(args.length == 2){
			// For fly and heal, the second argument suggests the name of every online player.
			if(args[0].equalsIgnoreCase("fly")) {
				List<String> playerNames = new ArrayList<>();
				// Copies the online players into an array sized to the current count, then
				// collects each one's name.
				Player[] players = new Player[Bukkit.getServer().getOnlinePlayers().size()];
				Bukkit.getServer().getOnlinePlayers().toArray(players);
				for(int i = 0; i < players.length;i++) {
					playerNames.add(players[i].getName());
				}
				return playerNames;
			} else if(args[0].equalsIgnoreCase("heal")) {
				List<String> playerNames = new ArrayList<>();
				Player[] players = new Player[Bukkit.getServer().getOnlinePlayers().size()];
				Bukkit.getServer().getOnlinePlayers().toArray(players);
				for(int i = 0; i < players.length;i++) {
					playerNames.add(players[i].getName());
				}
				return playerNames;
			} else {
				// Returns an empty list rather than null, because Bukkit falls back to its default
				// player-name suggestions only when null is returned.
				List<String> arguments = new ArrayList<>();
				return arguments;
			}
		} else {
			// Third and later arguments get no suggestions.
			List<String> arguments = new ArrayList<>();
			return arguments;
		}
	}

}
