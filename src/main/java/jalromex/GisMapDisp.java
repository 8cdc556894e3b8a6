package jalromex;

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
	/**
	 * The image is read from Map.jpg directly under the user's home directory, joined with a
	 * backslash.
	 */
	private String jpegFilePath = System.getProperty("user.home") + "\\Map.jpg";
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
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}
	
	public void gisDispStart() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Shows this frame on the event dispatch thread; closing it exits the JVM.
				setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				setVisible(true);
			}
		});
	}
	
	/**
	 * Loads the map image and sizes the frame to fit it.
	 */
	private void initialize() {
		// ImageIO.read returns null when no reader accepts the file, so bi is checked after the
		// catch as well.
		try {
		   bi = ImageIO.read(new File(jpegFilePath));
		} catch (IOException e) {
		        e.printStackTrace();
		}
		if(bi != null) {
			gWidth = bi.getWidth();
			gHeight = bi.getHeight();
		} else {
			System.out.println("ファイル読み込み失敗");
		}

		this.setContentPane(getJContentPane());
		this.setTitle("ルート地図");
		
		this.setFont(new Font("ＭＳ 明朝", Font.BOLD, 14));
		// If the image failed to load, gWidth and gHeight stay 0 and the frame gets zero width and
		// height. The frame is sized before it is shown; sized after, it can stay 1x1.
		this.setBounds(100, 100, gWidth, gHeight);
		this.setResizable(false);
		this.setVisible(true);
	}

	
	// Draws the map image directly onto the frame without painting the children
	public void paint(Graphics g){
		  if(bi!=null){
		    g.drawImage(bi, 0 ,0 , bi.getWidth() , bi.getHeight() ,this);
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
			
		}
		return jContentPane;
	}

}
