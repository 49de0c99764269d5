// Stand-in for the server's API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    private final Spigot spigot = new Spigot();
    private Location location;
    private WeatherType weather;

    public Player(String name, Location location) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * This stub only moves the player; Bukkit's teleport also fires a teleport event and returns
     * whether it worked.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Only permissions set here count in this stub; Bukkit also grants operators permissions
     * through their defaults.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void setPermission(String permission, boolean value) {
        if (value) {
            permissions.add(permission);
        } else {
            permissions.remove(permission);
        }
    }

    /** Prints each change of the player's own weather. */
    public void setPlayerWeather(WeatherType type) {
        if (type != weather) {
            weather = type;
            Bukkit.getServer().print("[weather of " + name + "] " + type);
        }
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to " + name + "] " + message);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {

        /** Prints the component as its text, and the command that a click on it suggests or runs. */
        public void sendMessage(BaseComponent component) {
            ClickEvent click = component.getClickEvent();
            Player.this.sendMessage(component.toPlainText() + (click == null ? "" : "  [click: " + click.getValue() + "]"));
        }
    }
}
