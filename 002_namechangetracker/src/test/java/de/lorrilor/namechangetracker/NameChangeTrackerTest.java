/*
 * JUnit tests for a plugin version that keeps name history locally: each join is recorded under
 * the player's UUID in config.yml, and no web API is involved. Before each test the plugin is
 * loaded into the stub server with an empty data folder. run feeds console lines and returns what
 * was printed to System.out.
 */
package de.lorrilor.namechangetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.contrib.java.lang.system.SystemOutRule;
import org.junit.rules.TemporaryFolder;

public class NameChangeTrackerTest {
	static final String A = "069a79f4-44e9-4726-a5be-fca90e38aaf5", B = "853c80ef-3c37-49fd-aa49-938b674adae6";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public SystemOutRule out = new SystemOutRule().enableLog();
	Server server = new Server();
	File config;

	@Before
	public void start() throws Exception {
		server.load(new File("target/classes"), tmp.getRoot());
		config = new File(tmp.getRoot(), "NameChangeTracker/config.yml");
	}

	String run(String... lines) {
		out.clearLog();
		for (String line : lines) server.console(line);
		return out.getLog();
	}

	@Test
	public void startsAndSavesOnStop() {
		assertEquals("Started NameChangeTracker\n", out.getLog());
		out.clearLog();
		server.stop();
		assertEquals("Stopped NameChangeTracker\n", out.getLog());
		assertTrue(config.exists());
	}

	@Test
	public void recordsNameChangesOnJoin() throws Exception {
		// Only changes are stored. The second Steve join adds nothing, while Steve2 and the return
		// to Steve each append, so A lists Steve, Steve2, Steve.
		run("join Steve " + A, "join Steve " + A, "join Steve2 " + A, "join Steve " + A, "join Alex " + B);
		assertEquals("players:\n  " + A + ":\n  - Steve\n  - Steve2\n  - Steve\n  " + B + ":\n  - Alex\n", new String(Files.readAllBytes(config.toPath())));
	}

	@Test
	public void namehistory() {
		// steve2 still matches because the stub's getPlayer ignores case. Steve is asked for
		// before anyone has joined, hence the online error.
		assertEquals("[NCT] Player must be online.\n[NCT] Name history for Steve2:\n- Steve\n- Steve2\n----------\n[Steve2] Sorry, you need the permission 'nct.namehistory'.\n[NCT] Use /namehistory <online player>.\n",
				run("namehistory Steve", "join Steve " + A, "join Steve2 " + A, "namehistory steve2", "as Steve2 namehistory Steve2", "namehistory"));
		config.delete();
		assertEquals("[NCT] No players have been recorded yet.\n", run("namehistory Steve2"));
	}

	@Test
	public void nct() throws Exception {
		assertEquals("NameChangeTracker 1.0 by SampleDev.\n[Steve] Sorry, you need the permission 'nct.reload'.\nAvailable commands: /namehistory, /nct, /nct reload\n",
				run("join Steve " + A, "nct", "as Steve nct reload", "nct help"));
		Files.write(config.toPath(), "players: {}\n".getBytes());
		// Steve is still online from the first run, but the reloaded empty players map no longer
		// holds his UUID.
		assertEquals("[NCT] Loaded config.\n[NCT] Player's UUID has not been recorded yet.\n", run("nct reload", "namehistory Steve"));
	}
}
