/*
 * Builds a Swing frame in which the user edits a list of addresses, picks a map type, a route
 * order and a zoom level, and starts background work that fills a result text area. At startup,
 * initialize loads the address table from a CSV file under the user home directory, or seeds it
 * with seven labelled rows if nothing loads, and then lays out five panels around a BorderLayout.
 * The button handler and the table's double-click handler read the combo boxes and zoom field,
 * disable the start button, and hand the table models, text area and button to a
 * GetGisWorkerGoogle SwingWorker. The three buttons act only while the message label's text is
 * null, and that text comes from the PassClass check run in initialize.
 */
package jalromex;

import common.GisCellRendrere;
import common.GisTableModel;
import common.GisText;
import common.PassClass;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * The frame registers itself as the action listener for all three buttons and as the row-selection
 * and column-model listener of the table; only actionPerformed has a body.
 */
public class GisToolGoogle extends JFrame implements ActionListener,javax.swing.event.ListSelectionListener,TableColumnModelListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to passclass.checkpass in initialize; the returned text goes into jLabelMsg and
	 * decides whether the buttons do anything.
	 */
	private static final int passId = 0;
	/**
	 * Eight column names shared by all three table models; only column 1 carries header text, and
	 * getJTableKeiro shrinks columns 2 to 7 to zero width.
	 */
	private String[] keiroTableColName ={"","住所","","","","","",""};
	/**
	 * A zero-row data array, so each model is created with only its columns and no rows.
	 */
	private String[][] keiroTableParData = new String[0][];
	/**
	 * Holds the addresses the user edits; initialize fills it from gisFilePath, and the table view
	 * and every worker read it.
	 */
	private GisTableModel  keiroTable = null;
	/**
	 * These two models are emptied before each run started from the Go button and are then passed
	 * to the worker together with keiroTable.
	 */
	private GisTableModel  tmpKeiroTable = null;
	private GisTableModel  keiroResultTable = null;
	private GisText jTextAreaKeiro = null;
	/**
	 * Route-order number parsed from the text before ':' in the route combo item; it keeps its
	 * previous value if an item has no ':'.
	 */
	private int pCase = 0;
	/**
	 * Map-type code, the text before ':' in the map combo item, such as "2" for the third entry;
	 * it is shared by the button handler and the double-click handler.
	 */
	private String MapTypeStr = null;
	private PassClass passclass = null;
	private String gisFilePath = System.getProperty("user.home") + "\\GisTmp.csv";			//行き先データ保存用csvファイル指定(ホームディレクトリの下)
	private MouseCheck mouseCheck = null;
	/**
	 * Row and column under the last double-click, set by MouseCheck just before it decides whether
	 * to start a lookup.
	 */
	private int SelectedRow = -1;
	private int SelectedCol = 0;
	private JPanel jContentPane = null;
	private JPanel jPanelMain = null;
	private JLabel jLabel1 = null;
	private JButton jButtonGo = null;
	private JTable jTableKeiro = null;
	private JScrollPane jScrollPanelKeiro = null;
	private JPanel jPanelUp = null;
	private JPanel jPanelLeft = null;
	private JPanel jPanelDown = null;
	private JPanel jPanelRight = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JLabel jLabel6 = null;
	private JLabel jLabelBlank0 = null;
	private JLabel jLabelSort = null;
	private JButton jButtonAdd = null;
	private JLabel jLabelBlank3 = null;
	private JButton jButtonDell = null;
	private JComboBox <String> jComboBoxMapType = null;
	private DefaultComboBoxModel <String> comboModelMap = null;
	private JLabel jLabelMap = null;
	private JLabel jLabelFilePath = null;
	private JComboBox <String> jComboBoxRoute = null;
	private DefaultComboBoxModel <String> comboModelRoute = null;
	private JLabel jLabelComment1 = null;
	private JLabel jLabelComment2 = null;
	private JLabel jLabelZoom = null;
	private JLabel jLabelMokutekiti = null;
	private JTextField jTextFieldZoom = null;
	private String jpegFilePath = System.getProperty("user.home") + "\\Map.jpg";		// JPEGファイル保存用ファイル指定(ホームディレクトリの下)
	private String gisResultTextFilePath = System.getProperty("user.home") + "\\Route.txt";		//ルート詳細情報保存用ファイル指定(ホームディレクトリの下)
	private JLabel jLabel7 = null;
	private JLabel jLabelMsg = null;
	/**
	 * コンストラクタ
	 * @throws HeadlessException
	 */
	public GisToolGoogle() throws HeadlessException {
		// Every constructor calls initialize after the JFrame constructor, so each one builds the
		// full window and makes it visible.
		super();
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param gc
	 */
	public GisToolGoogle(GraphicsConfiguration gc) {
		super(gc);
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param title
	 * @throws HeadlessException
	 */
	public GisToolGoogle(String title) throws HeadlessException {
		super(title);
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param title
	 * @param gc
	 */
	public GisToolGoogle(String title, GraphicsConfiguration gc) {
		super(title, gc);
		initialize();
	}

	/**
	 * パネル生成
	 * @return
	 */
	private JPanel getJPanelMain() {
		// Built only on the first call, using the GridBag cells of column 1: row 0 holds a
		// heading, row 1 a hint, row 2 the table, row 4 a heading and row 5 the result text area.
		if (jPanelMain == null) {
			GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
			gridBagConstraints66.gridx = 1;
			gridBagConstraints66.insets = new Insets(5, 0, 0, 0);
			gridBagConstraints66.gridy = 1;
			jLabelMokutekiti = new JLabel();
			jLabelMokutekiti.setText("<html>出発地、到着地、目的地(左列)を左ダブルクリックすると<br>ズームレベルでの周辺地図が表示されます");
			jLabelMokutekiti.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 1;
			gridBagConstraints21.insets = new Insets(15, 0, 0, 0);
			gridBagConstraints21.gridy = 0;
			jLabelComment2 = new JLabel();
			jLabelComment2.setText("目的地　設定");
			jLabelComment2.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 1;
			gridBagConstraints20.gridy = 4;
			jLabelComment1 = new JLabel();
			jLabelComment1.setText("ルート詳細情報");
			jLabelComment1.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			// The file paths are joined into the HTML text here once, so a later change to
			// jpegFilePath or gisResultTextFilePath does not show in this label.
			jLabelFilePath = new JLabel();
			jLabelFilePath.setText("<html>画像ファイルは<br>" + jpegFilePath + "に<br>"
								 +  "ルート詳細情報は<br>" + gisResultTextFilePath + "に<br>" + "保存されます");
			jLabelFilePath.setPreferredSize(new Dimension(200, 70));
			jLabelFilePath.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			jLabelMap = new JLabel();
			jLabelMap.setText("地図のタイプ：表示する地図のタイプを指定");
			jLabelMap.setPreferredSize(new Dimension(200, 14));
			jLabelMap.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			jLabelBlank3 = new JLabel();
			jLabelBlank3.setText("目的地：目的地の行数を調整します");
			jLabelBlank3.setPreferredSize(new Dimension(200, 14));
			jLabelBlank3.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			jLabelSort = new JLabel();
			jLabelSort.setText("ルートの順番：出発地から目的地までの順番を指定");
			jLabelSort.setPreferredSize(new Dimension(340, 14));
			jLabelSort.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			jPanelMain = new JPanel();
			jPanelMain.setLayout(new GridBagLayout());
			jPanelMain.setBackground(new Color(204, 255, 204));
			jPanelMain.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridy = 2;
			gridBagConstraints41.weightx = 1.0;
			gridBagConstraints41.weighty = 1.0;
			gridBagConstraints41.fill = GridBagConstraints.NONE;
			gridBagConstraints41.gridheight = 1;
			gridBagConstraints41.gridwidth = 1;
			gridBagConstraints41.insets = new Insets(10, 0, 0, 0);
			gridBagConstraints41.gridx = 1;
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.gridy = 5;
			gridBagConstraints40.weightx = 1.0;
			gridBagConstraints40.weighty = 1.0;
			gridBagConstraints40.gridheight = 1;
			gridBagConstraints40.gridwidth = 1;
			gridBagConstraints40.fill = GridBagConstraints.BOTH;
			gridBagConstraints40.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints40.gridx = 1;
			// The scroll pane uses fill NONE and keeps its 360x140 preferred size, while the text
			// area uses fill BOTH and takes up the spare space in the centre.
			jPanelMain.add(getJScrollPanelKeiro(), gridBagConstraints41);
			jPanelMain.add(getJTextAreaKeiro(), gridBagConstraints40);
			jPanelMain.add(jLabelComment1, gridBagConstraints20);
			jPanelMain.add(jLabelComment2, gridBagConstraints21);
			jPanelMain.add(jLabelMokutekiti, gridBagConstraints66);
		}
		return jPanelMain;
	}

	/**
	 * 開始ボタン
	 * @return
	 */
	private JButton getJButtonGo() {
		if (jButtonGo == null) {
			jButtonGo = new JButton();
			jButtonGo.setText("開始");
			jButtonGo.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			jButtonGo.setToolTipText("処理中は「開始→処理中」になり、処理が終わると、再度「開始」となります。");
			jButtonGo.setBackground(new Color(255, 153, 153));
			jButtonGo.addActionListener(this);
		}
		return jButtonGo;
	}

	/**
	 * 経路テーブル
	 * @return
	 */
	private JTable getJTableKeiro() {
		if (jTableKeiro == null) {
			// keiroTable must already exist, so this getter is safe only after initialize has
			// built the models; the model is set again below.
			jTableKeiro = new JTable(keiroTable);
			jTableKeiro.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTableKeiro.setCellSelectionEnabled(true);
			jTableKeiro.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 12));
			jTableKeiro.setBackground(Color.white);
			jTableKeiro.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableKeiro.setModel(keiroTable);
			jTableKeiro.setDefaultRenderer(Object.class, new GisCellRendrere());
			jTableKeiro.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Columns 2 onward get minimum and maximum width 0, so with eight columns only columns
			// 0 and 1 (70 and 260 pixels wide) can be seen.
			for(int i=2;i<jTableKeiro.getColumnCount();i++){
				jTableKeiro.getColumnModel().getColumn(i).setMinWidth(0);	//見えない列設計
				jTableKeiro.getColumnModel().getColumn(i).setMaxWidth(0);  //見えない列設計
			}
			jTableKeiro.getColumnModel().getColumn(0).setPreferredWidth(70);
			jTableKeiro.getColumnModel().getColumn(1).setPreferredWidth(260);
			jTableKeiro.getTableHeader().setReorderingAllowed(false);
			jTableKeiro.setVisible(true);
			// The row-selection and column-model listeners added here reach the frame's empty
			// callbacks, so selection changes by themselves start nothing.
			ListSelectionModel rowModel = jTableKeiro.getSelectionModel();
			TableColumnModel columnModel = jTableKeiro.getColumnModel();
			rowModel.addListSelectionListener(this);	//イベント登録
			columnModel.addColumnModelListener(this);	//イベント登録
			// mouseCheck is created in initialize before the content pane is built; double-clicks
			// on the table reach MouseCheck.mouseClicked.
			jTableKeiro.addMouseListener(mouseCheck);

		}
		return jTableKeiro;
	}

	/**
	 * 経路スクロールペイン
	 * @return
	 */
	private JScrollPane getJScrollPanelKeiro() {
		if (jScrollPanelKeiro == null) {
			jScrollPanelKeiro = new JScrollPane();
			jScrollPanelKeiro.setPreferredSize(new Dimension(360, 140));
			// No horizontal scroll bar is shown; the two visible columns total 330 pixels, which
			// fits inside the 360-pixel pane.
			jScrollPanelKeiro.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPanelKeiro.setComponentOrientation(ComponentOrientation.UNKNOWN);
			jScrollPanelKeiro.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 255), 2));
			jScrollPanelKeiro.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 12));
			jScrollPanelKeiro.setViewportView(getJTableKeiro());
			jScrollPanelKeiro.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		return jScrollPanelKeiro;
	}

	/**
	 * 上部パネル生成
	 * @return
	 */
	private JPanel getJPanelUp() {
		// Lays out the instruction labels in a two-column GridBag: step texts sit in column 0 at
		// rows 3 to 5, their continuations in column 1, and a blank label fills row 6.
		if (jPanelUp == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 4;
			jLabel7 = new JLabel();
			jLabel7.setText("し、開始ボタンをクリックします。　　　　　　");
			jLabel7.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 6;
			jLabelBlank0 = new JLabel();
			jLabelBlank0.setText("       ");
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 5;
			jLabel6 = new JLabel();
			jLabel6.setText("到着地までのルートを作りマップを表示します。　");
			jLabel6.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 5;
			jLabel5 = new JLabel();
			jLabel5.setText("３．出発地から、ルートの順番で指定ルートを検索し、");
			jLabel5.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 3;
			jLabel4 = new JLabel();
			jLabel4.setText("(目的地の住所は全行に設定する必要はありません)");
			jLabel4.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 4;
			jLabel3 = new JLabel();
			jLabel3.setText("２．ルートの順番、地図のタイプ、ズームレベルを設定");
			jLabel3.setHorizontalTextPosition(SwingConstants.LEFT);
			jLabel3.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 3;
			jLabel2 = new JLabel();
			jLabel2.setText("１．出発地、到着地および目的地の住所を入力します。");
			jLabel2.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			jPanelUp = new JPanel();
			jPanelUp.setLayout(new GridBagLayout());
			jPanelUp.setBackground(new Color(204, 255, 255));
			jPanelUp.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
			jLabel1 = new JLabel();
			jLabel1.setText("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000操作方法");
			jLabel1.setForeground(new Color(0, 51, 51));
			jLabel1.setFont(new Font("ＭＳ ゴシック", Font.BOLD, 18));
			GridBagConstraints gridBagConstraintsj = new GridBagConstraints();
			gridBagConstraintsj.gridx = 0;
			gridBagConstraintsj.gridy = 2;
			jPanelUp.add(jLabel1, gridBagConstraintsj);
			jPanelUp.add(jLabel2, gridBagConstraints1);
			jPanelUp.add(jLabel3, gridBagConstraints2);
			jPanelUp.add(jLabel4, gridBagConstraints3);
			jPanelUp.add(jLabel5, gridBagConstraints4);
			jPanelUp.add(jLabel6, gridBagConstraints5);
			jPanelUp.add(jLabelBlank0, gridBagConstraints6);
			jPanelUp.add(jLabel7, gridBagConstraints7);
		}
		return jPanelUp;
	}

	/**
	 * 処理状態表示テキストエリア
	 * @return
	 */
	private JTextArea getJTextAreaKeiro() {
		if (jTextAreaKeiro == null) {
			// The field is typed GisText but the getter returns JTextArea, so GisText is used here
			// as a JTextArea; it is read-only and only the workers and textAreainit write to it.
			jTextAreaKeiro = new GisText();
			jTextAreaKeiro.setEditable(false);
			jTextAreaKeiro.setToolTipText("検索結果の距離、時間は目安です。ルート地図で出発地点はＳ、到着地点はＥで示されます。");
			jTextAreaKeiro.setPreferredSize(new Dimension(500, 160));
			jTextAreaKeiro.setLineWrap(true);
			jTextAreaKeiro.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 12));
		}
		return jTextAreaKeiro;
	}

	/**
	 * 左側パネル生成
	 * @return
	 */
	private JPanel getJPanelLeft() {
		// Builds the left panel in GridBag column 0; cells run from row 0 to row 12, and empty
		// rows take no height, so the route combo at row 3 sits directly under the sort label.
		if (jPanelLeft == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.fill = GridBagConstraints.NONE;
			gridBagConstraints17.gridy = 11;
			gridBagConstraints17.weightx = 1.0;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.insets = new Insets(5, 0, 0, 0);
			gridBagConstraints17.gridx = 0;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.insets = new Insets(15, 5, 0, 0);
			gridBagConstraints16.gridy = 9;
			jLabelZoom = new JLabel();
			jLabelZoom.setText("ズームレベル：目的地図の拡大サイズ(14→17程度)");
			jLabelZoom.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints15.gridy = 3;
			gridBagConstraints15.weightx = 1.0;
			gridBagConstraints15.gridx = 0;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints13.gridheight = 1;
			gridBagConstraints13.gridx = 0;
			// The file-path label in row 12 is the only cell with weighty 1.0, so it takes the
			// spare vertical space at the bottom of the left panel.
			gridBagConstraints13.gridy = 12;
            gridBagConstraints13.weightx = 1.0;
            gridBagConstraints13.weighty = 1.0;
			gridBagConstraints13.insets = new Insets(15, 5, 0, 0);
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.NONE;
			gridBagConstraints12.gridy = 8;
			gridBagConstraints12.weightx = 1.0;
			gridBagConstraints12.gridx = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 7;
			gridBagConstraints11.insets = new Insets(15, 5, 0, 0);
			GridBagConstraints gridBagConstraintsA13 = new GridBagConstraints();
			gridBagConstraintsA13.gridx = 0;
			gridBagConstraintsA13.gridy = 6;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 5;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.gridy = 4;
			gridBagConstraints31.insets = new Insets(15, 5, 0, 0);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.insets = new Insets(15, 5, 0, 0);
			jPanelLeft = new JPanel();
			jPanelLeft.setLayout(new GridBagLayout());
			jPanelLeft.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 12));
			jPanelLeft.setBackground(new Color(255, 255, 153));
			jPanelLeft.add(jLabelSort, gridBagConstraints);
			jPanelLeft.add(jLabelBlank3, gridBagConstraints31);
			jPanelLeft.add(getJButtonAdd(), gridBagConstraints8);
			jPanelLeft.add(getJButtonDell(), gridBagConstraintsA13);
			jPanelLeft.add(jLabelMap, gridBagConstraints11);
			jPanelLeft.add(getJComboBoxMapType(), gridBagConstraints12);
			jPanelLeft.add(jLabelFilePath, gridBagConstraints13);
			jPanelLeft.add(getJComboBoxRoute(), gridBagConstraints15);
			jPanelLeft.add(jLabelZoom, gridBagConstraints16);
			jPanelLeft.add(getJTextFieldZoom(), gridBagConstraints17);
		}
		return jPanelLeft;
	}

	/**
	 * 下部パネル生成
	 * @return
	 */
	private JPanel getJPanelDown() {
		// Puts the message label in column 0 and the Go button in column 1 of one row; jLabelMsg
		// is created here and later written by initialize.
		if (jPanelDown == null) {
			GridBagConstraints gridBagConstraintsO = new GridBagConstraints();
			gridBagConstraintsO.gridx = 0;
			gridBagConstraintsO.gridy = 0;
			jLabelMsg = new JLabel();
			jLabelMsg.setText("");
			GridBagConstraints gridBagConstraintsP = new GridBagConstraints();
			gridBagConstraintsP.gridx = 1;
			gridBagConstraintsP.gridy = 0;
			jPanelDown = new JPanel();
			jPanelDown.setLayout(new GridBagLayout());
			jPanelDown.setBackground(new Color(204, 204, 204));
			jPanelDown.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
			jPanelDown.add(getJButtonGo(), gridBagConstraintsP);
			jPanelDown.add(jLabelMsg, gridBagConstraintsO);

		}
		return jPanelDown;
	}

	/**
	 * 右側パネル生成
	 * @return
	 */
	private JPanel getJPanelRight() {
		// No child components are added to this panel, so it takes up little or no width on the
		// east side of the content pane.
		if (jPanelRight == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.fill = GridBagConstraints.BOTH;
			gridBagConstraints22.gridy = 5;
			gridBagConstraints22.weightx = 1.0;
			gridBagConstraints22.weighty = 1.0;
			gridBagConstraints22.gridx = 0;
			jPanelRight = new JPanel();
			jPanelRight.setLayout(new GridBagLayout());
			jPanelRight.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
		}
		return jPanelRight;
	}

	/**
	 * 行追加ボタン
	 * @return
	 */
	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new JButton();
			jButtonAdd.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			jButtonAdd.setText("行追加");
			jButtonAdd.addActionListener(this);
		}
		return jButtonAdd;
	}

	/**
	 * 行削除ボタン
	 * @return
	 */
	private JButton getJButtonDell() {
		if (jButtonDell == null) {
			jButtonDell = new JButton();
			jButtonDell.setText("行削除");
			jButtonDell.addActionListener(this);
			jButtonDell.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
		}
		return jButtonDell;
	}

	/**
	 * 地図タイプコンボ
	 * @return
	 */
	private JComboBox getJComboBoxMapType() {
		// Takes comboModelMap as its model, so createcombo must have run first; getJContentPane
		// calls it before building any panel.
		if (jComboBoxMapType == null) {
			jComboBoxMapType = new JComboBox <String> ();
			jComboBoxMapType.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));
			jComboBoxMapType.setMaximumRowCount(4);
			jComboBoxMapType.setModel(comboModelMap);
		}
		return jComboBoxMapType;
	}

	/**
	 * コンボリスト生成
	 */
	private void createcombo(){
		// Each entry is "code:label"; the handlers keep only the text before ':', so "0:..."
		// yields map type "0" and route entries yield pCase 1, 2 or 3.
		if( comboModelMap == null){
			comboModelMap = new  DefaultComboBoxModel <String> ();
            comboModelMap.addElement("0:ロードマップ");
            comboModelMap.addElement("1:地形図");
            comboModelMap.addElement("2:航空写真");
            comboModelMap.addElement("3:地図＋写真");
		}
		if( comboModelRoute == null){
			comboModelRoute = new  DefaultComboBoxModel <String> ();
            comboModelRoute.addElement("1:近い順");
            comboModelRoute.addElement("2:遠い順");
            comboModelRoute.addElement("3:入力順");
		}

	}
	/**
	 * ルートコンボ
	 * @return
	 */
	private JComboBox getJComboBoxRoute() {
		if (jComboBoxRoute == null) {
			jComboBoxRoute = new JComboBox <String> ();
			jComboBoxRoute.setMaximumRowCount(3);
			jComboBoxRoute.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 14));

		}
		// Sets the model on every call, not only on creation; comboModelRoute must already exist,
		// as with the map combo.
		jComboBoxRoute.setModel(comboModelRoute);
		return jComboBoxRoute;
	}

	/**
	 * ズームレベルボックス
	 * @return
	 */
	private JTextField getJTextFieldZoom() {
		if (jTextFieldZoom == null) {
			jTextFieldZoom = new JTextField();
			// The zoom text is passed to the worker as a raw string without being parsed here, so
			// the value 14 set here is used until the user edits it.
			jTextFieldZoom.setText("14");
			jTextFieldZoom.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
		}
		return jTextFieldZoom;
	}
	/**
	 * メインメソッド
	 * @param args
	 */
	public static void main(String[] args) {
		// The frame is created on the event dispatch thread, and all Swing building in initialize
		// runs there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				GisToolGoogle thisClass = new GisToolGoogle();
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}

	/**
	 * フレーム生成
	 */
	private void initialize() {
		// Created first because the end of initialize writes its checkpass result into jLabelMsg.
		passclass = new PassClass();	//パスクラス生成
		if(keiroTable == null){
			keiroTable = new GisTableModel( keiroTableParData,keiroTableColName);	//テーブル生成
			tmpKeiroTable = new GisTableModel( keiroTableParData,keiroTableColName);	//テーブル生成
			keiroResultTable = new GisTableModel( keiroTableParData,keiroTableColName);	//テーブル生成
		}
		if(mouseCheck == null){
			mouseCheck = new MouseCheck();
		}
		// All three models are emptied before the CSV load, so only rows read from gisFilePath or
		// the seed rows below end up in keiroTable.
		keiroTable.setRowCount(0);
		tmpKeiroTable.setRowCount(0);
		keiroResultTable.setRowCount(0);
		keiroTable.csvLoad(gisFilePath);
		// When the load gives no rows, seven rows are added with only column 0 set: i=0 gives the
		// departure row, i=1 the arrival row, and i=2 to 6 give destination rows numbered 1 to 5
		// through i-1.
		if( keiroTable.getRowCount() == 0){				//データがなければ初期データを
			String [] tableData = new String [10];
			for( int i = 0; i < 7; i++){
				if( i == 0){
					tableData[0] = "出発地";
				}else if( i == 1){
					tableData[0] = "到着地";
				}else{
					tableData[0] = "目的地"+ (i-1);
				}
				keiroTable.addRow( tableData);
			}
		}
		// The content pane has to be built before jLabelMsg is used on the next lines, because
		// getJPanelDown creates that label.
		this.setSize(870, 660);
		this.setFont(new Font("ＭＳ ゴシック", Font.PLAIN, 18));
		this.setContentPane(getJContentPane());
		this.setTitle("目的地ルート作成");
		// If checkpass returns null, the label text stays null and actionPerformed acts on button
		// clicks; any other text blocks all three buttons.
		jLabelMsg.setText(passclass.checkpass( passId));		// パスチェック結果を表示
		this.setVisible(true);
	}

	/**
	 * テキストエリア初期化
	 * @param parKeiroTable
	 * @param parjTextAreaKeiro
	 */
	private void textAreainit( GisTableModel parKeiroTable, JTextArea parjTextAreaKeiro){
		// Appends two empty lines, then one empty line for each table row, moving the caret to the
		// end of the document after each append so the view follows the newest line.
		String srcStr = "";
		parjTextAreaKeiro.append( srcStr + "\n" + "\n");
		parjTextAreaKeiro.setCaretPosition(parjTextAreaKeiro.getDocument().getLength());
		srcStr = "巡回経路探索結果" ;
		for (int j = 0; j < parKeiroTable.getRowCount(); j++){
			srcStr = "";
			parjTextAreaKeiro.append( srcStr + "\n");
			parjTextAreaKeiro.setCaretPosition(parjTextAreaKeiro.getDocument().getLength());
		}
	}

	/**
	 * ContentPane生成
	 * @return
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// The combo models must exist before getJPanelLeft builds the combo boxes that use
			// them.
			createcombo();
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanelRight(), BorderLayout.EAST);
			jContentPane.add(getJPanelUp(), BorderLayout.NORTH);
			jContentPane.add(getJPanelMain(), BorderLayout.CENTER);
			jContentPane.add(getJPanelLeft(), BorderLayout.WEST);
			jContentPane.add(getJPanelDown(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 *	マウスクラス定義・生成
	 */
	class MouseCheck extends MouseAdapter{
		String str = null;
		int pos = 0;
		public void mouseReleased(MouseEvent me){
		}
		public void mousePressed(MouseEvent me){
		}
		/**
		 *表Fild マウスクリック
		 */
		public void mouseClicked(MouseEvent me){
			JTable jTablew = null;
			int btn = me.getButton();
			// Only a left-button click counted as two or more clicks goes on; the selected row and
			// column are read from the table that fired the event.
			if( btn == MouseEvent.BUTTON1){				//マウス左クリック
				if( me.getClickCount() >= 2){			//２度クリック
					jTablew = (JTable)me.getSource();
					SelectedRow = jTablew.getSelectedRow();
					SelectedCol = jTablew.getSelectedColumn();
					// Only a double-click in column 0 of a row with an address starts a map lookup;
					// other clicks are ignored.
					if( SelectedCol == 0 && jTablew.getValueAt(SelectedRow, 1) != null){			//左列ならば
	 					// The Go button is marked busy and disabled before the worker starts, and
	 					// the worker is given the button; this path does not check jLabelMsg the
	 					// way actionPerformed does.
	 					jButtonGo.setText("処理中...");
				    	jButtonGo.setEnabled(false);
						// The map-type code is parsed the same way as in actionPerformed, for
						// example "1:..." with ':' at index 1 gives "1".
						str = (String)jComboBoxMapType.getSelectedItem();
						pos = str.indexOf(':');
						if(pos >= 0){
							MapTypeStr = str.substring(0,pos);
						}
						// This worker gets a single address (the column 1 value as a string) and
						// the zoom text, rather than the table models used by the Go button path.
						SwingWorker <?, ?> worker = new GetGisWorkerGoogle(jButtonGo, MapTypeStr, jTablew.getValueAt(SelectedRow, 1).toString(),jTextFieldZoom.getText());
						worker.execute();
					}
				}

			}
		}
		public void mouseEntered(MouseEvent me){
		}
		public void mouseExited(MouseEvent me){
		}

	}
	/**
	 *ボタンアクションリスナー
	 */
	public void actionPerformed(ActionEvent ev) {
		// str and pos hold scratch values for parsing the two combo selections.
		String str = null;
		int pos = 0;
		// All three buttons are gated on a null message label, meaning the startup checkpass
		// returned null.
		if( jLabelMsg.getText() == null){
			if(ev.getSource() == jButtonGo) {	//実行ボタンクリック時
				jButtonGo.setText("処理中...");
		    	jButtonGo.setEnabled(false);
				// The result models are emptied and the text area cleared further down, so each
				// run starts from empty output.
				tmpKeiroTable.setRowCount(0);
				keiroResultTable.setRowCount(0);
				// Example: item "2:..." has ':' at index 1, so Integer.parseInt("2") sets pCase to
				// 2; an item without ':' leaves pCase unchanged.
				str = (String)jComboBoxRoute.getSelectedItem();
				pos = str.indexOf(':');
				if(pos >= 0){
					pCase = Integer.parseInt(str.substring(0,pos));
				}
				jTextAreaKeiro.setText("");
				str = (String)jComboBoxMapType.getSelectedItem();
				pos = str.indexOf(':');
				if(pos >= 0){
					MapTypeStr = str.substring(0,pos);
				}
				// The worker gets the map type, route order, busy button, all three table models
				// and the text area; keiroTable is the input and the other two are filled by the
				// worker.
				SwingWorker <?, ?> worker = new GetGisWorkerGoogle(MapTypeStr, pCase, jButtonGo,keiroTable, tmpKeiroTable, keiroResultTable, jTextAreaKeiro);
				worker.execute();
			}
			// The add and delete buttons also mark the Go button busy and pass keiroTable with the
			// operation strings "add" and "dell" to the worker.
			if(ev.getSource() == jButtonAdd) {	//行追加ボタンクリック時
				jButtonGo.setText("処理中...");
		    	jButtonGo.setEnabled(false);
				SwingWorker <?, ?> worker = new GetGisWorkerGoogle(jButtonGo, keiroTable, "add");
				worker.execute();
			}
			if(ev.getSource() == jButtonDell) {	//行削除ボタンクリック時
				jButtonGo.setText("処理中...");
		    	jButtonGo.setEnabled(false);
				SwingWorker <?, ?> worker = new GetGisWorkerGoogle(jButtonGo, keiroTable, "dell");
				worker.execute();
			}
		}
	}
	/**
	 * The selection and column-model listeners registered in getJTableKeiro end up in these empty
	 * methods, so those events change nothing.
	 */
	public void valueChanged(ListSelectionEvent e) {
	}

	public void columnAdded(TableColumnModelEvent e) {
	}

	public void columnRemoved(TableColumnModelEvent e) {
	}

	public void columnMoved(TableColumnModelEvent e) {
	}

	public void columnMarginChanged(ChangeEvent e) {
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
	}
}
