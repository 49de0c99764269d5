// Stand-in for the server's API.
package org.bukkit;

public enum ChatColor {

    /**
     * Only six of Bukkit's colours exist in this stub.
     */
    GOLD('6'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
