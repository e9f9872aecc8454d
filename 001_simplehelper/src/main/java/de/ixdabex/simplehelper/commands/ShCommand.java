/*
 * Runs a player-only command whose first argument picks a subcommand (day, night, fly or heal),
 * matched without regard to case. Day and night set the time of the first loaded world. Fly
 * toggles flight and heal restores health and hunger, either for the sender or for a named online
 * player. The plugin config's Permissions.Use flag chooses between two copies of the same
 * dispatch, one that checks permission nodes and one that does not. Every return statement yields
 * false, which in Bukkit makes the server also show the command's usage text.
 */
package de.ixdabex.simplehelper.commands;

import de.ixdabex.simplehelper.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ShCommand implements CommandExecutor {
	
	/**
	 * The optional second argument is a player name. It is looked up only among online players,
	 * and any extra arguments are rejected as too many.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		

	    // Console and other non-player senders skip all subcommands and get the refusal in the
	    // final else.
	    if(sender instanceof Player) {
	    	
	    	Player player = (Player) sender;
	    	// The config is read fresh on each call, so the Permissions.Use check below sees
	    	// whatever the plugin currently holds in memory.
	    	FileConfiguration config = Main.getPlugin().getConfig();
	    	// Chat prefix put before every player message; each § plus a character is a Minecraft
	    	// colour code.
	    	String com = "§6[§dSimple§5Helper§6]§f ";
	    	String c1 = "day";
	        String c2 = "night";
	        String c3 = "fly";
	        String c4 = "heal";
	        
	        // Nodes ending in ".other" gate the two-argument forms that act on a named player. The
	        // plain nodes gate acting on oneself or on the world.
	        String p1 = "sh.day";
	        String p2 = "sh.night";
	        String p3 = "sh.fly";
	        String p31 = "sh.fly.other";
	        String p4 = "sh.heal";
	        String p41 = "sh.heal.other";
	        
	        // When this is true, each subcommand checks its node first. When false, the else
	        // branch below runs the same subcommands with no permission checks at all.
	        if	(config.getBoolean("Permissions.Use") == true) {
	        	// This must come before any use of args[0], since indexing an empty array would
	        	// throw.
	        	if(args.length == 0) {
	    	    	player.sendMessage(com + "§eYou §fneed to give a further argument!");
	    	    	return false;
	    	    }
	        	if (args[0].equalsIgnoreCase(c1)) {
	        		if (player.hasPermission(p1)) {
	        			
	        	    	// Only the main world, the first the server loads, is changed. Time is in
	        	    	// ticks of a 24000-tick day, so 1000 is early morning and 13000 is nightfall.
	        	    	World world = Bukkit.getWorlds().get(0);
		    	    	world.setTime(1000);
		    	    	
		    	    	player.sendMessage(com + "Time set to Day!");
	        	    }
	        		else {
	        			player.sendMessage(com + "§eYou §fare not allowed to use this command!");
	        			// A denied player gets both this message and the usage text, because the
	        			// command returns false.
	        			return false;
	        		}
	        	}
	        	else if(args[0].equalsIgnoreCase(c2)) {
	        		if (player.hasPermission(p2)) {
	        	    	World world = Bukkit.getWorlds().get(0);
		    	    	world.setTime(13000);
		    	    	
		    	    	player.sendMessage(com + "Time set to Night!");		
	        	    }
	        		else {
	        			player.sendMessage(com + "§eYou §fare not allowed to use this command!");
	        			return false;
	        		}
	        	}
	        	else if (args[0].equalsIgnoreCase(c3)) {
	    	    	
	    	    	if(args.length == 1) {
	    	    		if (player.hasPermission(p3)) {
	        	    		// Looking the sender up again by name finds the same online player, so
	        	    		// target here is the sender.
	        	    		Player target = Bukkit.getPlayer(player.getName());
			    	    	boolean AlFly = target.getAllowFlight();
			    	    	// Flight is flipped rather than set. For example, a player who may fly
			    	    	// (true) ends up with false, and running the command again restores
			    	    	// true.
			    	    	target.setAllowFlight(!AlFly);
			    	    	
			    	    	if(target.getAllowFlight()) {
			    	    		player.sendMessage(com + "§eYou §fcan Fly now!");
			    	    		// Logs the new flight state to standard output for every toggle.
			    	    		System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be True now."); 
			    	    	}
			    	    	else {
			    	    		player.sendMessage(com + "§eYou §fcant Fly now!");
			    	    		System.out.println("Toggled Fly to " + target.getAllowFlight()  + ", Should be False now."); 
			    	    	}
	        	    	}
	        			else {
	        				player.sendMessage(com + "§eYou §fare not allowed to use this command!");
	        			}
	    	    	}
	    	    	else if(args.length == 2) {
	    	    		// Naming yourself is allowed here but needs the ".other" node, not the
	    	    		// plain one.
	    	    		if(player.hasPermission(p31)) {
	        	    		Player target = Bukkit.getPlayer(args[1]);
	        	    		// Bukkit.getPlayer returns null when no online player matches the
	        	    		// name, so this check prevents a NullPointerException below.
	        	    		if(target == null) {
	        	    			player.sendMessage(com + "The Player needs to be online!");
	        	    			return false;
	        	    		}
			    	    	boolean AlFly = target.getAllowFlight();
			    	    	target.setAllowFlight(!AlFly);
			    	    	
			    	    	if(target.getAllowFlight()) {
			    	    		// Names are compared so that a player who targets themselves isn't
			    	    		// sent a second, redundant notice.
			    	    		if(!target.getName().equals(player.getName())) {
			    	    			target.sendMessage(com + "§3" + player.getName() + " §fgave §eyou §fthe right to fly!");
			    	    		}
			    	    		player.sendMessage(com + "The Player " + target.getName() + " can fly now!");
			    	    		System.out.println("Toggled Fly to " + target.getAllowFlight()  + ", Should be True now."); 
			    	    	}
			    	    	else {
			    	    		
			    	    		if(!target.getName().equals(player.getName())) {
			    	    			target.sendMessage(com + "§3" + player.getName() + " §ftook §eyour §fright to fly!");
			    	    		}
			    	    		player.sendMessage(com + "The Player " + target.getName() + " cant fly now!");
			    	    		System.out.println("Toggled Fly to " + target.getAllowFlight()  + ", Should be False now."); 
			    	    	}
	    	    		}
	    	    		else {
	    	    			player.sendMessage(com + "§eYou §fare not allowed to use this command!");
	    	    		}
	    	    	}
	    	    	else {
	    	    		// Three or more arguments, for example "fly name extra", end up here.
	    	    		player.sendMessage(com + "Too many arguments!");
	        			return false;
	    	    	}
	    	    	
	    	    }
	    	    else if(args[0].equalsIgnoreCase(c4)) {
	    	    	
	    	    	if(args.length == 1) {
	    	    		if(player.hasPermission(p4)) {
	    	    			
	    	    			Player target = Bukkit.getPlayer(player.getName());
		        	    	
		        	    	// 20 is the default maximum for both health and food level. Each value
		        	    	// is set only when it differs. For example, health 14 with food 20
		        	    	// calls only setHealth, but the regenerated message is still sent.
		        	    	if(target.getHealth() != 20 || target.getFoodLevel() != 20) {
		        	    		if(target.getHealth() != 20) {
		        	    			target.setHealth(20);
		        				}
			        	    	if(target.getFoodLevel() != 20) {
			        				target.setFoodLevel(20);
			        			}
		        				player.sendMessage(com + "§aRegenerated §eyour §chealth §fand §7hunger§f!");   	
		        	    	}
		        	    	else {
		        				player.sendMessage(com + "§eYour §chealth §fand §7hunger §fis already full!");
		        			}
		            	}
		            	else {
		        			player.sendMessage(com + "§eYou §fare not allowed to use this command!");
		        		}
	    	    	}
	    	    	else if(args.length == 2) {
	    	    		if(player.hasPermission(p41)) {
	    	    			
	    	    			Player target = Bukkit.getPlayer(args[1]);
	    	    			if(target == null) {
	    	    				player.sendMessage(com + "The Player needs to be online!");
	    	    				return false;
	    	    			}
		        	    	
	    	    			if(target.getHealth() != 20 || target.getFoodLevel() != 20) {
		        	    		if(target.getHealth() != 20) {
		        	    			target.setHealth(20);
		        				}
			        	    	if(target.getFoodLevel() != 20) {
			        				target.setFoodLevel(20);
			        			}
		        				// In the targeted heal only the target is messaged. The sender
		        				// gets no confirmation on success or when nothing needed healing.
		        				target.sendMessage(com + "§3" + player.getName() + " §aregenerated §eyour §chealth §fand §7hunger§f!");   	
		        	    	}
		        	    	else {
		        	    		target.sendMessage(com + "§3" + player.getName() + "§f tried to  §aregenerate §fyour §chealth §fand §7hunger §f but it's already full!");
			        		}
		            	}
		            	else {
		        			player.sendMessage(com + "§eYou §fare not allowed to use this command!");
		        		}
	    	    	}
	    	    	else {
	    	    		player.sendMessage(com + "Too many arguments!");
	        			return false;
	    	    	}
	    	    }
	    	    else {
		        	// An unknown first argument gets the same message as a missing one.
		        	player.sendMessage(com + "§eYou §fneed to give a further argument!");
		        	return false;
	        	}
	    	    // Reached after any recognised subcommand finishes, so success also returns false.
	    	    return false;
	        }
	        
	        else {
	        	
	        	// Unchecked branch: any player may use every subcommand, including the forms that
	        	// target other players.
	        	if(args.length == 0) {
	    	    	player.sendMessage(com + "§eYou §fneed to give a further argument!");
	    	    	return false;
	    	    }
	        	else if (args[0].equalsIgnoreCase(c1)) {
	    	    	World world = Bukkit.getWorlds().get(0);
	    	    	world.setTime(1000);
	    	    	
	    	    	player.sendMessage(com + "Time set to Day!");
	    	    }
	    	    else if(args[0].equalsIgnoreCase(c2)) {
	    	    	World world = Bukkit.getWorlds().get(0);
	    	    	world.setTime(13000);
	    	    	
	    	    	player.sendMessage(com + "Time set to Night!");
	    	    }
	    	    else if (args[0].equalsIgnoreCase(c3)) {
	    	    	
	    	    	if(args.length == 1) {
	    	    		// As above, this resolves to the sender itself.
	    	    		Player target = Bukkit.getPlayer(player.getName());
	    	    		
		    	    	boolean AlFly = target.getAllowFlight();
		    	    	target.setAllowFlight(!AlFly);
		    	    	
		    	    	if(target.getAllowFlight()) {
		    	    		player.sendMessage(com + "§eYou §fcan Fly now!");
		    	    		System.out.println("Toggled Fly to " + target.getAllowFlight() + ", Should be True now."); 
		    	    	}
		    	    	else {
		    	    		player.sendMessage(com + "§eYou §fcant Fly now!");
		    	    		System.out.println("Toggled Fly to " + target.getAllowFlight()  + ", Should be False now."); 
		    	    	}
	    	    	}
	    	    	else if(args.length == 2) {
	    	    		
	    	    		Player target = Bukkit.getPlayer(args[1]);
	    	    		// The null check is kept even without permissions, because an offline or
	    	    		// misspelled name would otherwise cause a NullPointerException.
	    	    		if(target == null) {
	    	    			player.sendMessage(com + "The Player needs to be online!");
	    	    			return false;
	    	    		}
	    	    		
	    	    		boolean AlFly = target.getAllowFlight();
		    	    	target.setAllowFlight(!AlFly);
		    	    	
		    	    	if(target.getAllowFlight()) {
		    	    		if(!target.getName().equals(player.getName())) {
		    	    			target.sendMessage(com + "§3" + player.getName() + " §fgave §eyou §fthe right to fly!");
		    	    		}
		    	    		player.sendMessage(com + "The Player " + target.getName()  + " can fly now!");
		    	    		System.out.println("Toggled Fly to " + target.getAllowFlight()  + ", Should be True now."); 
		    	    	}
		    	    	else {
		    	    		// As in the checked branch, a self-target is told only through the
		    	    		// sender message.
		    	    		if(!target.getName().equals(player.getName())) {
		    	    			target.sendMessage(com + "§3" + player.getName() + " §ftook §eyour §fright to fly!");
		    	    		}
		    	    		player.sendMessage(com + "The Player " + target.getName()  + " cant fly now!");
		    	    		System.out.println("Toggled Fly to " + target.getAllowFlight()  + ", Should be False now."); 
		    	    	}
	    	    	}
	    	    	else {
	    	    		// Unlike the other too-many cases there is no return here, but control
	    	    		// still reaches the final return false, so the result is the same.
	    	    		player.sendMessage(com + "Too many arguments!");
	    	    	}
	    	    }	    	    
	    	    else if(args[0].equalsIgnoreCase(c4)) {
	    	    	if(args.length == 1) {
	    	    		Player target = Bukkit.getPlayer(player.getName());
	    	    		
	        	    	// Uses the same 20-point full check as the permission branch. Food
	        	    	// saturation is not touched.
	        	    	if(target.getHealth() != 20 || target.getFoodLevel() != 20) {
	        	    		
	        	    		if(target.getHealth() != 20) {
	        	    			target.setHealth(20);
	        				}
		        	    	if(target.getFoodLevel() != 20) {
		        				target.setFoodLevel(20);
		        			}
	        				player.sendMessage(com + "§aRegenerated §eyour §chealth §fand §7hunger§f!");
	        	    	}
	        	    	else {
	        				player.sendMessage(com + "§eYour §chealth §fand §7hunger §fis already full!");
	        				
	        			}
	    	    	}
	    	    	else if(args.length == 2) {
	    	    		// The target is found by exact online name through Bukkit.getPlayer.
	    	    		Player target = Bukkit.getPlayer(args[1]);
	    	    		if(target == null) {
	    	    			player.sendMessage(com + "The Player needs to be online!");
	    	    			return false;
	    	    		}
	    	    		
	    	    		if(target.getHealth() != 20 || target.getFoodLevel() != 20) {
	    	    			
	        	    		if(target.getHealth() != 20) {
	        	    			target.setHealth(20);
	        				}
		        	    	if(target.getFoodLevel() != 20) {
		        				target.setFoodLevel(20);
		        			}
	        				target.sendMessage(com + "§3" + player.getName() + " §aregenerated §eyour §chealth §fand §7hunger§f!");
	        	    	}
	        	    	else {
	        	    		// The double space in this message is kept as is, so it stays
	        	    		// identical to the permission-branch text.
	        	    		target.sendMessage(com + "§3" + player.getName() + "§f tried to  §aregenerate §fyour §chealth §fand §7hunger §f but it's already full!");
	        			}
	    	    	}
	    	    	else {
	    	    		player.sendMessage(com + "Too many arguments!");
	    	    		return false;
	    	    	}
	    	    }
	    	    else {
		        	// Same catch-all as the checked branch for unrecognised subcommands.
		        	player.sendMessage(com + "§eYou §fneed to give a further argument!");
		        	return false;
	        	}
	        }	    	
	    } 
	    else {
	        // This reply has no coloured prefix, because the prefix is only built for players.
	        sender.sendMessage("You are not beable to use this command!");
	    }
	// Shared exit for the non-player path and for the unchecked branch's successful subcommands.
	return false;
	}
}
