/*
 * A fixed-size window that shows the map image GisMap.jpg from the user's home directory. The
 * image is read once in initialize, and the window takes the image's width and height. paint draws
 * it at full size from the window's top-left corner. The window shows itself on construction, and
 * closing it exits the program when started through main or gisDispStart.
 */
package mimedex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GisMapDisp extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	@SuppressWarnings("static-access")
	private String jpegFilePath = System.getProperty("user.home")+"\\GisMap.jpg";
	private Graphics gisG = null;
	private BufferedImage bi = null;
	private int gWidth = 0;
	private int gHeight = 0;

	public GisMapDisp() throws HeadlessException {
		super();
		initialize();
	}
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				GisMapDisp thisClass = new GisMapDisp();
				thisClass.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}
	/**
	 * The frame is already visible after construction; this queues a close-to-exit setting and
	 * another show call on the event thread.
	 */
	public void gisDispStart() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
				setVisible(true);
			}
		});
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		try {
			// ImageIO.read returns null when no reader handles the file, and an IOException also
			// leaves bi null; both cases go to the else branch.
			bi = ImageIO.read(new File(jpegFilePath));
		} catch (IOException e){
			e.printStackTrace();
		}
		if (bi != null) {
			gWidth = bi.getWidth();
			gHeight = bi.getHeight();
		}else{
				System.out.println("ファイル読み込み失敗");
			}
		this.setContentPane(getJContentPane());
		this.setTitle("ルート地図");
		this.setFont(new Font("ＭＳ 明朝", Font.BOLD, 14));
		// The frame is sized before it is shown; sized after, it can stay 1x1.
		this.setBounds(100, 100, gWidth, gHeight);
		this.setResizable(false);
		this.setVisible(true);
	}
	public void paint(Graphics g) {
		// Nothing is drawn when the image failed to load.
		if(bi != null) g.drawImage(bi, 0, 0, bi.getWidth(), bi.getHeight(), this);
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
		}
		return jContentPane;
	}
}
