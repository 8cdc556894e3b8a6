/*
 * A text area that can save its contents to a file, one line of text per output line.
 */
package common;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class GisText extends JTextArea {
	public GisText() {
		super();
	}

	public GisText(int rows, int columns) {
		super(rows, columns);
	}

	public GisText(String text, int rows, int columns) {
		super(text, rows, columns);
	}

	public GisText(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
	}

	public GisText(Document doc) {
		super(doc);
	}

	public GisText(String text) {
		super(text);
	}
	public void TextOut(String fileName){
		
		String retStr = null;
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		
		retStr = getText();
		// Trailing empty lines are dropped by split, and println ends each line with the platform
		// line separator instead of "\n".
		String strAry[] = retStr.split("\n");
		for(int j=0;j<strAry.length;j++){
			pw.println(strAry[j]);
		}
		pw.close();
	}

}
