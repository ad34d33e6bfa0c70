// Stand-in for the Bukkit API: a player on the stand-in server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender{
	final String name;
	boolean op;
	float fallDistance;
	public Player(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
	public void sendMessage(String message){
		System.out.println(name + ": " + message);
	}
	/**
	 * Every permission is granted exactly when the player is op, unlike Bukkit, which also honours
	 * permissions granted to the player.
	 */
	public boolean hasPermission(String permission){
		return op;
	}
	public boolean isOp(){
		return op;
	}
	public void setOp(boolean op){
		this.op = op;
	}
	public float getFallDistance(){
		return fallDistance;
	}
	public void setFallDistance(float distance){
		fallDistance = distance;
	}
}
