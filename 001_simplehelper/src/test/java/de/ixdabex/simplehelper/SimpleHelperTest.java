/*
 * Drives the plug-in through the stub Server. Each test gets a fresh temporary root, and
 * @BeforeEach enables the plug-in there from target/classes. The type method routes one command
 * line as a player or as the console and returns only what that sender received for it. A test
 * that edits config.yml or server.properties calls start again, which builds a new Server over the
 * same root: the plug-in re-reads the edited files, and earlier players are gone until they join
 * again. Every fully asserted reply ends with USAGE, because the stub's dispatch sends the usage
 * whenever the executor returns false.
 */
package de.ixdabex.simplehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 001 as the stand-in server loads it from its plug-in folder, with players joined and commands typed. */
class SimpleHelperTest {
    private static final String PREFIX = "§6[§dSimple§5Helper§6]§f ";
    private static final String USAGE = "/sh <day|night|fly [player]|heal [player]>";
    private static final String REFUSED = PREFIX + "§eYou §fare not allowed to use this command!";
    /**
     * COMMANDS and NODES pair by index, giving each command line its node; for example, "sh fly
     * Alice" pairs with sh.fly.other.
     */
    private static final List<String> COMMANDS = List.of("sh day", "sh night", "sh fly", "sh fly Alice", "sh heal", "sh heal Alice");
    private static final List<String> NODES = List.of("sh.day", "sh.night", "sh.fly", "sh.fly.other", "sh.heal", "sh.heal.other");

    /**
     * A new folder for every test, so each run starts with no config.yml, and the first enable
     * writes the defaults.
     */
    @TempDir
    Path root;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(root.toFile());
        // The folder holds the compiled plug-in and its plugin.yml; loading it also enables the
        // plug-in.
        server.load(new File("target/classes"));
    }

    private Path config() {
        return root.resolve("plugins/SimpleHelper/config.yml");
    }

    /** What name (the console when null) receives for typing command. */
    private List<String> type(String name, String command) {
        CommandSender sender = name == null ? server.getConsoleSender() : server.getPlayer(name);
        // Clearing first drops join messages and earlier replies, so only this command's answer
        // comes back.
        sender.getMessages().clear();
        // Server.handle reads "name: " as a line typed by that player, and any other line as the
        // console's.
        server.handle(name == null ? command : name + ": " + command);
        // A snapshot, since the sender's list keeps growing with later messages.
        return List.copyOf(sender.getMessages());
    }

    @Test
    void enableWritesEveryDefaultAndKeepsEditedValues() throws Exception {
        // The file written by the enable in @BeforeEach: every default in this order, with nothing
        // else set.
        assertEquals("Welcome:\n  Use: true\n  Message: Welcome on the Server\nTablist:\n  Use: true\n"
                + "  Header: An Awesome Header\n  Footer: An Awesome Footer\nPermissions:\n  Use: true\n", Files.readString(config()));
        // The welcome message is edited on disk, then the plug-in is enabled again over the same
        // root; the re-enable must keep Hello rather than restore the default.
        Files.writeString(config(), Files.readString(config()).replace("Welcome on the Server", "Hello"));
        start();
        assertTrue(Files.readString(config()).contains("Message: Hello\n"));
        assertEquals(List.of("Hello"), server.join("Alice", false).getMessages());
    }

    @Test
    void joinSetsTheTabListAndWelcomes() throws Exception {
        Player alice = server.join("Alice", false);
        assertEquals("An Awesome Header", alice.getPlayerListHeader());
        assertEquals("An Awesome Footer", alice.getPlayerListFooter());
        assertEquals(List.of("Welcome on the Server"), alice.getMessages());

        // Replaces the whole file, dropping Message, Header and Footer. Bob's empty header and
        // footer and his silent join show that both features are off.
        Files.writeString(config(), "Welcome:\n  Use: false\nTablist:\n  Use: false\n");
        start();
        Player bob = server.join("Bob", false);
        assertEquals("", bob.getPlayerListHeader());
        assertEquals("", bob.getPlayerListFooter());
        assertEquals(List.of(), bob.getMessages());
    }

    @Test
    void dayAndNightSetTheTimeOfTheMainWorld() throws Exception {
        server.join("Alice", true);
        assertEquals(List.of(PREFIX + "Time set to Day!", USAGE), type("Alice", "sh day"));
        // Day is asserted as 1000 ticks on the world itself, and night as 13000.
        assertEquals(1000, server.getWorld("world").getTime());
        assertEquals(List.of(PREFIX + "Time set to Night!", USAGE), type("Alice", "sh night"));
        assertEquals(13000, server.getWorld("world").getTime());

        // The new Server names its only world from level-name, so the plug-in must use the main
        // world whatever its name. Alice joins again because the new server starts with no
        // players.
        Files.writeString(root.resolve("server.properties"), "level-name=survival\n");
        start();
        server.join("Alice", true);
        assertEquals(List.of(PREFIX + "Time set to Day!", USAGE), type("Alice", "sh day"));
        assertEquals(1000, server.getWorld("survival").getTime());
    }

    @Test
    void flyTogglesTheSenderOrANamedOnlinePlayer() {
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        assertEquals(List.of(PREFIX + "§eYou §fcan Fly now!", USAGE), type("Alice", "sh fly"));
        assertTrue(alice.getAllowFlight());
        assertEquals(List.of(PREFIX + "§eYou §fcant Fly now!", USAGE), type("Alice", "sh fly"));
        assertFalse(alice.getAllowFlight());

        // The name is typed as "bob". getPlayer matches ignoring case, and the reply spells the
        // name as Bob joined.
        assertEquals(List.of(PREFIX + "The Player Bob can fly now!", USAGE), type("Alice", "sh fly bob"));
        assertTrue(bob.getAllowFlight());
        assertEquals(List.of(PREFIX + "The Player needs to be online!", USAGE), type("Alice", "sh fly Nobody"));
    }

    @Test
    void healFillsHealthAndFoodOfTheSenderOrANamedPlayer() {
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        // A console line that sets Alice's health to 5 and her food to 3.
        server.handle("hurt Alice 5 3");
        assertEquals(List.of(PREFIX + "§aRegenerated §eyour §chealth §fand §7hunger§f!", USAGE), type("Alice", "sh heal"));
        assertEquals(20, alice.getHealth());
        assertEquals(20, alice.getFoodLevel());
        assertEquals(List.of(PREFIX + "§eYour §chealth §fand §7hunger §fis already full!", USAGE), type("Alice", "sh heal"));

        // Bob has full health but food 1. Healing him fills his food while Alice gets only the
        // usage line and no message of her own.
        server.handle("hurt Bob 20 1");
        assertEquals(List.of(USAGE), type("Alice", "sh heal Bob"));
        assertEquals(20, bob.getFoodLevel());
    }

    @Test
    void eachSubcommandNeedsItsOwnNodeWhenPermissionsAreUsed() {
        // Alice is online so that the commands naming her have a target.
        server.join("Alice", false);
        server.join("Bob", false);
        // Nodes accumulate, so "sh fly Alice" is still refused while Bob holds sh.day, sh.night
        // and sh.fly: every command needs its own node. After a grant only the first line is
        // compared, since the answers differ per command.
        for (int i = 0; i < COMMANDS.size(); i++) {
            assertEquals(List.of(REFUSED, USAGE), type("Bob", COMMANDS.get(i)), COMMANDS.get(i));
            server.handle("perm Bob " + NODES.get(i));
            assertNotEquals(REFUSED, type("Bob", COMMANDS.get(i)).get(0), COMMANDS.get(i));
        }
    }

    @Test
    void noNodeIsCheckedWhenPermissionsAreOff() throws Exception {
        // Only Permissions.Use is in the file; Bob is no op and holds no node.
        Files.writeString(config(), "Permissions:\n  Use: false\n");
        start();
        server.join("Alice", false);
        server.join("Bob", false);
        for (String command : COMMANDS) {
            assertNotEquals(REFUSED, type("Bob", command).get(0), command);
        }
        // Argument checks still answer while permissions are off.
        assertEquals(List.of(PREFIX + "Too many arguments!", USAGE), type("Bob", "sh fly a b"));
        assertEquals(List.of(PREFIX + "The Player needs to be online!", USAGE), type("Bob", "sh heal Nobody"));
    }

    @Test
    void mistakesAreAnsweredAndFollowedByTheUsage() {
        server.join("Alice", true);
        String further = PREFIX + "§eYou §fneed to give a further argument!";
        assertEquals(List.of(further, USAGE), type("Alice", "sh"));
        // An unknown subcommand gets the same answer as a missing one.
        assertEquals(List.of(further, USAGE), type("Alice", "sh jump"));
        assertEquals(List.of(PREFIX + "Too many arguments!", USAGE), type("Alice", "sh fly a b"));
        assertEquals(List.of(PREFIX + "Too many arguments!", USAGE), type("Alice", "sh heal a b"));
        // The console is refused day, and this answer carries no prefix.
        assertEquals(List.of("You are not beable to use this command!", USAGE), type(null, "sh day"));
        assertEquals(List.of(PREFIX + "The Player needs to be online!", USAGE), type("Alice", "sh heal Nobody"));
        assertEquals(List.of(PREFIX + "Time set to Day!", USAGE), type("Alice", "sh day"));
    }
}
