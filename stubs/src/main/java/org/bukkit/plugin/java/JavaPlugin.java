// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin{
	Server server;
	/**
	 * Only the server is stored, unlike Bukkit's init, which also takes the plug-in description
	 * and data folder.
	 */
	public void init(Server server){
		this.server = server;
	}
	public Server getServer(){
		return server;
	}
	public void onEnable(){
	}
	public void onDisable(){
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		return false;
	}
}
