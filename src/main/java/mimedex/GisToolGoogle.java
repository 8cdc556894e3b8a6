/*
 * Builds a Swing window where the user types a start, an end and destination addresses into a
 * table, then presses a button to have a background SwingWorker work out a route. initialize
 * creates three table models once and calls csvLoad on the input model with a file under the
 * user's home directory. If that leaves the model empty, it seeds seven labelled rows. It then
 * assembles the window through lazy getters, each building its component on first call. Pressing
 * the button clears the scratch model, the result model and the text area, disables the button,
 * and hands all of them with the input model to a GetGisWorkerGoogle.
 */
package mimedex;

import common.GisTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

	public class GisToolGoogle extends JFrame implements ActionListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Shared column names for all three models. Only index 1 has a heading, and initialize
	 * squeezes columns 2 onward to zero width, so the user sees just a label column and an address
	 * column.
	 */
	private String[] keiroTableColName = {"","住所","","","","","",""};
	/**
	 * A zero-length row array, so each model starts with no rows and takes its column count from
	 * keiroTableColName alone.
	 */
	private String[][] keiroTableParData = new String[0][];

    /**
     * keiroTable holds the user's input and is the model of jTableKeiro. tmpKeiroTable and
     * keiroResultTable are never displayed here; they are only cleared and passed to the worker.
     */
    private GisTableModel keiroTable = null;
    private GisTableModel tmpKeiroTable = null;
	private GisTableModel keiroResultTable = null;
	/**
	 * Built with a backslash separator under the user.home directory and read by csvLoad at
	 * startup.
	 */
	private String gisFilePath = System.getProperty("user.home") + "\\GisTmp.csv";
	/**
	 * Fixed six-decimal format; for example 35.6 formats as "35.600000" and 139 as "139.000000".
	 */
	private DecimalFormat df2 = new DecimalFormat("#0.000000");
	
	private JPanel jContentPane = null;  
	private JPanel jPanelMain = null;
	private JLabel jLabel1 = null;
	private JButton jButtonGo = null;
	private JTable jTableKeiro = null;  
	private JScrollPane jScrollPaneKeiro = null;
	private JPanel jPanelUp = null;
	private JTextArea jTextAreaKeiro = null;
	private JPanel jPanelLeft = null;
	private JPanel jPanelDown = null;
	private JPanel jPanelRight = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JLabel jLabel6 = null;
	
	/**
	 * Every constructor calls the matching JFrame constructor and then initialize, so each entry
	 * point builds the same window.
	 */
	public GisToolGoogle() throws HeadlessException {
		super();
		initialize();
	}

	public GisToolGoogle(GraphicsConfiguration gc) {
		super(gc);
		initialize();
	}

	public GisToolGoogle(String title) throws HeadlessException {
		super(title);
		initialize();
	}

	public GisToolGoogle(String title, GraphicsConfiguration gc) {
		super(title, gc);
		initialize();
	}

	/**
	 * This method initializes jPanelMain	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelMain() {
		if (jPanelMain == null) {
			jPanelMain = new JPanel();
			jPanelMain.setLayout(new GridBagLayout());
			jPanelMain.setBackground(new java.awt.Color(204,255,204));
			GridBagConstraints gridBagConstraints;
			
        	// テーブル
			gridBagConstraints = new GridBagConstraints();
			// Table in grid row 0 and text area in row 1, both with weight 1.0, so spare space is
			// split between the rows. No fill is set, so each component keeps its preferred size
			// and is centred in its cell.
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			// ステータスなど
			GridBagConstraints gridBagConstraints1= new GridBagConstraints();
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;

			jPanelMain.add(getJScrollPaneKeiro(), gridBagConstraints);
			jPanelMain.add(getJTextAreaKeiro(), gridBagConstraints1);
		}
		return jPanelMain;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonGo() {
		if (jButtonGo == null) {
			jButtonGo = new JButton();
			jButtonGo.setText("開始");
			jButtonGo.setFont(new java.awt.Font("ＭＳ ゴシック", java.awt.Font.PLAIN, 14));
			jButtonGo.setToolTipText("処理中は「開始→処理中」になり、処理が終わると、再度「開始」となります。");
			jButtonGo.setBackground(new java.awt.Color(255, 153, 153));
			// The frame itself is the listener; actionPerformed compares the event source against
			// jButtonGo before doing anything.
			jButtonGo.addActionListener(this);
		}
		return jButtonGo;
	}

	/**
	 * This method initializes jTableKeiro	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableKeiro() {
		if (jTableKeiro == null) {
			// keiroTable must already exist when this runs. initialize creates it before
			// getJContentPane reaches here through getJPanelMain and getJScrollPaneKeiro.
			jTableKeiro = new JTable(keiroTable);
			// With auto-create off, a structure change in the model does not rebuild the columns,
			// so the widths that initialize sets are not discarded.
			jTableKeiro.setAutoCreateColumnsFromModel(false);
			jTableKeiro.setName("");
			jTableKeiro.setSize(new java.awt.Dimension(230,50));
			jTableKeiro.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTableKeiro.setCellSelectionEnabled(true);
			jTableKeiro.setColumnSelectionAllowed(true);
			jTableKeiro.setEnabled(true);
			jTableKeiro.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
			jTableKeiro.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 12));
			jTableKeiro.setBackground(java.awt.Color.white);
			jTableKeiro.setVisible(true);
		}
		return jTableKeiro;
	}

	/**
	 * This method initializes jScrollPaneKeiro	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneKeiro() {
		if (jScrollPaneKeiro == null) {
			jScrollPaneKeiro = new JScrollPane();
			// The table area's size comes from this preferred size, because getJPanelMain adds the
			// scroll pane without a fill setting.
			jScrollPaneKeiro.setPreferredSize(new java.awt.Dimension(320,140));
			jScrollPaneKeiro.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPaneKeiro.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
			jScrollPaneKeiro.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(102,102,255), 2));
			jScrollPaneKeiro.setViewportView(getJTableKeiro());
		}
		return jScrollPaneKeiro;
	}

	private JPanel getJPanelUp() {
		if (jPanelUp == null) {
			GridBagConstraints gridBagConstraints6;
			gridBagConstraints6 = new GridBagConstraints();
			// The labels form a two-column grid. The heading is at (0,2), the numbered steps are
			// in column 0 at rows 3 to 5, and jLabel4 and jLabel6 continue steps one and three in
			// column 1 beside them. Trailing full-width spaces pad the shorter lines.
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 5;
			jLabel6 = new JLabel();
			jLabel6.setText("までのルートを作りマップを表示します。\u3000\u3000\u3000\u3000");
			jLabel6.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints5;
			gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 5;
			jLabel5 = new JLabel();
			jLabel5.setText("３．出発地から、行先の最短ルートを検索し、到着地");
			jLabel5.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints4;
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 3;
			jLabel4 = new JLabel();
			jLabel4.setText("(行先地の住所は全行に設定する必要はありません)");
			jLabel4.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 4;
			jLabel3 = new JLabel();
			jLabel3.setText("２．開始ボタンをクリックします。\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000");
			jLabel3.setHorizontalTextPosition(SwingConstants.LEFT);
			jLabel3.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints2;
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 3;
			jLabel2 = new JLabel();
			jLabel2.setText("１．出発地、到着地および行先の住所を入力します。");
			jLabel2.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints1;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 2;
			jPanelUp = new JPanel();
			jPanelUp.setLayout(new GridBagLayout());
			jPanelUp.setBackground(new java.awt.Color(153, 153, 255));
			jLabel1 = new JLabel();
			jLabel1.setText("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000操作方法");
			jLabel1.setForeground(new java.awt.Color(0, 51, 51));
			jLabel1.setFont(new java.awt.Font("ＭＳ ゴシック", java.awt.Font.BOLD, 18));
			jPanelUp.add(jLabel1, gridBagConstraints1);
			jPanelUp.add(jLabel2, gridBagConstraints2);
			jPanelUp.add(jLabel3, gridBagConstraints3);
			jPanelUp.add(jLabel4, gridBagConstraints4);
			jPanelUp.add(jLabel5, gridBagConstraints5);
			jPanelUp.add(jLabel6, gridBagConstraints6);
		}
		return jPanelUp;
	}

	/**
	 * This method initializes jTextAreaKeiro	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextAreaKeiro() {
		if (jTextAreaKeiro == null) {
			jTextAreaKeiro = new JTextArea();
			// Read-only for the user; only code writes to it, namely textAreainit and whatever the
			// worker does with the reference it receives.
			jTextAreaKeiro.setEditable(false);
			jTextAreaKeiro.setToolTipText("検索結果の距離、時間は目安です。ルート地図で出発地点はＳ、到着地点はＥで示されます。");
			jTextAreaKeiro.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 12));
		}
		return jTextAreaKeiro;
	}

	/**
	 * This method initializes jPanelLeft	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelLeft() {
		if (jPanelLeft == null) {
			jPanelLeft = new JPanel();
			jPanelLeft.setLayout(new GridBagLayout());
		}
		return jPanelLeft;
	}

	/**
	 * This method initializes jPanelDown	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelDown() {
		if (jPanelDown == null) {
			GridBagConstraints gridBagConstraints1;
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			jPanelDown = new JPanel();
			jPanelDown.setLayout(new GridBagLayout());
			jPanelDown.setBackground(new java.awt.Color(204, 204, 204));
			jPanelDown.add(getJButtonGo(), gridBagConstraints1);
		}
		return jPanelDown;
	}

	/**
	 * This method initializes jPanelRight	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelRight() {
		if (jPanelRight == null) {
			GridBagConstraints gridBagConstraints;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 5;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			jPanelRight = new JPanel();
			jPanelRight.setLayout(new GridBagLayout());
			jPanelRight.setFont(new java.awt.Font("ＭＳ 明朝", java.awt.Font.PLAIN, 14));
		}
		return jPanelRight;
	}


	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() { 
				// Construction runs on the event dispatch thread, as Swing requires; initialize
				// already makes the frame visible during the constructor.
				GisToolGoogle thisClass = new GisToolGoogle();
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The guard creates the three models only on the first call; later calls reuse them and
		// just clear their rows.
		if(keiroTable == null){
			keiroTable = new GisTableModel(keiroTableParData,keiroTableColName);
			tmpKeiroTable = new GisTableModel(keiroTableParData,keiroTableColName);
			keiroResultTable = new GisTableModel(keiroTableParData,keiroTableColName);
		}
		// The rows are emptied before loading, so the row-count test below sees only what csvLoad
		// added.
		keiroTable.setRowCount(0);
		tmpKeiroTable.setRowCount(0);
		keiroResultTable.setRowCount(0);
		keiroTable.csvLoad(gisFilePath);
		// The fallback rows come from i = 0 to 6: row 0 is the start, row 1 is the end, and i =
		// 2..6 give destinations numbered i-1, so 1 to 5. Only element 0 of tableData is set; the
		// rest stay null.
		if(keiroTable.getRowCount() == 0){
			String[] tableData = new String[10];
			for(int i=0;i<7;i++){
				if(i==0){
					tableData[0] = "出発地";
				}else if(i==1){
					tableData[0] = "到着地";
				}else{
					tableData[0] = "行先" + (i-1);		
				}
				keiroTable.addRow(tableData);
			}
		}	
		this.setSize(700, 500);
		// getJContentPane is what creates jTextAreaKeiro and jTableKeiro, so textAreainit and the
		// column-width loop below must come after this call.
		this.setContentPane(getJContentPane());
		this.setTitle("目的地ルート作成(試用版)");
		textAreainit(keiroTable,jTextAreaKeiro);
		jTableKeiro.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// 住所列以外は幅0で非表示にする
		for(int i=2;i<jTableKeiro.getColumnCount();i++){
			jTableKeiro.getColumnModel().getColumn(i).setMinWidth(0);
			jTableKeiro.getColumnModel().getColumn(i).setMaxWidth(0);
		}
		jTableKeiro.getColumnModel().getColumn(0).setPreferredWidth(70);
		jTableKeiro.getColumnModel().getColumn(1).setPreferredWidth(240);
		// With reordering disabled, the label and address columns stay at view indexes 0 and 1,
		// which the width settings above assume.
		jTableKeiro.getTableHeader().setReorderingAllowed(false);
		this.setVisible(true);
	}

	//テキストエリアの初期化
	private void textAreainit(GisTableModel parKeiroTable,JTextArea parjTextAreaKeiro){
		// The output is two newlines, then one line per model row with the heading on the first.
		// With the seven seeded rows, that is two blank lines, the heading and six empty lines.
		String message = ""; 		
		parjTextAreaKeiro.append(message + "\n" + "\n");
		message = "巡回経路探索結果";
		// The heading goes on the first of these lines, blank lines follow.
		for(int j=0;j<parKeiroTable.getRowCount();j++){
			parjTextAreaKeiro.append(message +"\n");
			message = "";
		}
	}
	
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanelRight(), java.awt.BorderLayout.EAST);
			jContentPane.add(getJPanelUp(), BorderLayout.NORTH);
			jContentPane.add(getJPanelMain(), BorderLayout.CENTER);
			jContentPane.add(getJPanelLeft(), BorderLayout.WEST);
			jContentPane.add(getJPanelDown(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		// ボタンが押された時
		if (ev.getSource() == jButtonGo) {
			// The button is relabelled and disabled before the worker starts, so it cannot launch
			// a second run. Nothing in this class re-enables it; the button reference goes to the
			// worker.
			jButtonGo.setText("処理中...");
			jButtonGo.setEnabled(false);
			// The scratch model, the result model and the text area are cleared on the event
			// thread before the worker starts, while keiroTable keeps the user's input.
			tmpKeiroTable.setRowCount(0);
			keiroResultTable.setRowCount(0);
			jTextAreaKeiro.setText("");
			SwingWorker<?, ?> worker = new GetGisWorkerGoogle(jButtonGo,keiroTable,tmpKeiroTable,keiroResultTable,jTextAreaKeiro);
			// execute runs the worker's background step off the event dispatch thread, so the
			// window stays responsive during the search.
			worker.execute();	
		}
	}
}
