package common;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class GisTextArea extends JTextArea {

	/**
	 * Constructs a new TextArea.  A default model is set, the initial string
	 * is null, and rows/columns are set to 0.
	 */
	public GisTextArea() {
		super();
	}

	/**
	 * Constructs a new TextArea with the specified number of
	 * rows and columns.  A default model is created, and the initial
	 * string is null.
	 */
	public GisTextArea(int rows, int columns) {
		super(rows, columns);
	}

	/**
	 * Constructs a new TextArea with the specified text and number
	 * rows and columns.  A default model is created.
	 */
	public GisTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
	}

	/**
	 * Constructs a new JTextArea with the specified document model,
	 * text and number of rows and columns.
	 */

	public GisTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
	}

	/**
	 * Constructs a new JTextArea with the specified document model,
	 * and defaults for all of the other arguments (null, 0, 0).  
	 */

	public GisTextArea(Document doc) {
		super(doc);
	}

	/**
	 * Constructs a new JTextArea with the specified text displayed.
	 * A default model is created and rows/columns are set to 0.
	 */
	public GisTextArea(String text) {
		super(text);
	}
	

}
