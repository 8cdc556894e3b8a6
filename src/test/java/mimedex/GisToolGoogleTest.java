/*
 * Drives the mimedex GisToolGoogle frame as a user does, through the table, the 開始 button and the
 * text area, with requests going to the MapsApiStandIn server. One test checks the nearest-first
 * route, the saved files and map, and that a new frame reloads the rows; the other checks the
 * message for each bad input.
 */
package mimedex;

import static common.SwingTestSupport.deleteHome;
import static common.SwingTestSupport.find;
import static common.SwingTestSupport.home;
import static common.SwingTestSupport.offline;
import static common.SwingTestSupport.onEdt;
import static common.SwingTestSupport.runOnEdt;
import static common.SwingTestSupport.showing;
import static common.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import common.SwingTestSupport;

class GisToolGoogleTest {
	private GisToolGoogle frame;
	private JTable table;
	private JButton go;
	private JTextArea area;

	@BeforeEach
	void openFrame() throws Exception {
		SwingTestSupport.startStandIn();
		// Deleting the outputs first lets each check see only files that this test's runs wrote.
		deleteHome("GisTmp.csv", "GisResult.csv", "GisWork.csv", "GisMap.jpg");
		frame = onEdt(GisToolGoogle::new);
		table = find(frame.getContentPane(), JTable.class, t -> true);
		go = find(frame.getContentPane(), JButton.class, b -> "開始".equals(b.getText()));
		area = find(frame.getContentPane(), JTextArea.class, a -> true);
	}

	@AfterEach
	void closeFrames() throws Exception {
		SwingTestSupport.disposeFrames();
	}

	/**
	 * Types the addresses into rows 0.. as a user does, clicks 開始 and waits for it to come back
	 * with this click's output: the click clears the text area, so an earlier worker re-enabling
	 * the button cannot end the wait.
	 */
	private void run(String... addresses) throws Exception {
		runOnEdt(() -> {
			// Unused rows get empty text, so no address lingers from a previous run.
			for (int i = 0; i < table.getRowCount(); i++) table.setValueAt(i < addresses.length ? addresses[i] : "", i, 1);
			go.doClick();
		});
		waitFor(() -> go.isEnabled() && "開始".equals(go.getText()) && !area.getText().isEmpty());
	}

	@Test
	void routeVisitsNearestFirstThenSavesMapAndFiles() throws Exception {
		run("東京駅", "横浜駅", "品川駅", "新宿駅", "新横浜駅");

		List<String> result = Files.readAllLines(home("GisResult.csv").toPath());
		// Rows 2 to 4 hold the destinations in visit order, with column 1 as each address.
		assertEquals(List.of("新宿駅", "品川駅", "新横浜駅"), result.subList(2, 5).stream().map(l -> l.split("\\|")[1]).toList());
		// Row 4, the last destination, leads to the goal 横浜駅.
		assertEquals("横浜駅", result.get(4).split("\\|")[2]);
		assertTrue(area.getText().startsWith("ルート作成結果"));
		assertTrue(home("GisWork.csv").exists());
		assertNotNull(ImageIO.read(home("GisMap.jpg")));

		GisMapDisp map = onEdt(GisMapDisp::new);
		// The map window is expected to be 640 pixels wide.
		assertEquals(640, map.getWidth());
		long shown = showing(GisMapDisp.class);
		map.gisDispStart();
		assertEquals(shown, showing(GisMapDisp.class));
		// A second frame must show the run's seven rows again, with 品川駅 still in row 2.
		GisToolGoogle again = onEdt(GisToolGoogle::new);
		JTable reloaded = find(again.getContentPane(), JTable.class, t -> true);
		assertEquals("品川駅", reloaded.getValueAt(2, 1));
		assertEquals(7, reloaded.getRowCount());
	}

	@Test
	void inputChecksNameTheMissingOrWrongAddress() throws Exception {
		// An empty row 0 means there is no start.
		run("", "横浜駅", "品川駅");
		assertTrue(area.getText().contains("出発地が設定されていません。"));

		// Only a start and a goal means there is no destination.
		run("東京駅", "横浜駅");
		assertTrue(area.getText().contains("行先地が設定されていません。"));

		// The address message ends with the row of the bad address: 3 here for the unknown town,
		// and 0 below when the first lookup fails offline.
		run("東京駅", "横浜駅", "品川駅", "どこにもない町");
		assertTrue(area.getText().contains("住所に間違いがあります3"));

		offline(() -> {
			run("東京駅", "横浜駅", "品川駅");
			return null;
		});
		assertTrue(area.getText().contains("住所に間違いがあります0"), area.getText());
		// No failed run writes GisResult.csv.
		assertFalse(home("GisResult.csv").exists());
	}
}
