// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

public class EntityDamageEvent{
	public enum DamageCause{
		FALL
	}
	/**
	 * The entity is any Object here, unlike Bukkit, which types it as Entity.
	 */
	final Object entity;
	final DamageCause cause;
	double damage;
	boolean cancelled;
	public EntityDamageEvent(Object entity, DamageCause cause, double damage){
		this.entity = entity;
		this.cause = cause;
		this.damage = damage;
	}
	public Object getEntity(){
		return entity;
	}
	public DamageCause getCause(){
		return cause;
	}
	public double getDamage(){
		return damage;
	}
	public void setDamage(double damage){
		this.damage = damage;
	}
	public boolean isCancelled(){
		return cancelled;
	}
	public void setCancelled(boolean cancel){
		cancelled = cancel;
	}
}
