/*
 * Runs GetGisWorkerGoogle directly on three GisTableModel tables and a GisText, with requests
 * going to the MapsApiStandIn server, and checks the visit order in GisResult.csv, the map and
 * route files, the messages, and the add and delete jobs. Each test reads what the worker left in
 * the home folder, so seed deletes those files first.
 */
package jalromex;

import static common.SwingTestSupport.deleteHome;
import static common.SwingTestSupport.home;
import static common.SwingTestSupport.offline;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import common.GisTableModel;
import common.GisText;
import common.SwingTestSupport;

/** The jobs behind the password check, started at the worker that GisToolGoogle.actionPerformed starts. */
class GetGisWorkerGoogleTest {
	private static final String[] COLUMNS = {"","住所","","","","","",""};
	private final GisTableModel keiroTable = new GisTableModel(new String[0][], COLUMNS);
	private final GisTableModel tmpKeiroTable = new GisTableModel(new String[0][], COLUMNS);
	private final GisTableModel keiroResultTable = new GisTableModel(new String[0][], COLUMNS);
	private final GisText text = new GisText();
	private final JButton go = new JButton("開始");

	/** Seeds the seven rows as GisToolGoogle.initialize does. */
	@BeforeEach
	void seed() throws Exception {
		SwingTestSupport.startStandIn();
		deleteHome("GisTmp.csv", "GisResult.csv", "GisWork.csv", "Route.txt", "Map.jpg");
		// One ten-slot array serves every row and only its label slot changes: 出発地 for row 0, 到着地
		// for row 1, then 目的地1 to 目的地5, so i = 6 gives 目的地5.
		String[] row = new String[10];
		for (int i = 0; i < 7; i++) {
			row[0] = i == 0 ? "出発地" : i == 1 ? "到着地" : "目的地" + (i - 1);
			keiroTable.addRow(row);
		}
	}

	@AfterEach
	void closeFrames() throws Exception {
		SwingTestSupport.disposeFrames();
	}

	/** Types the addresses into rows 0.. and runs a route as the 開始 button does. */
	private void run(String mapType, int order, String... addresses) throws Exception {
		// Rows past the given addresses get null, so nothing from an earlier run stays.
		for (int i = 0; i < keiroTable.getRowCount(); i++) keiroTable.setValueAt(i < addresses.length ? addresses[i] : null, i, 1);
		tmpKeiroTable.setRowCount(0);
		keiroResultTable.setRowCount(0);
		GetGisWorkerGoogle worker = new GetGisWorkerGoogle(mapType, order, go, keiroTable, tmpKeiroTable, keiroResultTable, text);
		worker.execute();
		// Fails the test after 60 seconds or on an exception from the worker's job.
		worker.get(60, TimeUnit.SECONDS);
	}

	/** Runs a route through five places and returns the visited addresses of GisResult.csv. */
	private List<String[]> route(String mapType, int order) throws Exception {
		run(mapType, order, "東京駅", "横浜駅", "品川駅", "新宿駅", "新横浜駅");
		// The -1 limit keeps trailing empty fields, so column indexes match on every row.
		return Files.readAllLines(home("GisResult.csv").toPath()).stream().map(l -> l.split("\\|", -1)).toList();
	}

	private static List<String> stops(List<String[]> result) {
		// Skips rows 0 and 1 and takes column 1, the address, of each later row: the destinations
		// in visit order.
		return result.subList(2, result.size()).stream().map(r -> r[1]).toList();
	}

	/** The last destination leads to the goal, over its own short leg from 新横浜駅, not the start's. */
	private static void assertClosingLeg(String[] last) {
		assertEquals("横浜駅", last[2]);
		// Stripped to digits and dots, "6.1 km" becomes 6.1; the check passes only under 10.
		assertTrue(Double.parseDouble(last[3].replaceAll("[^0-9.]", "")) < 10, last[3]);
	}

	@Test
	void nearestFirstAndInputOrderEndAtTheGoal() throws Exception {
		List<String[]> nearest = route("0", 1);
		assertEquals(List.of("新宿駅", "品川駅", "新横浜駅"), stops(nearest));
		assertClosingLeg(nearest.get(4));
		assertNotNull(ImageIO.read(home("Map.jpg")));
		assertTrue(Files.readString(home("Route.txt").toPath()).contains("→新宿駅"));
		// The text area and Route.txt must hold the same lines.
		assertEquals(List.of(text.getText().split("\n")), Files.readAllLines(home("Route.txt").toPath()));
		assertTrue(home("GisTmp.csv").exists() && home("GisWork.csv").exists());

		// Deleting the map first makes the next read prove that this second run drew a new one.
		deleteHome("Map.jpg");
		List<String[]> typed = route("3", 3);
		assertEquals(List.of("品川駅", "新宿駅", "新横浜駅"), stops(typed));
		// Column 2 names where a row leads: in input order, row 0 leads to 品川駅 and row 2 to 新宿駅.
		assertEquals("品川駅", typed.get(0)[2]);
		assertEquals("新宿駅", typed.get(2)[2]);
		assertClosingLeg(typed.get(4));
		assertNotNull(ImageIO.read(home("Map.jpg")));
		assertTrue(text.getText().contains("目的地3 新横浜駅 →横浜駅"));
	}

	@Test
	void farthestFirst() throws Exception {
		List<String[]> farthest = route("2", 2);
		assertEquals(List.of("新横浜駅", "新宿駅", "品川駅"), stops(farthest));
		assertEquals("横浜駅", farthest.get(4)[2]);
	}

	/** 那覇 has no road from Honshu: the search stops with its message and saves nothing. */
	@Test
	void unreachableStopOrNetworkFailureEndsWithAMessage() throws Exception {
		// 那覇市役所 is listed off Honshu, so the directions reply has no route; both farthest-first
		// and input order must report it.
		run("0", 2, "東京駅", "横浜駅", "品川駅", "那覇市役所");
		assertTrue(text.getText().contains("経路検索エラーです。2"), text.getText());
		run("0", 3, "東京駅", "横浜駅", "品川駅", "那覇市役所");
		assertTrue(text.getText().contains("経路検索エラーです。2"), text.getText());
		// Neither failed run may write GisResult.csv, which seed deleted.
		assertFalse(home("GisResult.csv").exists());

		// With every connection dropped, the run ends with the address message ending in 0.
		offline(() -> {
			run("0", 1, "東京駅", "横浜駅", "品川駅");
			return null;
		});
		assertTrue(text.getText().contains("住所に間違いがあります0"), text.getText());
	}

	@Test
	void addAndDeleteRows() throws Exception {
		keiroTable.setValueAt("出", 0, 0);
		// This constructor takes the button, the table and a job name instead of a route.
		GetGisWorkerGoogle add = new GetGisWorkerGoogle(go, keiroTable, "add");
		add.execute();
		add.get(10, TimeUnit.SECONDS);
		assertEquals(8, keiroTable.getRowCount());
		// Adding rewrites the labels: row 0's 出 is back to 出発地, and the new row 7 is 目的地6.
		assertEquals("出発地", keiroTable.getValueAt(0, 0));
		assertEquals("目的地6", keiroTable.getValueAt(7, 0));

		GetGisWorkerGoogle dell = new GetGisWorkerGoogle(go, keiroTable, "dell");
		dell.execute();
		dell.get(10, TimeUnit.SECONDS);
		// dell brings the table back to seven rows, with 目的地5 last.
		assertEquals(7, keiroTable.getRowCount());
		assertEquals("目的地5", keiroTable.getValueAt(6, 0));
	}
}
