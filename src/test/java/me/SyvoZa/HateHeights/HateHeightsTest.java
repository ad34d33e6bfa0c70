/*
 * Runs the HateHeights plug-in jar end to end on the stub server. Each test feeds console lines
 * through System.in, captures System.out, and checks both the printed replies and the static
 * HateHeights.heights map. Before each test, setUp resets that shared map, deletes the saved
 * heights.data file and copies the built jar from the parent directory into plugins/, so the jar
 * must be built before these tests run. Because the map is static and outlives a run, the restart
 * test clears it by hand so that only heights reloaded from disk can count.
 */
package me.SyvoZa.HateHeights;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

public class HateHeightsTest{
	@Before
	public void setUp() throws Exception{
		HateHeights.heights = new HashMap<String, Float>();
		new File("plugins/HateHeights/heights.data").delete();
		new File("plugins").mkdir();
		// Copying with REPLACE_EXISTING picks up a rebuilt jar, and it fails if ../HateHeights.jar
		// is absent.
		Files.copy(Paths.get("../HateHeights.jar"), Paths.get("plugins/HateHeights.jar"), StandardCopyOption.REPLACE_EXISTING);
	}
	static String run(String... lines) throws Exception{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The server reads until end of input or "stop", so each call is one whole server
		// lifetime, including onDisable.
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		System.setOut(new PrintStream(buf, true));
		try{
			Server.main(new String[0]);
		}finally{
			// Restoring stdout in finally keeps later output visible even if Server.main throws.
			System.setOut(out);
		}
		return buf.toString();
	}
	@Test
	public void help() throws Exception{
		String out = run("hh", "hh help", "as Steve hh", "op Alex", "as Alex hh help");
		// Splitting on the banner and subtracting one counts its occurrences: console "hh",
		// console "hh help" and op Alex's "hh help" give 3, while non-op Steve gets an error
		// instead.
		assertEquals(3, out.split("HATE HEIGHTS HELP").length - 1);
		assertTrue(out.contains("Steve: \u00a7cError: Requires op or permission hateheights.help"));
		assertTrue(out.contains("Alex: \u00a76===========[ HATE HEIGHTS HELP ]"));
	}
	@Test
	public void setDefault() throws Exception{
		String out = run("hh setdefault 5", "hh setdefault five", "fall Alex 6");
		assertTrue(out.contains("Default HateHeights height set to \u00a7a5.0"));
		assertTrue(out.contains("Did you enter a number?"));
		// The unparsable "five" must leave the map unchanged, so only the default key holds 5.
		assertEquals(Map.of(",default,", 5f), HateHeights.heights);
		assertTrue(out.contains("Fall damage cancelled"));
	}
	@Test
	public void setPlayerHeight() throws Exception{
		String out = run("hh set Steve 10", "fall Steve 10", "fall Alex 10", "fall Steve 20", "hh set");
		assertTrue(out.contains("HateHeight height for \u00a7aSteve\u00a7b set to \u00a7a10.0"));
		// For a 10-block fall the stub server asks for ceil(10 - 3) = 7 damage, so these 5.0
		// amounts mean the plug-in's handler changed the damage.
		assertTrue(out.contains("Fall damage cancelled\nAlex takes 5.0 damage\nSteve takes 5.0 damage"));
		assertTrue(out.contains("set <name> <height> | Did"));
	}
	@Test
	public void clear() throws Exception{
		for(String alias : new String[]{"clear", "reset", "remove", "delete"}){
			// The lower-case name is echoed back, and the entry must be gone under that key.
			assertTrue(run("hh set Steve 4", "hh " + alias + " steve").contains("height for \u00a7asteve\u00a7b removed."));
			assertFalse(HateHeights.heights.containsKey("steve"));
		}
		assertTrue(run("hh clear Nobody").contains("The player 'Nobody' does not already have a height set"));
		// With no name given, the reply names an empty player.
		assertTrue(run("hh clear").contains("player ''"));
	}
	@Test
	public void clearAll() throws Exception{
		assertTrue(run("hh setdefault 2", "hh set Steve 4", "hh set Alex 5", "hh clearall").contains("All heights cleared."));
		assertEquals(Map.of(",default,", 2f), HateHeights.heights);
	}
	@Test
	public void heightsSurviveRestart() throws Exception{
		run("hh set Steve 10", "stop");
		HateHeights.heights = new HashMap<String, Float>();
		// The map was wiped, so this passes only if onEnable reloads the heights that onDisable
		// saved.
		assertTrue(run("fall Steve 10").contains("Fall damage cancelled"));
		run("hh clear Steve");
		HateHeights.heights = new HashMap<String, Float>();
		// After the clear and another restart, Steve's saved height must no longer apply.
		assertFalse(run("fall Steve 10").contains("cancelled"));
	}
	@Test
	public void unknownSubcommandGetsUsage() throws Exception{
		assertTrue(run("hh foo").contains("/hh [help|setdefault|set|clear|clearall]"));
	}
}
