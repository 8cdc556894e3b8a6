/*
 * Stand-in for Google's Geocoding, Directions and Static Maps web APIs, for machines that cannot
 * reach them. Start it from the project's root with `java stubs/MapsApiStandIn.java PORT` and run
 * the programs with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT: their requests to
 * http://maps.google.com/maps/api/... then come here. Places are looked up in stubs/places.csv
 * (name,lat,lng and, off Honshu, the island: no road joins two islands), distances are great-circle
 * distances at one average speed, and the map image is a plain drawing of the path and markers on a
 * flat background, not a rendered map.
 */
package stubs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

public class MapsApiStandIn implements Runnable {
	private static final double EARTH_RADIUS = 6371000;
	/** Average driving speed in metres per second (30 km/h). */
	private static final double SPEED = 30000 / 3600.0;
	private static final Map<String, Color> COLORS = Map.of("black", Color.BLACK, "white", Color.WHITE,
			"red", Color.RED, "green", new Color(0, 160, 0), "blue", Color.BLUE, "yellow", Color.YELLOW,
			"orange", Color.ORANGE, "purple", new Color(128, 0, 128), "gray", Color.GRAY, "brown", new Color(150, 75, 0));
	private static final Map<String, Color> BACKGROUNDS = Map.of("terrain", new Color(223, 232, 207),
			"satellite", new Color(60, 78, 60), "hybrid", new Color(80, 92, 80));

	private final ServerSocket server;
	private final Map<String, double[]> places = new LinkedHashMap<>();
	private final Map<String, String> islands = new HashMap<>();

	public MapsApiStandIn(int port) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs", "places.csv"), StandardCharsets.UTF_8)) {
			String[] f = line.split(",");
			if (f.length < 3) continue;
			places.put(f[0], new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2])});
			islands.put(f[0], f.length > 3 ? f[3] : "本州");
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public static void main(String[] args) throws IOException {
		MapsApiStandIn standIn = new MapsApiStandIn(Integer.parseInt(args[0]));
		System.out.println("Maps API stand-in on port " + standIn.getPort());
		standIn.run();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads the request line by hand: proxied requests carry an absolute URI and raw '|'. */
	private void serve(Socket socket) {
		try (socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String target = in.readLine().split(" ")[1];
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			}
			if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7));
			int q = target.indexOf('?');
			Map<String, List<String>> query = new HashMap<>();
			for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) query.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>())
						.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			OutputStream out = socket.getOutputStream();
			String json = "application/json; charset=UTF-8";
			switch (q < 0 ? target : target.substring(0, q)) {
			// Replies carry only formatted_address and geometry.location, and no key is checked;
			// Google's Geocoding results also hold fields such as address_components and place_id,
			// and its requests need a key.
			case "/maps/api/geocode/json" -> reply(out, 200, json, geocode(first(query, "address")).getBytes(StandardCharsets.UTF_8));
			// Each route has one leg with only distance and duration, even when waypoints are
			// sent; Google's Directions gives a leg per stretch between waypoints and adds steps
			// and an overview polyline.
			case "/maps/api/directions/json" -> reply(out, 200, json,
					directions(first(query, "origin"), first(query, "destination")).getBytes(StandardCharsets.UTF_8));
			case "/maps/api/staticmap" -> {
				byte[] png = staticMap(query);
				if (png == null) reply(out, 404, "text/plain", "unknown center".getBytes(StandardCharsets.UTF_8));
				else reply(out, 200, "image/png", png);
			}
			default -> reply(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static void reply(OutputStream out, int status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static String first(Map<String, List<String>> query, String key) {
		List<String> values = query.get(key);
		return values == null ? null : values.get(0);
	}

	/** The gazetteer's longest name that the address contains, or null. */
	private String lookup(String address) {
		String found = null;
		for (String name : places.keySet()) {
			if (address != null && address.contains(name) && (found == null || name.length() > found.length())) found = name;
		}
		return found;
	}

	/** "lat,lng" within range, else an address of the gazetteer; null when neither. */
	private double[] resolve(String location) {
		String[] f = location.split(",");
		try {
			double lat = Double.parseDouble(f[0]), lng = Double.parseDouble(f[1]);
			if (f.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180) return new double[] {lat, lng};
		} catch (RuntimeException e) {
		}
		String name = lookup(location);
		return name == null ? null : places.get(name);
	}

	private String geocode(String address) {
		String name = lookup(address);
		if (name == null) return """
				{
				   "results" : [],
				   "status" : "ZERO_RESULTS"
				}
				""";
		double[] p = places.get(name);
		return """
				{
				   "results" : [
				      {
				         "formatted_address" : "%s",
				         "geometry" : {
				            "location" : {
				               "lat" : %s,
				               "lng" : %s
				            }
				         }
				      }
				   ],
				   "status" : "OK"
				}
				""".formatted(name, p[0], p[1]);
	}

	private String directions(String origin, String destination) {
		String from = lookup(origin), to = lookup(destination);
		if (from == null || to == null || !islands.get(from).equals(islands.get(to))) return """
				{
				   "routes" : [],
				   "status" : "%s"
				}
				""".formatted(from == null || to == null ? "NOT_FOUND" : "ZERO_RESULTS");
		double[] a = places.get(from), b = places.get(to);
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		long metres = Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
		long seconds = Math.round(metres / SPEED);
		String distanceText = metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
		return """
				{
				   "routes" : [
				      {
				         "legs" : [
				            {
				               "distance" : {
				                  "text" : "%s",
				                  "value" : %d
				               },
				               "duration" : {
				                  "text" : "%d 分",
				                  "value" : %d
				               }
				            }
				         ]
				      }
				   ],
				   "status" : "OK"
				}
				""".formatted(distanceText, metres, Math.max(1, Math.round(seconds / 60.0)), seconds);
	}

	/** Web Mercator world pixel of a point at a zoom level. */
	private static double[] pixel(double[] p, int zoom) {
		double scale = 256 * Math.pow(2, zoom), sin = Math.sin(Math.toRadians(p[0]));
		return new double[] {(p[1] + 180) / 360 * scale, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale};
	}

	/** Pixel offset of a point from the centre at a zoom level. */
	private static double[] offset(double[] p, double[] center, int zoom) {
		double[] px = pixel(p, zoom), c = pixel(center, zoom);
		return new double[] {px[0] - c[0], px[1] - c[1]};
	}

	private static Color color(String name, Color otherwise) {
		if (name != null && name.startsWith("0x")) return new Color(Integer.parseInt(name.substring(2, 8), 16));
		return name == null ? otherwise : COLORS.getOrDefault(name, otherwise);
	}

	/** Splits "key:value|...|location|..." into its styles and its resolved locations. */
	private Map<String, String> split(String value, List<double[]> locations) {
		Map<String, String> styles = new HashMap<>();
		for (String part : value.split("\\|")) {
			if (part.matches("[a-z]+:.*")) styles.put(part.substring(0, part.indexOf(':')), part.substring(part.indexOf(':') + 1));
			else if (!part.isEmpty()) {
				double[] p = resolve(part);
				if (p != null) locations.add(p);
			}
		}
		return styles;
	}

	private byte[] staticMap(Map<String, List<String>> query) throws IOException {
		String[] size = first(query, "size").split("x");
		int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
		double[] center = first(query, "center") == null ? null : resolve(first(query, "center"));
		// Without a center that resolves, this stub answers 404; Google's Static Maps lets center
		// and zoom be left out when markers or a path are given, and fits the view to them.
		if (center == null) return null;
		List<double[]> path = new ArrayList<>(), all = new ArrayList<>();
		Map<String, String> pathStyle = split(Objects.requireNonNullElse(first(query, "path"), ""), path);
		all.addAll(path);
		List<Map<String, String>> markerStyles = new ArrayList<>();
		List<List<double[]>> markers = new ArrayList<>();
		for (String value : query.getOrDefault("markers", List.of())) {
			List<double[]> locations = new ArrayList<>();
			markerStyles.add(split(value, locations));
			markers.add(locations);
			all.addAll(locations);
		}
		int zoom = 0;
		if (first(query, "zoom") != null) zoom = Integer.parseInt(first(query, "zoom"));
		else for (int z = 21; z > 0 && zoom == 0; z--) {
			boolean fits = true;
			for (double[] p : all) {
				double[] d = offset(p, center, z);
				fits &= Math.abs(d[0]) <= width / 2.0 - 16 && Math.abs(d[1]) <= height / 2.0 - 16;
			}
			if (fits) zoom = z;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(BACKGROUNDS.getOrDefault(first(query, "maptype"), new Color(242, 239, 233)));
		g.fillRect(0, 0, width, height);
		int[] xs = new int[path.size()], ys = new int[path.size()];
		for (int i = 0; i < path.size(); i++) {
			double[] d = offset(path.get(i), center, zoom);
			xs[i] = (int) Math.round(width / 2.0 + d[0]);
			ys[i] = (int) Math.round(height / 2.0 + d[1]);
		}
		g.setColor(color(pathStyle.get("color"), Color.BLUE));
		g.setStroke(new BasicStroke(Float.parseFloat(pathStyle.getOrDefault("weight", "5")), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.drawPolyline(xs, ys, xs.length);
		g.setStroke(new BasicStroke(1));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
		for (int m = 0; m < markers.size(); m++) {
			Map<String, String> style = markerStyles.get(m);
			Color fill = color(style.get("color"), Color.RED);
			int r = "tiny".equals(style.get("size")) ? 4 : "small".equals(style.get("size")) ? 6 : 9;
			for (double[] p : markers.get(m)) {
				double[] d = offset(p, center, zoom);
				int x = (int) Math.round(width / 2.0 + d[0]), y = (int) Math.round(height / 2.0 + d[1]);
				g.setColor(fill);
				g.fillOval(x - r, y - r, 2 * r, 2 * r);
				g.setColor(Color.BLACK);
				g.drawOval(x - r, y - r, 2 * r, 2 * r);
				String label = style.getOrDefault("label", "");
				if (!label.isEmpty()) {
					g.setColor(fill.getRed() + fill.getGreen() + fill.getBlue() > 600 ? Color.BLACK : Color.WHITE);
					g.drawString(label.substring(0, 1), x - g.getFontMetrics().stringWidth(label.substring(0, 1)) / 2, y + 4);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Always PNG, because the format and scale parameters are ignored here; Google's Static
		// Maps returns jpg or gif when asked and doubles the pixels for scale=2.
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
