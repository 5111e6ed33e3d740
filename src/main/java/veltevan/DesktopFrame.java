/*
 * The application's main window, holding a desktop pane for internal frames and a system menu with
 * login and exit. Labels come from a bundled language file, and keys missing from it show as the
 * key itself. Settings come from a bundled sets file and from config.ini in the working directory.
 * Internal frames can be registered under increasing integer keys. Tray images for a front view
 * are built once per cache prefix by tinting, marking and rotating one source image.
 */
package veltevan;

import jalterix.Device;
import jalterix.xmlconfig.XmlToolLib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import tool.Tool;
import tool.UnicodeProperties;

public class DesktopFrame extends JFrame implements SetTextCall
{
	public JMenu sysMenu = new JMenu();
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenuItem loginMenuItem = new JMenuItem();
	JMenuItem exitMenuItem = new JMenuItem();
	public JDesktopPane desktop = new JDesktopPane();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * The three property sets load while the frame is built; a missing or unreadable source leaves
	 * its set empty.
	 */
	Properties language = load(new UnicodeProperties(), "/veltevan/English.properties");
	Properties sets = load(XmlToolLib.getXMLTagSet(), "/veltevan/DesktopFrame.sets");
	Properties confSets = loadConf("config.ini");
	public String mainVerKey = "mainVer_StrMgr";
	public String subVerKey = "subVer_StrMgr";
	/**
	 * Registered container objects, keyed from 1 upward by registerContainerObject; access is
	 * synchronized on this frame.
	 */
	HashMap<Integer, Object> containers = new HashMap<Integer, Object>();
	int lastContainerKey = 0;

	/**
	 * The "-demo" argument opens a main frame with a null device and skips the login dialog;
	 * everything runs on the event thread.
	 */
	public static void main(String[] args) {
		final boolean demo = Arrays.asList(args).contains("-demo");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DesktopFrame desk = new DesktopFrame();
				desk.setVisible(true);
				if (demo) desk.openMainFrame(null);
				else desk.showLoginDialog();
			}
		});
	}

	/**
	 * An exception from jbInit is printed and swallowed, so the frame can come up with a partly
	 * built UI.
	 */
	public DesktopFrame() {
		try {
			jbInit();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(new Dimension(1024, 720));
		setLocationRelativeTo(null);
		getContentPane().setLayout(borderLayout1);
		getContentPane().add(desktop, BorderLayout.CENTER);
		setJMenuBar(jMenuBar1);
		jMenuBar1.add(sysMenu);
		sysMenu.add(loginMenuItem);
		sysMenu.addSeparator();
		sysMenu.add(exitMenuItem);
		loginMenuItem.addActionListener(new DesktopFrame_loginMenuItem_actionAdapter(this));
		exitMenuItem.addActionListener(new DesktopFrame_exitMenuItem_actionAdapter(this));
		// Runs after the menu items are added, so every label is set from the language file.
		setText();
	}

	public void setText() {
		setTitle(getProperty("DesktopFrameTitle"));
		sysMenu.setText(getProperty("SystemMenu"));
		loginMenuItem.setText(getProperty("LoginMenuItem"));
		exitMenuItem.setText(getProperty("ExitMenuItem"));
	}

	/**
	 * Fills p from a classpath resource and returns it; a missing resource or a read error leaves
	 * p as it was.
	 */
	static Properties load(Properties p, String resource) {
		try (InputStream in = DesktopFrame.class.getResourceAsStream(resource)) {
			if (in != null) p.load(in);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
		return p;
	}

	/**
	 * The file name resolves against the working directory, and the file is read as UTF-16 text; a
	 * missing file gives an empty set.
	 */
	static Properties loadConf(String file) {
		UnicodeProperties p = new UnicodeProperties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in, "UTF-16");
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
		return p;
	}

	/**
	 * Falls back to the key itself, so an untranslated "SystemMenu" shows as "SystemMenu".
	 */
	public String getProperty(String key) {
		return language.getProperty(key, key);
	}

	public String getSets(String key) {
		return sets.getProperty(key, "");
	}

	public String getConfSets(String key) {
		return confSets.getProperty(key, "");
	}

	/**
	 * A missing image file gives an empty ImageIcon instead of null.
	 */
	public ImageIcon getImageIcon(String name, String path) {
		URL url = DesktopFrame.class.getResource("/veltevan/images/" + path);
		return url == null ? new ImageIcon() : new ImageIcon(url, name);
	}

	/**
	 * Pre-increments the counter, so the first object gets key 1; keys are never reused.
	 */
	public synchronized int registerContainerObject(Object container) {
		containers.put(++lastContainerKey, container);
		return lastContainerKey;
	}

	public synchronized Object getContainer(int key) {
		return containers.get(key);
	}

	public void setHelpId(Component component, String helpId) {
		if (component instanceof JComponent) ((JComponent) component).putClientProperty("helpId", helpId);
	}

	public void showLoginDialog() {
		new LoginDialog(this).setVisible(true);
	}

	/**
	 * The frame is registered, then sized to fill the desktop as it is at this moment.
	 */
	public MainFrame openMainFrame(Device device) {
		MainFrame frame = new MainFrame(this, device);
		registerContainerObject(frame);
		desktop.add(frame);
		frame.setSize(desktop.getSize());
		frame.setVisible(true);
		return frame;
	}

	public EonPathMainFrame openEonPathMainFrame(LoginDialog dialog) {
		EonPathMainFrame frame = new EonPathMainFrame(this, dialog);
		frame.setJMenuBar(frame.jMenuBar1);
		desktop.add(frame);
		frame.setSize(desktop.getSize());
		frame.setVisible(true);
		// The repaint is queued so the desktop redraws after the new frame has been shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				desktop.repaint();
			}
		});
		return frame;
	}

	/**
	 * The map removal takes the same lock as register and get. The method also removes the frame's
	 * refresh item from the system menu and restores the plain title.
	 */
	public void removeEonPathMainFrame(EonPathMainFrame frame) {
		synchronized (this) {
			containers.remove(frame.thisHashCode);
		}
		sysMenu.remove(frame.refresh);
		setTitle(getProperty("DesktopFrameTitle"));
	}

	public void titleAppend(String title) {
		setTitle(getProperty("DesktopFrameTitle") + " - " + title);
	}

	/* Front view tray images, [color][direction][status]: one original, tinted with the color where its mask is
	 * white, a status light on it, turned in quarter turns; color 0 keeps the original's shade. */
	public ImageIcon[][][] imgTray, smallImgTray;
	/**
	 * Arrays indexed by direction, each holding the empty-tray image; the "small" arrays are
	 * filled when initTrayImagesAdv is called with a nonzero type.
	 */
	public ImageIcon[] imgTrayEmpty, smallImgTrayEmpty;
	/**
	 * Built image sets per cache prefix, each held as {tray array, empty array}.
	 */
	HashMap<String, Object[]> trayImages = new HashMap<String, Object[]>();
	/**
	 * Status light colors; the status index of a tray image picks one of these four.
	 */
	static final Color[] TRAY_LIGHTS = {new Color(0x30C030), new Color(0xE03020), new Color(0x3070E0), new Color(0x20C0C0)};

	/**
	 * The first call for a prefix builds colors × 4 × 4 tray images plus 4 empty ones. Later calls
	 * with that prefix reuse them whatever their other arguments. Color c > 0 gets hue 0.58 + (c −
	 * 1) × 0.618, whose fraction is used, so c = 2 gives about 0.198.
	 */
	public void initTrayImagesAdv(int colors, int type, String cachePrefix, String imageKey, String maskKey) {
		Object[] images = trayImages.get(cachePrefix);
		if (images == null) {
			BufferedImage orig = trayImage(getImageIcon(imageKey, imageKey + ".gif")), mask = trayImage(getImageIcon(maskKey, maskKey + ".gif"));
			ImageIcon[][][] tray = new ImageIcon[colors][4][TRAY_LIGHTS.length];
			ImageIcon[] empty = new ImageIcon[4];
			for (int dir = 0; dir < 4; dir++) {
				// Empty trays are tinted dark gray and get no status light.
				empty[dir] = turnTray(tintTray(orig, mask, new Color(0x202020), null), dir);
				for (int c = 0; c < colors; c++)
					for (int st = 0; st < TRAY_LIGHTS.length; st++)
						tray[c][dir][st] = turnTray(tintTray(orig, mask, c == 0 ? null : Color.getHSBColor(0.58f + (c - 1) * 0.618f, 0.6f, 1f), TRAY_LIGHTS[st]), dir);
			}
			trayImages.put(cachePrefix, images = new Object[] {tray, empty});
		}
		// Type 0 fills the normal arrays; any other type fills the small ones.
		if (type == 0) {
			imgTray = (ImageIcon[][][]) images[0];
			imgTrayEmpty = (ImageIcon[]) images[1];
		} else {
			smallImgTray = (ImageIcon[][][]) images[0];
			smallImgTrayEmpty = (ImageIcon[]) images[1];
		}
	}

	static BufferedImage trayImage(ImageIcon icon) {
		// An icon that failed to load reports a negative size, so each side is clamped to at least
		// 1.
		BufferedImage img = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
		img.getGraphics().drawImage(icon.getImage(), 0, 0, null);
		return img;
	}

	/**
	 * Tints pixels where the mask is opaque white by scaling each channel with the color. For
	 * example, 0x808080 under red (255, 0, 0) becomes 0xFF800000. Tinted pixels become opaque, and
	 * a null color copies the original unchanged.
	 */
	static BufferedImage tintTray(BufferedImage orig, BufferedImage mask, Color color, Color light) {
		int w = orig.getWidth(), h = orig.getHeight();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) {
				// Pixels outside a smaller mask count as unmasked.
				int p = orig.getRGB(x, y), m = x < mask.getWidth() && y < mask.getHeight() ? mask.getRGB(x, y) : 0;
				if (color != null && (m & 0xFFFFFF) == 0xFFFFFF && (m >>> 24) != 0)
					p = 0xFF000000 | (p >> 16 & 0xFF) * color.getRed() / 255 << 16 | (p >> 8 & 0xFF) * color.getGreen() / 255 << 8 | (p & 0xFF) * color.getBlue() / 255;
				img.setRGB(x, y, p);
			}
		// The light is a bar near the left edge; for a 100×30 image it is at x 4, y 10, with width
		// 8 and height 10.
		if (light != null) {
			Graphics g = img.getGraphics();
			g.setColor(light);
			g.fillRect(Math.max(2, w / 25), h / 3, Math.max(2, w / 12), Math.max(2, h / 3));
		}
		return img;
	}

	static ImageIcon turnTray(BufferedImage img, int quarters) {
		int w = img.getWidth(), h = img.getHeight();
		// Odd quarter counts swap width and height, so a 40×20 image turned once becomes 20×40.
		BufferedImage out = quarters % 2 == 0 ? new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB) : new BufferedImage(h, w, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		// Rotates about the output's center, then draws the source centered on it; for 40×20
		// turned once, the center is (10, 20) and the drawing starts at (−20, −10).
		g.translate(out.getWidth() / 2.0, out.getHeight() / 2.0);
		g.rotate(quarters * Math.PI / 2);
		g.drawImage(img, -w / 2, -h / 2, null);
		g.dispose();
		return new ImageIcon(out);
	}

	void loginMenuItem_actionPerformed(ActionEvent e) {
		showLoginDialog();
	}

	void exitMenuItem_actionPerformed(ActionEvent e) {
		System.exit(0);
	}
}

/**
 * Forwards login menu clicks to the frame, which opens a new login dialog.
 */
class DesktopFrame_loginMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_loginMenuItem_actionAdapter(DesktopFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.loginMenuItem_actionPerformed(e);
	}
}

/**
 * Forwards exit menu clicks to the frame, which ends the program with status 0.
 */
class DesktopFrame_exitMenuItem_actionAdapter implements ActionListener
{
	DesktopFrame adaptee;

	DesktopFrame_exitMenuItem_actionAdapter(DesktopFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.exitMenuItem_actionPerformed(e);
	}
}
