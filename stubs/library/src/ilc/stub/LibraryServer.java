// Stand-in for the ILC library server (the PHP scripts and material folders under /DLPImage/). It is
// not the real server: it answers the scripts the app asks for from small in-memory tables, loaded at
// start from a plain data file, and serves the material files kept beside that file in files/.
//
//     java stubs/library/src/ilc/stub/LibraryServer.java 8080 [stubs/library/library.txt]
package ilc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data file holds one section per table: a line "[table]", a line of tab-separated column
 * names whose first column is the id, then one tab-separated line per row. Blank lines and lines
 * starting with "#" are skipped. Tables and columns carry the names that the app's queries use.
 *
 * Query parameters are decoded like PHP's $_GET: "%XX" is UTF-8 percent-encoding and "+" is a
 * space, which is what the app's encoded parameters (URLEncoder in DBQueryer, UploadImage and
 * UploadSound) rely on.
 *
 * The HttpServer's default executor runs every exchange on its single dispatcher thread, so the
 * tables need no locking.
 */
public class LibraryServer {
	private static final Path DEFAULT_DATA = Paths.get("stubs", "library", "library.txt");
	private static final String PHP_PATH = "/DLPImage/Php/";

	private static final Set<String> REQUIRED_TABLES = Set.of("user", "subject", "volume", "type", "subtype",
			"film", "scene", "scene_bgimg", "scene_fgimg", "scene_char", "scene_prop", "scene_sound",
			"scene_proplist", "scene_soundlist");
	/** Material kind -> folder under /DLPImage/ serving its files; kind k lives in table scene_k. */
	private static final Map<String, String> FOLDERS = Map.of("bgimg", "Background", "fgimg", "Foreground",
			"char", "Character", "prop", "Prop", "sound", "Sound");
	/** Category tables that SelectList.php lists -> their parent column ("" for the top-level ones). */
	private static final Map<String, String> CATEGORY_PARENTS = Map.of("subject", "", "type", "",
			"volume", "volume_subject", "subtype", "subtype_type");
	private static final List<String> SCENE_IDS = List.of("scene_bgimgID", "scene_fgimgID", "scene_charID",
			"scene_SoundListID", "scene_PropListID");
	private static final List<String> SCENE_POSITIONS = List.of("scene_fgimgPosH", "scene_fgimgPosV",
			"scene_charPosH", "scene_charPosV", "scene_fgimgScale", "scene_charScale", "scene_fgimgLayer");
	// Request parameter -> column (after the table's prefix) for the scripts that write rows.
	private static final Map<String, String> SCENE_PARAMS = Map.ofEntries(Map.entry("bgimg", "bgimgID"),
			Map.entry("fgimg", "fgimgID"), Map.entry("char", "charID"), Map.entry("sndol", "SoundListID"),
			Map.entry("propol", "PropListID"), Map.entry("fgscale", "fgimgScale"), Map.entry("fgposh", "fgimgPosH"),
			Map.entry("fgposv", "fgimgPosV"), Map.entry("fglayer", "fgimgLayer"), Map.entry("chscale", "charScale"),
			Map.entry("chposh", "charPosH"), Map.entry("chposv", "charPosV"));
	private static final Map<String, String> FILM_PARAMS = Map.of("name", "name", "value", "sceneorder",
			"subject", "subject", "type", "type", "author", "author");
	private static final Map<String, String> USER_PARAMS = Map.of("FbID", "fbid", "Username", "name",
			"Email", "email");
	private static final Map<String, String> UPLOAD_PARAMS = Map.of("Name", "name", "FileSource", "source",
			"Author", "author", "IsPrivate", "private", "Subject", "subject", "Volume", "volume", "Type", "type",
			"Effect", "effect");
	private static final Map<String, String> CONTENT_TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
			"jpeg", "image/jpeg", "gif", "image/gif", "wav", "audio/wav", "mp3", "audio/mpeg");

	private final Map<String, Table> tables;
	private final Path filesDir;
	/** Bodies of UploadToServer.php requests, keyed "Folder/FileSource". */
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final HttpServer server;

	private LibraryServer(int port, Path dataFile) throws IOException {
		tables = load(dataFile);
		filesDir = dataFile.toAbsolutePath().getParent().resolve("files");
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/DLPImage/", this::handle);
		server.start();
	}

	/** Listens on all interfaces at the given port (0 picks a free one) with the default data file. */
	public static LibraryServer start(int port) throws IOException {
		return start(port, DEFAULT_DATA);
	}

	/** Listens on all interfaces at the given port (0 picks a free one) with the tables of dataFile. */
	public static LibraryServer start(int port, Path dataFile) throws IOException {
		return new LibraryServer(port, dataFile);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path dataFile = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
		try {
			LibraryServer library = start(port, dataFile);
			System.out.println("Library server stub listening on http://0.0.0.0:" + library.getPort()
					+ "/DLPImage/ with the data of " + dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(PHP_PATH)) {
				String answer = answer(path.substring(PHP_PATH.length()),
						parseQuery(exchange.getRequestURI().getRawQuery()), body);
				if (answer == null) {
					send(exchange, 404, null, new byte[0]);
				} else {
					// No charset on purpose: the app reads ISO-8859-1 and re-decodes the bytes as UTF-8.
					send(exchange, 200, "text/html", answer.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				serveFile(exchange, path);
			}
		} catch (IllegalArgumentException e) {
			// Bad percent-encoding or a file name no path can hold.
			send(exchange, 400, null, new byte[0]);
		} finally {
			exchange.close();
		}
	}

	/** The answer of one script, or null for a script that no caller asks for. */
	private String answer(String script, Map<String, String> q, byte[] body) {
		switch (script) {
		case "SelectList.php":
			return selectList(q);
		case "SelectWithCategory.php":
			return selectWithCategory(q);
		case "SelectMaterialsInScene.php":
			return materialsInScene(q);
		case "SelectSrcInMaterial.php": {
			String kind = q.get("material");
			return cell("scene_" + kind, kind + "_id", q.get("value"), kind + "_source");
		}
		case "SelectIdInScene.php":
			return cell(q.get("table"), q.get("where"), q.get("value"), q.get("select"));
		case "SelectById.php": {
			Table table = tables.get(q.get("material"));
			return table == null ? "" : cell(q.get("material"), table.idColumn(), q.get("value"), q.get("target"));
		}
		case "ClientSavePropOrder.php":
			return tables.get("scene_proplist").insert(copy(q, "proplist_", Map.of("value", "order")));
		case "ClientSaveSoundOrder.php":
			return tables.get("scene_soundlist").insert(copy(q, "soundlist_", Map.of("value", "order")));
		case "SaveScene.php":
			return saveScene(q);
		case "InsertToDB.php":
			return "new".equals(q.get("material")) ? tables.get("film").insert(copy(q, "film_", FILM_PARAMS)) : "";
		case "FBAuthentication.php":
			return fbAuthentication(q);
		case "UploadToServer.php":
			return upload(q, body);
		default:
			return null;
		}
	}

	/** Rows "id\tname" of a category table; a sub-category table only those of the parent given as category. */
	private String selectList(Map<String, String> q) {
		String material = q.get("material");
		String parent = material == null ? null : CATEGORY_PARENTS.get(material);
		if (parent == null) {
			return "null";
		}
		List<String> lines = new ArrayList<>();
		for (Map<String, String> row : tables.get(material).rows) {
			if (parent.isEmpty() || row.get(parent).equals(q.get("category"))) {
				lines.add(row.get(material + "_id") + "\t" + row.get(material + "_name"));
			}
		}
		return rows(lines);
	}

	/** Films as "name\tscene order", or materials as "id\tname\tfile\tprivate\tauthor", matching both filters. */
	private String selectWithCategory(Map<String, String> q) {
		String material = q.getOrDefault("material", "");
		boolean film = material.equals("film");
		if (!film && !FOLDERS.containsKey(material)) {
			return "null";
		}
		Table table = tables.get(film ? "film" : "scene_" + material);
		List<String> lines = new ArrayList<>();
		for (Map<String, String> row : table.rows) {
			if (!matches(table, row, q.get("attribute"), q.get("value"))
					|| !matches(table, row, q.get("attribute2"), q.get("value2"))) {
				continue;
			}
			if (film) {
				lines.add(row.get("film_name") + "\t" + row.get("film_sceneorder"));
				continue;
			}
			String author = row.get(material + "_author");
			// A private material is listed only to its author.
			if (row.get(material + "_private").equals("0") || author.equals(q.get("uid"))) {
				Map<String, String> user = tables.get("user").find("user_id", author);
				lines.add(row.get(material + "_id") + "\t" + row.get(material + "_name") + "\t"
						+ row.get(material + "_source") + "\t" + row.get(material + "_private") + "\t"
						+ (user == null ? author : user.get("user_name")));
			}
		}
		return rows(lines);
	}

	/**
	 * Whether the row passes "attribute = value". A missing attribute is no filter, and the attribute
	 * "1" is SQL's constant 1, so "1"/"1" passes every row. An unknown column passes none.
	 */
	private static boolean matches(Table table, Map<String, String> row, String attribute, String value) {
		if (attribute == null) {
			return true;
		}
		String actual = table.columns.contains(attribute) ? row.get(attribute) : attribute.equals("1") ? "1" : null;
		return actual != null && actual.equals(value);
	}

	/** One line of the scene's material ids (colfilter=id) or of its positions (colfilter=pos). */
	private String materialsInScene(Map<String, String> q) {
		List<String> columns = "id".equals(q.get("colfilter")) ? SCENE_IDS
				: "pos".equals(q.get("colfilter")) ? SCENE_POSITIONS : null;
		Map<String, String> scene = tables.get("scene").find("scene_id", q.get("value"));
		if (columns == null || scene == null) {
			return "";
		}
		List<String> cells = new ArrayList<>();
		for (String column : columns) {
			cells.add(scene.get(column));
		}
		return String.join("\t", cells);
	}

	/** Column `select` of the first row of `table` whose `where` is `value`; empty when there is none. */
	private String cell(String table, String where, String value, String select) {
		Table t = tables.get(table);
		if (t == null || !t.columns.contains(select)) {
			return "";
		}
		Map<String, String> row = t.find(where, value);
		return row == null ? "" : row.get(select);
	}

	/** Inserts a scene (answering its new id) or changes the given columns of one (answering its id). */
	private String saveScene(Map<String, String> q) {
		Table scenes = tables.get("scene");
		Map<String, String> values = copy(q, "scene_", SCENE_PARAMS);
		String approach = q.getOrDefault("approach", "");
		if (approach.equals("insert")) {
			return scenes.insert(values);
		}
		Map<String, String> scene = scenes.find("scene_id", q.get("sceneid"));
		if (!approach.equals("update") || scene == null) {
			return "";
		}
		scene.putAll(values);
		return scene.get("scene_id");
	}

	/** The user id of a Facebook account; an account seen for the first time becomes a new user. */
	private String fbAuthentication(Map<String, String> q) {
		if (q.get("FbID") == null) {
			return "";
		}
		Table users = tables.get("user");
		Map<String, String> user = users.find("user_fbid", q.get("FbID"));
		return user != null ? user.get("user_id") : users.insert(copy(q, "user_", USER_PARAMS));
	}

	/** Adds a material row and answers its id; a request body is kept as the file FileSource. */
	private String upload(Map<String, String> q, byte[] body) {
		String kind = q.getOrDefault("material", "");
		String folder = FOLDERS.get(kind);
		if (folder == null) {
			return "";
		}
		// Effect only lands in scene_sound: insert skips columns that a table does not have.
		String id = tables.get("scene_" + kind).insert(copy(q, kind + "_", UPLOAD_PARAMS));
		if (body.length > 0 && q.containsKey("FileSource")) {
			uploads.put(folder + "/" + q.get("FileSource"), body);
		}
		return id;
	}

	/** Serves /DLPImage/<Folder>/<name>: an uploaded body first, else the file under files/<Folder>/. */
	private void serveFile(HttpExchange exchange, String path) throws IOException {
		String[] parts = path.split("/", -1);
		if (parts.length == 4 && FOLDERS.containsValue(parts[2])) {
			String name = parts[3];
			byte[] data = uploads.get(parts[2] + "/" + name);
			// A name holds no "/", so the file can only be a child of the folder; ".." is a directory.
			Path file = filesDir.resolve(parts[2]).resolve(name);
			if (data == null && Files.isRegularFile(file)) {
				data = Files.readAllBytes(file);
			}
			if (data != null) {
				String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
				send(exchange, 200, CONTENT_TYPES.getOrDefault(extension, "application/octet-stream"), data);
				return;
			}
		}
		send(exchange, 404, null, new byte[0]);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		// A length of 0 would announce a chunked body; -1 announces an empty one.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}

	/** List answers: each row followed by "\n", or the word null when there are none. */
	private static String rows(List<String> lines) {
		return lines.isEmpty() ? "null" : String.join("\n", lines) + "\n";
	}

	/** Values of the parameters present in the request, under the column prefix + params.get(name). */
	private static Map<String, String> copy(Map<String, String> q, String prefix, Map<String, String> params) {
		Map<String, String> values = new HashMap<>();
		params.forEach((param, column) -> {
			if (q.containsKey(param)) {
				values.put(prefix + column, q.get(param));
			}
		});
		return values;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		if (rawQuery == null) {
			return params;
		}
		// URLDecoder throws on a "%" that is not followed by two hex digits, and handle turns that
		// into a 400. PHP's $_GET would instead keep such text as it is, and it would also turn
		// dots and spaces in parameter names into underscores, which this code does not do.
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// As in PHP, a repeated parameter keeps its last value.
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static Map<String, Table> load(Path dataFile) throws IOException {
		Map<String, Table> tables = new HashMap<>();
		List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
		String name = null;
		Table table = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			String where = dataFile + ":" + (i + 1) + ": ";
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				name = line.substring(1, line.length() - 1);
				table = null;
				continue;
			}
			if (name == null) {
				throw new IOException(where + "a line before the first [table]");
			}
			String[] cells = line.split("\t", -1);
			if (table == null) {
				table = new Table(List.of(cells));
				tables.put(name, table);
				continue;
			}
			if (cells.length != table.columns.size()) {
				throw new IOException(where + cells.length + " cells for " + table.columns.size() + " columns");
			}
			if (!cells[0].matches("\\d+")) {
				throw new IOException(where + "the id " + cells[0] + " is not a whole number");
			}
			Map<String, String> row = new HashMap<>();
			for (int c = 0; c < cells.length; c++) {
				row.put(table.columns.get(c), cells[c]);
			}
			table.rows.add(row);
		}
		for (String required : REQUIRED_TABLES) {
			if (!tables.containsKey(required)) {
				throw new IOException(dataFile + ": no [" + required + "] table");
			}
		}
		return tables;
	}

	/** A table: its column names, the first being the id, and its rows as column -> value. */
	private static class Table {
		final List<String> columns;
		final List<Map<String, String>> rows = new ArrayList<>();

		Table(List<String> columns) {
			this.columns = columns;
		}

		String idColumn() {
			return columns.get(0);
		}

		/** The first row whose column holds value, or null. */
		Map<String, String> find(String column, String value) {
			for (Map<String, String> row : rows) {
				if (value != null && value.equals(row.get(column))) {
					return row;
				}
			}
			return null;
		}

		/** Adds a row with a new id (the largest id + 1) and answers it; columns not given are "0". */
		String insert(Map<String, String> values) {
			int largest = 0;
			for (Map<String, String> row : rows) {
				largest = Math.max(largest, Integer.parseInt(row.get(idColumn())));
			}
			String id = String.valueOf(largest + 1);
			Map<String, String> row = new HashMap<>();
			for (String column : columns) {
				row.put(column, values.getOrDefault(column, "0"));
			}
			row.put(idColumn(), id);
			rows.add(row);
			return id;
		}
	}
}
