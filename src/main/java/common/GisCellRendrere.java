package common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stripes the route table: even rows take the model's evenColor, the others the table's
 * background; selected cells keep the selection colours.
 */
public class GisCellRendrere extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			setBackground(row % 2 == 0 ? ((GisTableModel) table.getModel()).evenColor : table.getBackground());
		}
		return this;
	}
}
