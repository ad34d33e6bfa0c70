/*
 * Keeps a map from lower-cased player names to fall allowances, plus a reserved ",default," key,
 * and persists it with Java serialization to heights.data under plugins/HateHeights. Enabling
 * registers the damage listener and loads the map; disabling saves it. The hh command lets the
 * console or a permitted or op player set the default, set or clear one player's value, or wipe
 * all but the default, saving after each change. The listener reads values through getFallable,
 * which falls back to the default and then to zero.
 */
package me.SyvoZa.HateHeights;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HateHeights extends JavaPlugin {
	public Logger log;
	
	/**
	 * Static and read by the listener; load and clearall replace the map object rather than
	 * mutating it, so readers must go through this field each time.
	 */
	public static HashMap<String, Float> heights = new HashMap<String, Float>();
	//PLAYER = FALLABLE DISTANCE
	//,DEFAULT, = HEIGHT
	
	@Override
	public void onEnable() {
		log = this.getServer().getLogger();
		
		getServer().getPluginManager().registerEvents(new HHListener(this), this);
		load();
	}
	@Override
	public void onDisable() {
		save();
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		Player player = null;
		if(sender instanceof Player) {
			player = (Player)sender;
		}
		if(cmd.getName().equalsIgnoreCase("hh")){
			if(args.length == 0 || args[0].equalsIgnoreCase("help")){
				// A null player means the console, which always passes, so the else branch only
				// runs for players.
				if(player == null || player.hasPermission("hateheights.help") || player.isOp()){
					sender.sendMessage(ChatColor.GOLD + "===========[ HATE HEIGHTS HELP ]============");
					sender.sendMessage(ChatColor.GREEN + "Here are all the commands you can do with this.");
					sender.sendMessage(ChatColor.AQUA + "/hh setdefault <height>");
					sender.sendMessage(ChatColor.AQUA + "/hh set <name> <height>");
					sender.sendMessage(ChatColor.AQUA + "/hh clear <name>");
					sender.sendMessage(ChatColor.AQUA + "/hh clearall");
					sender.sendMessage(ChatColor.GOLD + "=========================================" + (player == null?"===":""));
				}else{
					player.sendMessage(ChatColor.RED + "Error: Requires op or permission hateheights.help");
				}
				return true;
			}else if(args[0].equalsIgnoreCase("setdefault")){
				if(player == null || player.hasPermission("hateheights.setdefault") || player.isOp()){
					String name = ",default,";
					float h = 0;
					try{
						// A missing argument throws ArrayIndexOutOfBoundsException and a
						// non-number NumberFormatException; both are caught and reported as usage
						// errors.
						h = Float.parseFloat(args[1]);
						
					}catch(Exception e){
						sender.sendMessage(ChatColor.RED + "Error: /hh setdefault <height> | Did you enter a number?");
						return true;
					}
					heights.put(name.toLowerCase(), h);
					sender.sendMessage(ChatColor.AQUA + "Default HateHeights height set to " + ChatColor.GREEN + h);
					save();
				}else{
					player.sendMessage(ChatColor.RED + "Error: Requires op or permission hateheights.setdefault");
				}
				return true;
			}else if(args[0].equalsIgnoreCase("set")){
				if(player == null || player.hasPermission("hateheights.set") || player.isOp()){
					// A missing name becomes an empty string, so a bare /hh set still reaches the
					// parse below, which then fails on the absent height.
					String name = args.length > 1 ? args[1] : "";
					float h = 0;
					try{
						h = Float.parseFloat(args[2]);
						
					}catch(Exception e){
						sender.sendMessage(ChatColor.RED + "Error: /hh set <name> <height> | Did you enter a number?");
						return true;
					}
					// Lower-casing matches the lookup in getFallable; a name typed as ",default,"
					// overwrites the default.
					heights.put(name.toLowerCase(), h);
					sender.sendMessage(ChatColor.AQUA + "HateHeight height for " + ChatColor.GREEN + name + ChatColor.AQUA + " set to " + ChatColor.GREEN + h);
					save();
				}else{
					player.sendMessage(ChatColor.RED + "Error: Requires op or permission hateheights.set");
				}
				return true;
			}else if(args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("delete")){
				if(player == null || player.hasPermission("hateheights.clear") || player.isOp()){
					String name = args.length > 1 ? args[1] : "";
					if(heights.containsKey(name.toLowerCase())){
						heights.remove(name.toLowerCase());
						sender.sendMessage(ChatColor.AQUA + "HateHeights height for " + ChatColor.GREEN + name + ChatColor.AQUA + " removed.");
						save();
					}else{
						sender.sendMessage(ChatColor.RED + "Error: The player '" + name + "' does not already have a height set, did you type his full name?");
					}
				}else{
					player.sendMessage(ChatColor.RED + "Error: Requires op or permission hateheights.clear");
				}
				return true;
			}else if(args[0].equalsIgnoreCase("clearall")){
				if(player == null || player.hasPermission("hateheights.clearall") || player.isOp()){
					// The default is read before the map is replaced and put back after, so with
					// none set clearall stores an explicit 0.
					float def = getDefault();
					heights = new HashMap<>();
					sender.sendMessage(ChatColor.AQUA + "All heights cleared.");
					heights.put(",default,", def);
					save();
				}else{
					player.sendMessage(ChatColor.RED + "Error: Requires op or permission hateheights.clearall");
				}
				return true;
			}
		}
		// False for other commands or unknown subcommands lets Bukkit show the usage text.
		return false;
	}
	/**
	 * With only ",default," set to 5, every player gets 5.
	 */
	public float getFallable(Player p){
		if(heights.containsKey(p.getName().toLowerCase())){
			return heights.get(p.getName().toLowerCase());
		}else{
			return getDefault();
		}
	}
	public float getDefault(){
		if(heights.containsKey(",default,".toLowerCase())){
			return heights.get(",default,".toLowerCase());
		}else{
			return 0;
		}
	}
	@SuppressWarnings("unchecked")
	public void load(){
		String fName = "heights.data";
		File file = new File("plugins/HateHeights/" + fName);
		if(file.exists()){
			try {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file.getAbsolutePath()));
				
				// Read failures are swallowed, keeping the current map; a null result is ignored
				// too.
				Object result = ois.readObject();
				ois.close();
				if(result != null){
					heights = (HashMap<String, Float>)result;
				}
			} catch (Exception e) {
			}
		}
	}
	public void save(){
		String fName = "heights.data";
		File file = new File("plugins/HateHeights/" + fName);
		// Creates no file when there is nothing to store, but an existing file is still
		// overwritten, even with an empty map.
		if(heights.isEmpty() && !file.exists()){
			return;
		}
		// mkdir makes one level at a time, so the parent comes first; both return false without
		// effect if the folder exists.
		new File("plugins/").mkdir();
		new File("plugins/HateHeights/").mkdir();
		if(!file.exists()){
		    try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try{
			// Writes the whole map, replacing the file's contents; errors are printed, not
			// rethrown.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file.getAbsolutePath()));
			oos.writeObject(heights);
			oos.flush();
			oos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
