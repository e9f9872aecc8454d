/*
 * Drives the plug-in through the stub Server and starts one HTTPS update service for the whole
 * class, which reports the versions the tests put into a shared map. Each test starts from a fresh
 * temporary root. The edit method changes config.yml in place; a test then either calls start,
 * which builds a new Server over the same root and re-enables the plug-in, or types sh reload,
 * which keeps the players online. No reply here carries a usage line. Besides the commands, the
 * tests cover reload, tab completion, and the update notice that operators get.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpsServer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.UpdateServer;

/**
 * 002 as the stand-in server loads it from its plug-in folder, with players joined and commands typed,
 * and the update service's stand-in answering on this machine.
 */
class SimpleHelperTest {
    /**
     * The prefix is built as §6[ + Plugin.Prefix + §6]§f» ; with "Prefix: Mine" it becomes
     * §6[Mine§6]§f» , as the first test checks.
     */
    private static final String PREFIX = "§6[§dSimple§5Helper§6]§f» ";
    private static final String REFUSED = PREFIX + "§eYou §care not allowed to use this command!";
    /**
     * The exact line an op receives when the update service reports a version that triggers the
     * notice.
     */
    private static final String NOTICE = PREFIX + "It seems that there is a new update available! "
            + "(§cPlease check your current version before you update to the \"latest\" version!§f)";
    private static final List<String> COMMANDS = List.of("sh day", "sh night", "sh fly", "sh fly Alice", "sh heal", "sh heal Alice");
    private static final List<String> NODES = List.of("sh.day", "sh.night", "sh.fly", "sh.fly.other", "sh.heal", "sh.heal.other");
    /**
     * Handed to UpdateServer.start; the tests fill it before a join to set what the service
     * reports.
     */
    private static final Map<String, String> versions = new ConcurrentHashMap<>();
    private static HttpsServer updateService;

    @TempDir
    Path root;
    Server server;

    /**
     * One service serves every test; start clears versions so that no answer leaks into the next
     * test.
     */
    @BeforeAll
    static void startUpdateService() throws Exception {
        updateService = UpdateServer.start(versions);
    }

    @AfterAll
    static void stopUpdateService() {
        updateService.stop(0);
    }

    @BeforeEach
    void start() throws Exception {
        versions.clear();
        server = new Server(root.toFile());
        server.load(new File("target/classes"));
    }

    /**
     * Changes the file on disk only. The running plug-in sees the edit after start or sh reload;
     * the update setting is the exception, since the join-time check reads it from the file.
     */
    private void edit(String from, String to) throws Exception {
        Path config = root.resolve("plugins/SimpleHelper/config.yml");
        // String.replace swaps every match, so "Use: true" to "Use: false" turns Welcome, Tablist
        // and Permissions all off. A from string that is absent changes nothing and raises no
        // error.
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    /** What name (the console when null) receives for typing command. */
    private List<String> type(String name, String command) {
        CommandSender sender = name == null ? server.getConsoleSender() : server.getPlayer(name);
        // Clearing first leaves only this command's answer in the returned list.
        sender.getMessages().clear();
        server.handle(name == null ? command : name + ": " + command);
        return List.copyOf(sender.getMessages());
    }

    @Test
    void enableWritesEveryDefaultAndKeepsEditedValues() throws Exception {
        // Two more defaults, Plugin.Prefix and Plugin.Update, follow the three sections.
        assertEquals("Welcome:\n  Use: true\n  Message: Welcome on the Server\nTablist:\n  Use: true\n"
                + "  Header: An Awesome Header\n  Footer: An Awesome Footer\nPermissions:\n  Use: true\n"
                + "Plugin:\n  Prefix: §dSimple§5Helper\n  Update: false\n", Files.readString(root.resolve("plugins/SimpleHelper/config.yml")));
        edit("Prefix: §dSimple§5Helper", "Prefix: Mine");
        start();
        server.join("Alice", true);
        // The edited prefix shows up after the re-enable.
        assertEquals(List.of("§6[Mine§6]§f» Time set to Day!"), type("Alice", "sh day"));
    }

    @Test
    void joinSetsEveryTabListAndWelcomes() throws Exception {
        Player alice = server.join("Alice", false);
        // Alice's tab list is cleared after her join, so its return shows that Bob's join resets
        // every online player's list, not just his own.
        alice.setPlayerListHeaderFooter("", "");
        Player bob = server.join("Bob", false);
        assertEquals(List.of("An Awesome Header", "An Awesome Footer"), List.of(alice.getPlayerListHeader(), alice.getPlayerListFooter()));
        assertEquals(List.of("An Awesome Header", "An Awesome Footer"), List.of(bob.getPlayerListHeader(), bob.getPlayerListFooter()));
        assertEquals(List.of("Welcome on the Server"), bob.getMessages());

        // All three "Use: true" lines change, so welcome, tab list and permissions are all off for
        // Carl.
        edit("Use: true", "Use: false");
        start();
        Player carl = server.join("Carl", false);
        assertEquals(List.of("", ""), List.of(carl.getPlayerListHeader(), carl.getPlayerListFooter()));
        assertEquals(List.of(), carl.getMessages());
    }

    @Test
    void dayAndNightSetTheTimeOfTheMainWorld() throws Exception {
        server.join("Alice", true);
        assertEquals(List.of(PREFIX + "Time set to Day!"), type("Alice", "sh day"));
        assertEquals(1000, server.getWorld("world").getTime());
        assertEquals(List.of(PREFIX + "Time set to Night!"), type("Alice", "sh night"));
        assertEquals(13000, server.getWorld("world").getTime());

        Files.writeString(root.resolve("server.properties"), "level-name=survival\n");
        start();
        server.join("Alice", true);
        assertEquals(List.of(PREFIX + "Time set to Day!"), type("Alice", "sh day"));
        assertEquals(1000, server.getWorld("survival").getTime());
    }

    @Test
    void flyTogglesTheSenderOrANamedOnlinePlayer() {
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        assertEquals(List.of(PREFIX + "§eYou §fcan Fly now!"), type("Alice", "sh fly"));
        assertTrue(alice.getAllowFlight());
        assertEquals(List.of(PREFIX + "§eYou §fcant Fly now!"), type("Alice", "sh fly"));
        assertFalse(alice.getAllowFlight());

        assertEquals(List.of(PREFIX + "The Player Bob can fly now!"), type("Alice", "sh fly bob"));
        assertTrue(bob.getAllowFlight());
        assertEquals(List.of(PREFIX + "§cThe Player needs to be online!"), type("Alice", "sh fly Nobody"));
    }

    @Test
    void healFillsHealthAndFoodOfTheSenderOrANamedPlayer() {
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        server.handle("hurt Alice 5 3");
        assertEquals(List.of(PREFIX + "§aRegenerated §eyour §chealth §fand §7hunger§f!"), type("Alice", "sh heal"));
        // Food is cast to double so that both lists hold Doubles; an Integer 20 never equals the
        // Double 20.0.
        assertEquals(List.of(20.0, 20.0), List.of(alice.getHealth(), (double) alice.getFoodLevel()));
        assertEquals(List.of(PREFIX + "§eYour §chealth §fand §7hunger §fis already full!"), type("Alice", "sh heal"));

        server.handle("hurt Bob 20 1");
        // Healing another player sends the healer nothing; the heal shows only in Bob's food.
        assertEquals(List.of(), type("Alice", "sh heal Bob"));
        assertEquals(20, bob.getFoodLevel());
        assertEquals(List.of(PREFIX + "§cThe Player needs to be online!"), type("Alice", "sh heal Nobody"));
    }

    @Test
    void reloadReadsTheEditedConfigForAnOpOrTheConsoleOnly() throws Exception {
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        edit("Prefix: §dSimple§5Helper", "Prefix: New");
        edit("Header: An Awesome Header", "Header: Hi all");
        edit("Message: Welcome on the Server", "Message: Hello");
        // The edits are only on disk. Bob is no op, so he is refused reload, and with no node he
        // is refused day as well.
        assertEquals(List.of(REFUSED), type("Bob", "sh reload"));
        assertEquals(List.of(REFUSED), type("Bob", "sh day"));

        // The reply already carries the new prefix, so the config is read before the answer is
        // sent.
        assertEquals(List.of("§6[New§6]§f» §bPlugin reloaded successfully!"), type("Alice", "sh reload"));
        // Reload resets the header of every online player.
        assertEquals(List.of("Hi all", "Hi all"), List.of(alice.getPlayerListHeader(), bob.getPlayerListHeader()));
        assertEquals(List.of("Hello"), server.join("Carl", false).getMessages());

        // Permissions are turned off through a console reload. Day then needs no node for Bob,
        // while the console is still refused day.
        edit("Permissions:\n  Use: true", "Permissions:\n  Use: false");
        assertEquals(List.of("§6[New§6]§f» §bPlugin reloaded successfully!"), type(null, "sh reload"));
        assertEquals(List.of("§6[New§6]§f» Time set to Day!"), type("Bob", "sh day"));
        assertEquals(List.of("You are not beable to use this command!"), type(null, "sh day"));
    }

    @Test
    void tabCompletionOffersSubcommandsThenOnlineNames() {
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        // Server.tabComplete splits with limit -1, keeping the trailing empty word, so "sh "
        // reaches the executor as one empty argument. Reload is offered to ops and to the console,
        // whose stub isOp returns true.
        assertEquals(List.of("fly", "heal", "day", "night", "reload"), server.tabComplete(alice, "sh "));
        assertEquals(List.of("fly", "heal", "day", "night"), server.tabComplete(bob, "sh "));
        assertEquals(List.of("fly", "heal", "day", "night", "reload"), server.tabComplete(server.getConsoleSender(), "sh "));
        // "sh fly " arrives as the arguments fly and an empty word, and is answered with every
        // online name.
        assertEquals(List.of("Alice", "Bob"), server.tabComplete(bob, "sh fly "));
        assertEquals(List.of("Alice", "Bob"), server.tabComplete(bob, "sh heal "));
        assertEquals(List.of(), server.tabComplete(bob, "sh day "));
        // A third word gets no suggestions.
        assertEquals(List.of(), server.tabComplete(bob, "sh fly Alice "));
    }

    @Test
    void eachSubcommandNeedsItsOwnNodeWhenPermissionsAreUsed() {
        server.join("Alice", false);
        server.join("Bob", false);
        for (int i = 0; i < COMMANDS.size(); i++) {
            assertEquals(List.of(REFUSED), type("Bob", COMMANDS.get(i)), COMMANDS.get(i));
            server.handle("perm Bob " + NODES.get(i));
            // Here the whole reply is compared with the refusal, not just its first line.
            assertNotEquals(List.of(REFUSED), type("Bob", COMMANDS.get(i)), COMMANDS.get(i));
        }
    }

    @Test
    void noNodeIsCheckedWhenPermissionsAreOff() throws Exception {
        edit("Permissions:\n  Use: true", "Permissions:\n  Use: false");
        start();
        server.join("Alice", false);
        server.join("Bob", false);
        for (String command : COMMANDS) {
            assertNotEquals(List.of(REFUSED), type("Bob", command), command);
        }
        // Reload stays refused for a non-op even while permissions are off.
        assertEquals(List.of(REFUSED), type("Bob", "sh reload"));
        assertEquals(List.of(PREFIX + "§cThis command doesn't exist!"), type("Bob", "sh jump"));
        assertEquals(List.of(PREFIX + "§cToo many arguments!"), type("Bob", "sh heal a b"));
    }

    @Test
    void mistakesAreAnswered() {
        server.join("Alice", true);
        assertEquals(List.of(PREFIX + "§eYou §cneed to give a further argument!"), type("Alice", "sh"));
        assertEquals(List.of(PREFIX + "§cThis command doesn't exist!"), type("Alice", "sh jump"));
        assertEquals(List.of(PREFIX + "§cToo many arguments!"), type("Alice", "sh fly a b"));
        assertEquals(List.of(PREFIX + "§cToo many arguments!"), type("Alice", "sh heal a b"));
    }

    @Test
    void anOpIsToldOfANewVersionOnceTheConfigOnDiskAsks() throws Exception {
        versions.put("12345", "9.9");
        // Update is switched on only on disk, with no start or reload, and Alice still gets NOTICE
        // when she joins.
        edit("Update: false", "Update: true");
        Player alice = server.join("Alice", true);
        // Lets the tasks the join scheduled finish before her messages are read; the failure
        // message shows the whole list.
        server.getScheduler().awaitTasks();
        assertTrue(alice.getMessages().contains(NOTICE), alice.getMessages().toString());
    }

    @Test
    void noNoticeForTheSameVersionWithUpdateOffOrForANonOp() throws Exception {
        // Three joins, each missing one condition: Alice joins while Update is still false, Bob
        // joins with it on but is no op, and Carl is an op who joins while 2.0 is reported instead
        // of 9.9.
        versions.put("12345", "9.9");
        Player alice = server.join("Alice", true);
        server.getScheduler().awaitTasks();
        edit("Update: false", "Update: true");
        Player bob = server.join("Bob", false);
        server.getScheduler().awaitTasks();
        versions.put("12345", "2.0");
        Player carl = server.join("Carl", true);
        server.getScheduler().awaitTasks();
        for (Player player : List.of(alice, bob, carl)) {
            // Each player gets only the welcome; the player's name labels a failure.
            assertEquals(List.of("Welcome on the Server"), player.getMessages(), player.getName());
        }
    }
}
