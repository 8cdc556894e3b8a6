/*
 * A table model whose only editable column is column 1, and which saves its rows to and loads them
 * from pipe-separated text files. csvOut writes each row from column tblSetTopColomn through the
 * last column. csvLoad splits each line on "|" and appends it as a new row. Both methods refresh
 * tblColomnMax from the current column count before using it. The PrintWriter lives in the field
 * pw between opening and closing the file.
 */
package common;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class GisTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	private PrintWriter pw = null;

	public int tblColomnMax = 6;
	public int tblSetTopColomn = 0;
	public final Color evenColor = new Color(240,240,255);
	@SuppressWarnings("unchecked")
	public GisTableModel() {
	}

	@SuppressWarnings("unchecked")
	public GisTableModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
	}

	@SuppressWarnings("unchecked")
	public GisTableModel(Vector columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	public GisTableModel(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	@SuppressWarnings("unchecked")
	public GisTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	public GisTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}
	
	/**
	 * Keeps only the ASCII digits '0' to '9' in their order, so "a1-2" gives "12" and a string
	 * with no digits gives "".
	 */
	private String removeNonNumeric(String oldstr){
        StringBuffer newStr = new StringBuffer();
        for(int i=0; i<oldstr.length(); i++){
            char chr = oldstr.charAt(i);
            if ('0'<=chr && chr<='9') newStr.append(chr);
        }
        return newStr.toString();
    }

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every other column is read-only, however the table is shown.
		if (column == 1) return true;
		return false;
	     
	    }

	//CSV書き出し  クラス内・クラス外呼び出し可
	public int csvOut(String fileName){
		int i,j;
		String rowData;		// 行データ
		int writeFlag=0;		// 書き出し判断フラグ
		int rowmax = getRowCount();

		try {
			// FileWriter truncates an existing file; when it cannot be opened nothing is written
			// and 0 is returned.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		} catch (IOException e1) {
			e1.printStackTrace();
			return(0);
		}
		for(i=0;i<rowmax;i++){
			writeFlag=0;			// 書き出し判断フラグ
			rowData = "";			// 行データ
			tblColomnMax = getColumnCount();
			// With 3 columns, tblSetTopColomn 0 and row values "a", null, "c", this builds "a||c";
			// a null in the last column leaves a trailing "|".
			for(j=tblSetTopColomn;j<tblColomnMax;j++){
				if(j != tblColomnMax-1){
					if(getValueAt(i,j) != null )
						rowData += getValueAt(i,j).toString()+"|";
					else
						rowData += ("|");		// データが無い場合は区切りのみ追加
				}
				else{
					if(getValueAt(i,j) != null )
						rowData += getValueAt(i,j).toString();
					writeFlag = 1;			// 書き出し判断フラグ
					break;
				}
			}
			// The flag is set only when the loop reaches the last column, so if tblSetTopColomn is
			// at or past the column count no row is written.
			if(writeFlag == 1){
				pw.println(rowData);
			}
		}
		pw.close();
		// Returns the model's row count, not the number of lines written.
		return(getRowCount());
	}
	public int csvLoad(String fileName){
		tblColomnMax = getColumnCount();
		String[] tableData = new String[tblColomnMax];
		String thisLine=null;
		
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			int i;
			while((thisLine = br.readLine()) != null) {
				// Limit 0 drops trailing empty fields, so "a|b||" gives two fields and the rest of
				// the row stays null.
				String[] strAry = thisLine.split("\\|", 0);
				// The same array is filled for every line, so it is cleared first to keep one
				// line's values out of the next.
				for(i=0;i<tblColomnMax;i++) tableData[i] = null;
				// Fields past the table's columns are not loaded.
				for (i = 0; i < strAry.length && i < tblColomnMax; i++) {
					tableData[i] = strAry[i];
				}
				addRow(tableData);
			}
	}catch(FileNotFoundException e) {
		// A missing file returns 0 even if the model already holds rows; the result is otherwise
		// the total row count, including rows present before loading.
		return(0);
	}catch (IOException e) {
		e.printStackTrace();
	}
	
	return(getRowCount());

	}
}
