/*
 * Round-trips GisTableModel rows through its pipe-separated file: csvOut writes each row as one
 * line, csvLoad reads the lines back into rows, and both return the row count, 0 for a file that
 * does not exist.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class GisTableModelTest {
	private static final String[] COLUMNS = {"","住所","","","","","",""};

	@Test
	void csvOutThenCsvLoadKeepsRowsAndCellPositions() throws Exception {
		GisTableModel out = new GisTableModel(new String[0][], COLUMNS);
		out.addRow(new String[] {"出発地", "東京駅", "新宿駅", "\"6.1 km\"", null, "35.681236", "139.767125", null});
		out.addRow(new String[] {"到着地", "横浜駅"});
		File file = File.createTempFile("gis", ".csv");
		file.deleteOnExit();

		assertEquals(2, out.csvOut(file.getPath()));
		// Nulls are written as empty fields and quotes are kept as typed, so the two-value second
		// row still comes out as eight fields.
		assertEquals(List.of("出発地|東京駅|新宿駅|\"6.1 km\"||35.681236|139.767125|", "到着地|横浜駅||||||"),
				Files.readAllLines(file.toPath()));

		GisTableModel in = new GisTableModel(new String[0][], COLUMNS);
		assertEquals(2, in.csvLoad(file.getPath()));
		assertEquals("東京駅", in.getValueAt(0, 1));
		// An empty field inside a line reads back as "", but a line's trailing empty fields come
		// back null, as column 7 of row 0 and columns 2 on of row 1 show.
		assertEquals("", in.getValueAt(0, 4));
		assertEquals("139.767125", in.getValueAt(0, 6));
		assertNull(in.getValueAt(0, 7));
		assertEquals("到着地", in.getValueAt(1, 0));
		assertNull(in.getValueAt(1, 2));
		assertEquals(0, new GisTableModel(new String[0][], COLUMNS).csvLoad(file.getPath() + ".missing"));
	}

	@Test
	void csvLoadFillsTheColumnsOfALineWithMoreFields() throws Exception {
		File file = File.createTempFile("gis", ".csv");
		file.deleteOnExit();
		Files.write(file.toPath(), List.of("出発地|東京|駅||||||済", "到着地|横浜駅"));

		GisTableModel in = new GisTableModel(new String[0][], COLUMNS);
		assertEquals(2, in.csvLoad(file.getPath()));
		assertEquals("駅", in.getValueAt(0, 2));
		// Column 7 reads "" here because a ninth field follows it; only the eight columns are
		// checked.
		assertEquals("", in.getValueAt(0, 7));
		assertEquals("横浜駅", in.getValueAt(1, 1));
	}
}
