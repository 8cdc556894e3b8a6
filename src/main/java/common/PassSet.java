/*
 * A small window for setting a password. The user types it into the text field and presses the
 * button, and the text is appended to the password file through PassClass.makepass. The bottom
 * label reports the outcome. The frame builds and shows itself in its constructor, and closing it
 * exits the program.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PassSet extends JFrame implements ActionListener{
	private static final long serialVersionUID = 1L;
	private PassClass passClass = null;
	private JPanel jContentPane = null;
	private JButton jButton = null;
	private JLabel jLabel = null;
	private JTextField jTextField = null;
	private JLabel jLabel1 = null;
	/**
	 * This method initializes 
	 * 
	 */
	public PassSet() throws HeadlessException {
		super();
		initialize();
	}
	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		// Built lazily; this frame listens for its clicks, and actionPerformed tells it apart by
		// comparing the event source.
		if (jButton == null) {
			try {
				jButton = new JButton();
				jButton.setBackground(new Color(249, 214, 214));
				jButton.setText("パスワード設定");
				jButton.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
				jButton.addActionListener(this);
			} catch (Throwable e) {
			}
		}
		return jButton;
	}
	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			try {
				jTextField = new JTextField();
			} catch (Throwable e) {
			}
		}
		return jTextField;
	}
	/**
	 * Constructing the frame is enough, since initialize makes it visible.
	 */
	public static void main(String[] args) {
		@SuppressWarnings("unused")
		PassSet thisClass = new PassSet();
	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setTitle("パスワード設定");
		this.setSize(558, 83);
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		// Must come before the jLabel1 call below, because getJContentPane is what creates
		// jLabel1.
		this.setContentPane(getJContentPane());
		passClass = new PassClass();
		jLabel1.setText("初期処理終了 パスワードを設定してください。");
		this.setVisible(true);
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Creates the labels and adds the button to the east, the instruction label to the north,
		// the text field to the center and the status label to the south.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jLabel = new JLabel();
			jLabel.setBackground(new Color(174, 240, 240));
			jLabel.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			jLabel.setText("パスワード設定　　　パスワードを下で入力して、設定ボタンを押してください。");
			jLabel1 = new JLabel();
			jLabel1.setFont(new Font("ＭＳ 明朝", Font.PLAIN, 14));
			jLabel1.setBackground(new Color(247, 247, 150));
			jLabel1.setText("初期処理終了");
			jContentPane.add(getJButton(), BorderLayout.EAST);
			jContentPane.add(jLabel, BorderLayout.NORTH);
			jContentPane.add(getJTextField(), BorderLayout.CENTER);
			jContentPane.add(jLabel1, BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	public void actionPerformed(ActionEvent ev) {
		if(ev.getSource() == jButton){
			String pass = jTextField.getText();
			// An empty field writes nothing and only asks for input; any non-empty text is
			// appended, though checkpass only compares lines longer than 10 characters.
			if(pass.length() > 0){
				int ret = passClass.makepass(pass);
				if(ret == 0) jLabel1.setText("パスワードの設定が完了しました。");
				else jLabel1.setText("パスワードの設定が出来ませんでした。");
			}else{
				jLabel1.setText("パスワードを入力してください。");
			}
		}

	}
}
