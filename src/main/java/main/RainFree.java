/*
 * Keeps rain out of chosen worlds and lets players mark rectangular block areas whose weather
 * overrides the world's weather for anyone standing in them. Admins toggle whole worlds and start
 * area creation through /rainfree, and area creation then continues through plain chat words
 * handled in onChatMessage. Weather events update the per-world rains map and cancel weather
 * changes in protected worlds. Move events and weather events both call checkPlayer, which sets
 * per-player weather from the area the player stands in, or restores the world's weather once the
 * player leaves. Protected world names and serialized areas are written to the plugin config on
 * each change and read back on enable.
 */
package main;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class RainFree extends JavaPlugin implements Listener {

    /**
     * Names of worlds whose weather changes are cancelled, compared case-sensitively with
     * World.getName() and with command arguments exactly as typed.
     */
    public List<String> noRainWorlds = new ArrayList<>();
    /**
     * All finished areas across all worlds, in load and creation order. Every lookup scans this
     * list, so where areas overlap the order decides which area applies.
     */
    public List<RainFreeSelection> noRainSelection = new ArrayList<>();

    /**
     * Last known rain state per world, used to restore a player's weather on leaving an area. It
     * is seeded in onEnable and updated in onWeatherChange.
     */
    public HashMap<World, Boolean> rains = new HashMap<>();
    /**
     * Marks players whose personal weather was set by an area, so checkPlayer knows to reset it
     * once they step out. Only true is ever stored, so the presence of a key is what counts.
     */
    public HashMap<UUID, Boolean> inRegion = new HashMap<>();

    /**
     * Players who are currently creating an area; onChatMessage intercepts chat only from these
     * players.
     */
    public HashMap<UUID, Boolean> onRegionChoose = new HashMap<>();
    /**
     * In-progress area per player, created at START. The entry stays after the area is finished
     * and is replaced on the next START.
     */
    public HashMap<UUID, RainFreeSelection> currentRegionChooseSelection = new HashMap<>();

    @Override
    public void onEnable() {
        getLogger().info("[Info] Plugin enabled! Version: " + this.getDescription().getVersion());
        // Config is loaded before the listeners are registered, so the lists are filled before the
        // first event reads them.
        loadConfig();
        getServer().getPluginManager().registerEvents(this, this);
        
        SpigotPluginUpdater spu = new SpigotPluginUpdater(this, "http://updates.example/plugins/rainfree.html");
        if(spu.needsUpdate())spu.update();
        
        // Seeds rains with each loaded world's current storm state, so a player who leaves an area
        // before any weather event still gets the right weather back.
        for (World w : Bukkit.getWorlds()) {
            rains.put(w, w.hasStorm());
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("[Info] Plugin disabled!");
    }

    @Override
    public synchronized boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.hasPermission("RainFree.all")) {
                // Zero args reports the current world, and one arg that is not a keyword reports
                // that world. Two args toggle a world, and three or more print the syntax line.
                // Keywords fall through to the block below.
                if (cmd.getName().equals("rainfree") || cmd.getName().equals("rf")) {
                    if (args.length == 1) {
                        if (!args[0].equalsIgnoreCase("help") && !args[0].equalsIgnoreCase("?")
                                && !args[0].equalsIgnoreCase("area") && !args[0].equalsIgnoreCase("a")
                                && !args[0].equalsIgnoreCase("ra")
                                && !args[0].equalsIgnoreCase("removearea")) {
                            // World names are checked against the loaded worlds but stored exactly
                            // as typed.
                            if(getServer().getWorld(args[0])!=null) {
                                if (noRainWorlds.contains(args[0])) {
                                    p.sendMessage(ChatColor.GREEN + "The world " + ChatColor.GOLD + args[0] + ChatColor.GREEN + " is protected from rain! :)");
                                } else {
                                    p.sendMessage(ChatColor.RED + "The world " + ChatColor.GOLD + args[0] + ChatColor.RED + " isn't protected from rain! :(");
                                }
                            }else{
                                p.sendMessage(ChatColor.RED+"There is no world called "+ChatColor.GOLD+args[0]);
                            }
                        }
                    } else if (args.length == 0) {
                        if (noRainWorlds.contains(p.getWorld().getName())) {
                            p.sendMessage(ChatColor.GREEN + "This world is protected from rain! :)");
                        } else {
                            p.sendMessage(ChatColor.RED + "This world isn't protected from rain! :(");
                        }
                    } else if (args.length == 2) {
                        if (getServer().getWorld(args[0])!=null) {
                            // on and off are compared case-sensitively, unlike the one-word
                            // keywords. Any other second word, or off for a world that is not
                            // protected, produces no message.
                            if (args[1].equals("on")) {
                                if (!noRainWorlds.contains(args[0])) {
                                    noRainWorlds.add(args[0]);
                                    p.sendMessage(ChatColor.GREEN + "The world " + ChatColor.GOLD + args[0] + ChatColor.GREEN + " is now protected from Rain!");
                                    // Each change is persisted immediately through saveCConfig.
                                    saveCConfig();
                                } else {
                                    p.sendMessage(ChatColor.RED+"This world is already protected!");
                                }
                            } else if (args[1].equals("off")) {
                                if (noRainWorlds.contains(args[0])) {
                                    noRainWorlds.remove(args[0]);
                                    p.sendMessage(ChatColor.RED + "The world " + ChatColor.GOLD + args[0] + ChatColor.RED + "  is no more protected from Rain!");
                                    saveCConfig();
                                }
                            }
                        } else {
                            p.sendMessage(ChatColor.RED+"There is no world called "+ChatColor.GOLD+args[0]);
                        }
                    } else {
                        p.sendMessage(ChatColor.RED + "Syntax-Error: /rainfree [world] {on|off}");
                    }
                }
                // Keyword handling sits outside the command-name check, so it runs for one-arg
                // calls of any command dispatched to this executor.
                if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
                        // Help lines are chat components: hovering shows a hint, and clicking puts
                        // the command into the chat box. Where a world is needed, the command is
                        // prefilled with the player's current world.
                        TextComponent headline = new TextComponent(ChatColor.GOLD + "-=-=-=-=-=-=-=-=-" + ChatColor.YELLOW + " Help for RainFree " + ChatColor.GOLD + "-=-=-=-=-=-=-");
                        headline.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.AQUA+"Created by "+ChatColor.GREEN+"Sam Example"+ChatColor.AQUA+"!").create()));
                        
                        p.spigot().sendMessage(headline);
                        p.sendMessage(ChatColor.BLUE + "Command " + ChatColor.AQUA + " " + " - " + " " + ChatColor.GOLD + " Description ");
                        p.sendMessage("");

                        TextComponent cmd_1 = new TextComponent(ChatColor.BLUE + "/rainfree");
                        cmd_1.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT , new ComponentBuilder(ChatColor.AQUA+"Click to suggest command!").create()));
                        cmd_1.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/rainfree"));
                        cmd_1.addExtra(ChatColor.AQUA + " - " + ChatColor.GOLD + "get the Protection-Status of your current world");
                        
                        p.spigot().sendMessage(cmd_1);
                        
                        TextComponent cmd_2 = new TextComponent(ChatColor.BLUE + "/rainfree <world>");
                        cmd_2.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT , new ComponentBuilder(ChatColor.AQUA+"Click to suggest command!").create()));
                        cmd_2.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/rainfree "+p.getWorld().getName()));
                        cmd_2.addExtra( ChatColor.AQUA + " - " + ChatColor.GOLD + "get the Protection-Status of the world");
                        
                        p.spigot().sendMessage(cmd_2);
                        
                        TextComponent cmd_3 = new TextComponent(ChatColor.BLUE + "/rainfree <world> <on|off>");
                        cmd_3.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT , new ComponentBuilder(ChatColor.AQUA+"Click to suggest command!").create()));
                        cmd_3.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/rainfree "+p.getWorld().getName()+" on"));
                        cmd_3.addExtra( ChatColor.AQUA + " - " + ChatColor.GOLD + "change the Protection-Status of " + ChatColor.GOLD + "the world");
                        
                        p.spigot().sendMessage(cmd_3);
                        
                        TextComponent cmd_4 = new TextComponent(ChatColor.BLUE + "/rainfree area[a]");
                        cmd_4.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT , new ComponentBuilder(ChatColor.AQUA+"Click to suggest command!").create()));
                        cmd_4.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/rainfree area"));
                        cmd_4.addExtra( ChatColor.AQUA + " - " + ChatColor.GOLD + "change the Weather-Status of a " + ChatColor.GOLD + "selected  " + ChatColor.GOLD + "Area");
                        
                        p.spigot().sendMessage(cmd_4);
                        TextComponent cmd_5 = new TextComponent(ChatColor.BLUE + "/rainfree removearea[ra]");
                        cmd_5.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT , new ComponentBuilder(ChatColor.AQUA+"Click to suggest command!").create()));
                        cmd_5.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/rainfree removearea"));
                        cmd_5.addExtra( ChatColor.AQUA + " - " + ChatColor.GOLD + "removes the Area in which you " + ChatColor.GOLD + ChatColor.GOLD+ "currently " + ChatColor.GOLD + "stand");
                        
                        p.spigot().sendMessage(cmd_5);
                        TextComponent subline = new TextComponent(ChatColor.GOLD + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
                        p.spigot().sendMessage(subline);
                    }

                    if (args[0].equalsIgnoreCase("area") || args[0].equalsIgnoreCase("a")) {
                        // Starts area creation; the following steps arrive as chat messages.
                        chooseRegion(p, ChooseStep.START);
                    }
                    if (args[0].equalsIgnoreCase("removearea") || args[0].equalsIgnoreCase("ra")) {
                        // Only the first area containing the player's block is removed, so
                        // overlapping areas remain. List removal matches by identity, because
                        // Selection does not override equals.
                        if (isInASection(p)) {
                            noRainSelection.remove(getSelection(p));
                            saveCConfig();
                            p.sendMessage(ChatColor.AQUA + "You removed the Area in which you stand!");
                        } else {
                            p.sendMessage(ChatColor.RED + "You arent in an Area!");
                            // Returning false makes Bukkit show the command's usage text after the
                            // error.
                            return false;
                        }
                    }
                }
            } else {
                p.sendMessage(ChatColor.RED + "You are not allowed to run this command!");
            }
            return true;
        } else {
            sender.sendMessage(ChatColor.RED + "Just can be run ingame!");
            return true;
        }
    }

    @EventHandler
    public void onWeatherChange(WeatherChangeEvent e) {
        // If another listener already cancelled the change, the world's current storm state is
        // kept; otherwise the target state is recorded.
        rains.put(e.getWorld(), e.isCancelled() ? e.getWorld().hasStorm() : e.toWeatherState());

        // Protected worlds record no rain and the change is cancelled. Players there are then
        // given clear weather even if the world was already storming.
        if (noRainWorlds.contains(e.getWorld().getName())) {
            rains.put(e.getWorld(), false);
            e.setCancelled(true);
        }
        // Every player first gets the world's weather, and checkPlayer then overrides it for
        // players inside an area. This order lets area weather win.
        for (Player p : e.getWorld().getPlayers()) {
            p.setPlayerWeather(rains.get(e.getWorld()) ? WeatherType.DOWNFALL : WeatherType.CLEAR);
        }
        for (Player p : e.getWorld().getPlayers()) {
            checkPlayer(p);
        }
    }

    @EventHandler
    public synchronized void onChatMessage(AsyncPlayerChatEvent e) {
        if (onRegionChoose.containsKey(e.getPlayer().getUniqueId())) {
            if (e.getMessage().equals("pos1") || e.getMessage().equals("pos2") || e.getMessage().equals("clear") || e.getMessage().equals("rain")) {
                if (e.getMessage().equals("pos1")) {
                    // Positions store block X as Point.x and block Z as Point.y. Height is
                    // ignored, so areas are full columns.
                    currentRegionChooseSelection.get(e.getPlayer().getUniqueId()).addPos1(new Point(
                            e.getPlayer().getLocation().getBlockX(),
                            e.getPlayer().getLocation().getBlockZ()));
                    e.getPlayer().sendMessage(ChatColor.AQUA + "You set Position 1 to: " + ChatColor.GOLD + e.getPlayer().getLocation().getBlockX() + ChatColor.AQUA + "|" + ChatColor.GOLD + e.getPlayer().getLocation().getBlockZ());
                    chooseRegion(e.getPlayer(), ChooseStep.SECOND_POS);
                } else if (e.getMessage().equals("pos2")) {
                    currentRegionChooseSelection.get(e.getPlayer().getUniqueId()).addPos2(new Point(
                            e.getPlayer().getLocation().getBlockX(),
                            e.getPlayer().getLocation().getBlockZ()));
                    e.getPlayer().sendMessage(ChatColor.AQUA + "You set Position 2 to: " + ChatColor.GOLD + e.getPlayer().getLocation().getBlockX() + ChatColor.AQUA + "|" + ChatColor.GOLD + e.getPlayer().getLocation().getBlockZ());
                    chooseRegion(e.getPlayer(), ChooseStep.END);
                } else if (e.getMessage().equals("clear")) {
                    // clear sets the protected flag, so handlePlayer gives CLEAR; rain leaves the
                    // flag false, so handlePlayer gives DOWNFALL. Both words end area creation,
                    // add the area to the list and save the config.
                    currentRegionChooseSelection.get(e.getPlayer().getUniqueId()).protect();
                    e.getPlayer().sendMessage(ChatColor.GREEN + "The Region you marked is now protected from rain :) !");
                    onRegionChoose.remove(e.getPlayer().getUniqueId());
                    noRainSelection.add(currentRegionChooseSelection.get(e.getPlayer().getUniqueId()));
                    saveCConfig();
                } else if (e.getMessage().equals("rain")) {
                    e.getPlayer().sendMessage(ChatColor.RED + "The Region you marked is now potioned with rain :/ !");
                    onRegionChoose.remove(e.getPlayer().getUniqueId());
                    noRainSelection.add(currentRegionChooseSelection.get(e.getPlayer().getUniqueId()));
                    saveCConfig();
                } else {
                    e.getPlayer().sendMessage(ChatColor.RED + "Invalid Input!");
                    chooseRegion(e.getPlayer(), ChooseStep.START);
                }
                // Cancelling the event keeps the step word out of public chat.
                e.setCancelled(true);
            }
        }
    }

    /**
     * Returns one entry per area, so a world can appear several times, and a world that was not
     * loaded at parse time appears as null.
     */
    public ArrayList<World> getWorldswithSelections() {
        ArrayList<World> ret = new ArrayList<>();
        for (Selection s : noRainSelection) {
            ret.add(s.getWorld());
        }
        return ret;
    }

    /**
     * Calls equals on w, so w must be non-null. Areas with a null world never match.
     */
    public ArrayList<RainFreeSelection> getSelectionsOfWorld(World w) {
        ArrayList<RainFreeSelection> ret = new ArrayList<>();
        for (RainFreeSelection s : noRainSelection) {
            if (w.equals(s.getWorld())) {
                ret.add(s);
            }
        }
        return ret;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Move events fire even when a player only turns their head, so the area list is rescanned
        // on each of them.
        checkPlayer(e.getPlayer());
    }

    /**
     * Skips worlds that have no areas. Each area containing the player's block applies its weather
     * in list order, so with overlapping areas the last match wins. A player marked in inRegion
     * who is now outside every area gets the world's recorded weather, falling back to hasStorm
     * when the world has no rains entry, and is then unmarked.
     */
    public synchronized void checkPlayer(Player p) {
        if (getWorldswithSelections().contains(p.getWorld())) {
            int px = p.getLocation().getBlockX();
            int pz = p.getLocation().getBlockZ();
            for (RainFreeSelection s : getSelectionsOfWorld(p.getWorld())) {
                if (s.containsPoint(new Point(px, pz))) {
                    s.handlePlayer(p);
                    inRegion.put(p.getUniqueId(), true);
                }
            }
            if (inRegion.containsKey(p.getUniqueId())) {
                if (!isInASection(p)) {
                    if (rains.getOrDefault(p.getWorld(), p.getWorld().hasStorm())) {
                        p.setPlayerWeather(WeatherType.DOWNFALL);
                    } else {
                        p.setPlayerWeather(WeatherType.CLEAR);
                    }
                    inRegion.remove(p.getUniqueId());
                }
            }
        }
    }

    /**
     * Returns the first area in list order that contains the player's block column, or null when
     * no area does.
     */
    public RainFreeSelection getSelection(Player p) {
        int px = p.getLocation().getBlockX();
        int pz = p.getLocation().getBlockZ();
        for (RainFreeSelection s : getSelectionsOfWorld(p.getWorld())) {
            if (s.containsPoint(new Point(px, pz))) {
                return s;
            }
        }
        return null;
    }

    /**
     * Same scan as getSelection, but reports only whether any area matches.
     */
    public boolean isInASection(Player p) {
        int px = p.getLocation().getBlockX();
        int pz = p.getLocation().getBlockZ();
        for (RainFreeSelection s : getSelectionsOfWorld(p.getWorld())) {
            if (s.containsPoint(new Point(px, pz))) {
                return true;
            }
        }
        return false;
    }

    /**
     * START marks the player, creates a fresh selection bound to the player's current world, and
     * recurses into FIRST_POS to send the first prompt. The other steps only send prompts;
     * onChatMessage advances them.
     */
    public void chooseRegion(Player p, ChooseStep step) {
        switch (step) {
            case START:
                onRegionChoose.put(p.getUniqueId(), true);
                currentRegionChooseSelection.put(p.getUniqueId(), new RainFreeSelection());
                currentRegionChooseSelection.get(p.getUniqueId()).setWorld(p.getLocation().getWorld());
                chooseRegion(p, ChooseStep.FIRST_POS);
                break;
            case FIRST_POS:
                p.sendMessage(ChatColor.AQUA + "Go to Position 1 and type '" + ChatColor.GOLD + "pos1'" + ChatColor.AQUA + ".");
                break;
            case SECOND_POS:
                p.sendMessage(ChatColor.AQUA + "Go to Position 2 and type '" + ChatColor.GOLD + "pos2'" + ChatColor.AQUA + ".");
                break;
            case END:
                p.sendMessage(ChatColor.AQUA + "Now type the weather: " + ChatColor.GREEN + "clear" + ChatColor.AQUA + " or " + ChatColor.GREEN + "rain");
                break;
        }
    }

    /**
     * Serializes each area with RainFreeSelection.toString, the format that
     * getRainFreeSelectionFromString parses back.
     */
    public ArrayList<String> formatSeltoString() {
        ArrayList<String> ret = new ArrayList<>();
        for (RainFreeSelection rfs : noRainSelection) {
            ret.add(rfs.toString());
        }
        return ret;
    }

    /**
     * Overwrites both config keys with the in-memory state and writes the file.
     */
    public void saveCConfig() {
        this.getConfig().set("rainfreeworlds", noRainWorlds);
        this.getConfig().set("sections", formatSeltoString());
        saveConfig();
    }

    public void loadConfig() {
        // Copies defaults into the live config and writes the file before reading, so the file
        // exists after the first start.
        this.getConfig().options().copyDefaults(true);
        saveConfig();

        // getStringList yields an empty list when the key is missing, so a fresh config starts
        // with no worlds and no areas. Areas are appended to noRainSelection, so a second call
        // would add every stored area again.
        noRainWorlds = getConfig().getStringList("rainfreeworlds");
        for (String s : getConfig().getStringList("sections")) {
            noRainSelection.add(RainFreeSelection.getRainFreeSelectionFromString(s));
        }
    }

    /**
     * Only START changes state; the other steps just select which prompt to send.
     */
    public static enum ChooseStep {

        START, FIRST_POS, SECOND_POS, END;
    }
}
