package de.lorrilor.namechangetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.contrib.java.lang.system.SystemOutRule;
import org.junit.rules.TemporaryFolder;

import com.mojang.ProfileApi;
import com.sun.net.httpserver.HttpServer;

public class NameChangeTrackerTest {
	static final String HISTORY = "[NCT] Name history of Steve:\n\n";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public SystemOutRule out = new SystemOutRule().enableLog();
	Server server = new Server();
	HttpServer api;
	File config;

	@Before
	public void startApi() throws Exception {
		// Name dates come from epoch milliseconds, so the zone is pinned: 1423526400000 is
		// 2015-02-10 00:00 UTC, but in any zone behind UTC that instant falls on Feb 9, so the
		// expected 2015-Feb-10 would not match.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		File profiles = tmp.newFile();
		// The same UUID is written with and without dashes, and the stub matches both. That gives
		// Stevie with no change time, shown as the original name, then Steve changed at
		// 1423526400000.
		Files.write(profiles.toPath(), "5627dd98-e6be-3c21-b8a8-e92344183641 Stevie\n5627dd98e6be3c21b8a8e92344183641 Steve 1423526400000\n".getBytes());
		// Port 0 lets the system pick a free port, which write reads back through getAddress.
		api = ProfileApi.start(0, profiles);
		config = new File(tmp.getRoot(), "NameChangeTracker/config.yml");
		config.getParentFile().mkdirs();
	}

	@After
	public void stopApi() { api.stop(0); }

	void write(String yml) throws Exception {
		// The test's yml is appended after the general section, so lines indented by two spaces
		// extend that section, as in shortFormAndDateOrders.
		Files.write(config.toPath(), ("general:\n  mojang-api: http://127.0.0.1:" + api.getAddress().getPort() + "\n" + yml).getBytes());
	}

	void start(String yml) throws Exception {
		write(yml);
		server.load(new File("target/classes"), tmp.getRoot());
	}

	String run(String... lines) {
		out.clearLog();
		for (String line : lines) server.console(line);
		return out.getLog();
	}

	@Test
	public void startReplacesOldConfig() throws Exception {
		start("players:\n  x: [Steve]\n");
		assertEquals("Started NameChangeTracker\n[NCT] Detected old config file, generating new one...\n[NCT] Config update successfull!\n", out.getLog());
		assertEquals("localization:\n  date-formatting: us\ngeneral:\n  shorten-namehistory: false\n  mojang-api: https://api.mojang.com\n", new String(Files.readAllBytes(config.toPath())));
	}

	@Test
	public void namehistory() throws Exception {
		start("");
		// The console has every permission and Steve does not. A bare namehistory gives the usage
		// line. Bob is absent from the profiles file, so the stub answers 404.
		assertEquals(HISTORY + "Original name:\n- Stevie\n\nSince 2015-Feb-10:\n- Steve\n--------------------\n[Steve] Sorry, you need the permission 'nct.namehistory'.\n[NCT] Use /namehistory <player>.\n[NCT] Couldn't find player in Mojang database.\n[NCT] Name is wrong/old or Server/Mojang is offline.\n",
				run("namehistory Steve", "join Steve 0-0-0-0-1", "as Steve namehistory Steve", "namehistory", "namehistory Bob"));
	}

	@Test
	public void shortFormAndDateOrders() throws Exception {
		start("  shorten-namehistory: true\nlocalization:\n  date-formatting: eu\n");
		assertEquals(HISTORY + "- Stevie (original)\n- Steve (10-Feb-2015)\n--------------------\n", run("namehistory Steve"));
		write("localization:\n  date-formatting: xx\n");
		assertTrue(run("nct reload", "namehistory Steve").contains("[NCT] Loaded config.\n" + HISTORY + "Original name:\n- Stevie\n[NCT] Config Error: date-formatting must be 'us' or 'eu'.\n[NCT] Switching to default localization 'us'.\n\nSince 2015-Feb-10:"));
	}

	@Test
	public void nct() throws Exception {
		start("");
		assertEquals("[NCT] NameChangeTracker 2.0 by ExampleDev.\n[Steve] Sorry, you need the permission 'nct.reload'.\nAvailable commands: /namehistory, /nct, /nct reload\n",
				run("join Steve 0-0-0-0-1", "nct", "as Steve nct reload", "nct x"));
		out.clearLog();
		server.stop();
		assertEquals("Stopped NameChangeTracker\n", out.getLog());
	}
}
