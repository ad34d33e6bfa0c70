// Stand-in for a Minecraft server: loads the plug-in jars in plugins/, then runs console lines until "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server{
	final Logger log = Logger.getLogger("Server");
	final PluginManager pluginManager = new PluginManager();
	final List<JavaPlugin> plugins = new ArrayList<>();
	final Map<String, JavaPlugin> commands = new HashMap<>();
	final Map<String, String> usages = new HashMap<>();
	final Map<String, Player> players = new HashMap<>();

	public Logger getLogger(){
		return log;
	}
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception{
		Server server = new Server();
		for(File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))){
			URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader());
			Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
			JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)yml.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(server);
			((Map<String, Map<String, String>>)yml.getOrDefault("commands", Map.of())).forEach((name, cmd) -> {
				server.commands.put(name, plugin);
				server.usages.put(name, cmd.get("usage"));
			});
			server.plugins.add(plugin);
			plugin.onEnable();
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null && !line.trim().equals("stop");){
			server.run(line.trim().split(" +"));
		}
		for(JavaPlugin plugin : server.plugins){
			plugin.onDisable();
		}
	}
	Player player(String name){
		// Players are created on first mention and kept for the run, unlike Bukkit, which only
		// returns players who are online.
		return players.computeIfAbsent(name, Player::new);
	}
	void run(String[] words){
		CommandSender sender = System.out::println;
		try{
			if(words[0].equals("op")){
				player(words[1]).setOp(true);
			}else if(words[0].equals("fall")){
				Player player = player(words[1]);
				float blocks = Float.parseFloat(words[2]);
				player.setFallDistance(blocks);
				if(blocks > 3){
					EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL, Math.ceil(blocks - 3));
					pluginManager.callEvent(event);
					System.out.println(event.isCancelled() ? "Fall damage cancelled" : player.getName() + " takes " + event.getDamage() + " damage");
				}
				player.setFallDistance(0);
			}else{
				int i = words[0].equals("as") ? 2 : 0;
				if(i == 2){
					sender = player(words[1]);
				}
				String name = words[i].toLowerCase();
				JavaPlugin plugin = commands.get(name);
				if(plugin == null){
					sender.sendMessage("Unknown command");
				}else if(!plugin.onCommand(sender, new Command(name), words[i], Arrays.copyOfRange(words, i + 1, words.length))){
					sender.sendMessage(usages.get(name).replace("<command>", words[i]));
				}
			}
		}catch(Exception e){
			// Any exception, such as a bad number or a missing word in the line, is shown to the
			// sender as "Error: " plus the exception; Bukkit instead wraps command executor
			// exceptions in a CommandException and tells the sender that an internal error
			// occurred.
			sender.sendMessage("Error: " + e);
		}
	}
}
