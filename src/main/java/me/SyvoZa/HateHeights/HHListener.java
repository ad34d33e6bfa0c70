/*
 * Rescales players' fall damage by shifting fall distance by their allowance from the plugin,
 * cancelling the event when damage truncates to zero or below.
 */
package me.SyvoZa.HateHeights;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class HHListener implements Listener{
	public HateHeights plugin;
	public HHListener(HateHeights pt){
		plugin = pt;
	}
	@EventHandler
	public void onHurt(EntityDamageEvent e){
		if(e.getEntity() instanceof Player){
			Player player = (Player)e.getEntity();
			if(e.getCause() == EntityDamageEvent.DamageCause.FALL){
				// Allowance 10, fall 12: distance becomes 5.5, damage (5.5-3)/2 truncates to 1.
				player.setFallDistance(player.getFallDistance() - (plugin.getFallable(player) - 3.5f));
				int damage = (int)((player.getFallDistance() - 3) / 2);
				e.setDamage(damage);
				if(e.getDamage() <= 0){
					e.setCancelled(true);
				}
			}
		}
	}
}
