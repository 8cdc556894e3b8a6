/*
 * Opens the jalromex GisToolGoogle frame with no password.csv and checks the missing-file label,
 * the seven striped rows, that 開始 and 行追加 then change nothing, and that a double-click on the
 * label of a row with an address still saves a map.
 */
package jalromex;

import static common.SwingTestSupport.deleteHome;
import static common.SwingTestSupport.find;
import static common.SwingTestSupport.home;
import static common.SwingTestSupport.onEdt;
import static common.SwingTestSupport.runOnEdt;
import static common.SwingTestSupport.showing;
import static common.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import common.GisTableModel;
import common.SwingTestSupport;

class GisToolGoogleTest {
	private GisToolGoogle frame;
	private JTable table;
	private JButton go;

	@BeforeEach
	void openWithoutPasswordFile() throws Exception {
		SwingTestSupport.startStandIn();
		deleteHome("password.csv", "GisTmp.csv", "Map.jpg");
		frame = onEdt(GisToolGoogle::new);
		table = find(frame.getContentPane(), JTable.class, t -> true);
		go = find(frame.getContentPane(), JButton.class, b -> "開始".equals(b.getText()));
	}

	@AfterEach
	void closeFrames() throws Exception {
		SwingTestSupport.disposeFrames();
	}

	@Test
	void opensStripedAndGatesTheButtons() throws Exception {
		assertNotNull(find(frame.getContentPane(), JLabel.class,
				l -> ("パスワードファイル[" + home("password.csv").getPath() + "]が見つかりません").equals(l.getText())));
		assertEquals(7, table.getRowCount());
		assertEquals("目的地5", table.getValueAt(6, 0));
		// Nothing is selected yet, so row 0 must show the model's evenColor and row 1 the table's
		// own background.
		runOnEdt(() -> {
			assertEquals(((GisTableModel) table.getModel()).evenColor,
					table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).getBackground());
			assertEquals(table.getBackground(), table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground());
		});

		runOnEdt(() -> {
			table.setValueAt("東京駅", 0, 1);
			table.setValueAt("横浜駅", 1, 1);
			table.setValueAt("品川駅", 2, 1);
			go.doClick();
			find(frame.getContentPane(), JButton.class, b -> "行追加".equals(b.getText())).doClick();
		});
		// The pause gives any worker the clicks might start time to change the button text or the
		// rows before the checks.
		Thread.sleep(1000);
		assertEquals("開始", onEdt(go::getText));
		assertEquals(7, table.getRowCount());
	}

	private void doubleClickLabel(int row) {
		// Selecting the row first, then sending one MOUSE_CLICKED with clickCount 2 five pixels
		// inside column 0, imitates a double-click on the label.
		table.changeSelection(row, 0, false, false);
		Rectangle cell = table.getCellRect(row, 0, true);
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
	}

	@Test
	void doubleClickOnLabelShowsMapAroundThatAddress() throws Exception {
		// Row 3 has no address, so its double-click must leave 開始 enabled.
		runOnEdt(() -> doubleClickLabel(3));
		assertTrue(onEdt(go::isEnabled));

		runOnEdt(() -> {
			table.setValueAt("新宿駅", 2, 1);
			doubleClickLabel(2);
		});
		// The wait ends only once Map.jpg exists and the button is enabled again.
		waitFor(() -> home("Map.jpg").exists() && go.isEnabled());
		assertNotNull(ImageIO.read(home("Map.jpg")));

		GisMapDisp map = onEdt(GisMapDisp::new);
		long shown = showing(GisMapDisp.class);
		map.gisDispStart();
		// gisDispStart must not change how many GisMapDisp frames are showing.
		assertEquals(shown, showing(GisMapDisp.class));
	}
}
