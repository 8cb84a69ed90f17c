package ncu.hcilab.ilc.object;

/**
 * The data object is made for storing data, not attempting to manage the data.
 */
public class SceneObject {
	/** The id of this item. */
	private String id;

	/** The name of this item. */
	private String name;

	/**
	 * no is kept as a String and is written only by setNo.
	 */
	private String no;

	/** Path of the background image. */
	private String bgimgpath;

	private String bgimgid;

	private String bgimgsrc;

	/** Path of the foreground image. */
	private String fgimgpath;

	private String fgimgid;

	private String fgimgsrc;

	/** The scale of fg img, default = 5. */
	private int fgimgscale;

	/** The horizontal pos of fg img. */
	private int fgimgposh;

	/** The vertical pos of fg img. */
	private int fgimgposv;

	private String fgimglayer;

	private int charscale;

	private int charposh;

	private int charposv;

	private String charid;

	private String charsrc;

	/** Path of the character image. */
	private String charpath;

	private String sndlistid;

	private String sndorderlist;

	private String proplistid;

	private String proporderlist;

	/** If this item has been cached. */
	private boolean cached;
	
	/**
	 * Usage: called this constructor when intending to create a item and do not
	 * setting each property later, then use the corresponding method to set the
	 * properties. Default constructor.
	 */
	public SceneObject() {
		// The three-argument setters assign id, source and path together. The two-argument forms
		// would leave the source fields null.
		setBgImg("0", "", "");
		setFgImg("0", "", "");
		setChar("0", "", "");
		// Default layout: the foreground image has scale 5 at position (5, 0) on layer "1", and
		// the character has scale 5 at position (2, 1). Only this constructor sets these values.
		fgimgscale = 5;
		fgimgposh = 5;
		fgimgposv = 0;
		fgimglayer = "1";
		charscale = 5;
		charposh = 2;
		charposv = 1;
		// The list ids start as "0", like the image and character ids above.
		setPropList("0", "");
		setSoundList("0", "");
		cached = false;
	}

	/**
	 * Default setting is {@code cached = false}. Other fields are left unset.
	 * 
	 * @param bgimgpath
	 *            Path of background image.
	 * @param charpath
	 *            Path of character image.
	 */
	public SceneObject(String bgimgpath, String charpath) {
		// Only the two paths and cached are set. The ids, sources, order lists and fgimglayer stay
		// null, and the scales and positions stay 0 instead of the defaults used by the no-arg
		// constructor.
		this.bgimgpath = bgimgpath;
		this.charpath = charpath;
		cached = false;
	}

	public String getNo() {
		return this.no;
	}

	/**
	 * Call this method to get current {@code id}.
	 * 
	 * @return Current {@code id}.
	 */
	public String getID() {
		return this.id;
	}

	/**
	 * Call this method to get current {@code name}.
	 * 
	 * @return Current {@code name}.
	 */
	public String getName() {
		return this.name;
	}

	public String getBgImgId() {
		return this.bgimgid;
	}

	public String getBgImgSource() {
		return this.bgimgsrc;
	}

	/**
	 * Call this method to get current {@code bgimgpath}.
	 * 
	 * @return Current {@code bgimgpath}.
	 */
	public String getBgImgPath() {
		return this.bgimgpath;
	}

	public String getFgImgId() {
		return this.fgimgid;
	}

	/**
	 * Call this method to get current {@code fgimgpath}.
	 * 
	 * @return Current {@code fgimgpath}.
	 */
	public String getFgImgPath() {
		return this.fgimgpath;
	}

	public String getFgImgSource() {
		return this.fgimgsrc;
	}

	/**
	 * Call this method to get current {@code fgimgscale}.
	 * 
	 * @return Current {@code fgimgscale}.
	 */
	public int getFgImgScale() {
		return this.fgimgscale;
	}

	/**
	 * Call this method to get current {@code fgimgposh}.
	 * 
	 * @return Current {@code fgimgposh}.
	 */
	public int getFgImgPosH() {
		return this.fgimgposh;
	}

	/**
	 * Call this method to get current {@code fgimgposv}.
	 * 
	 * @return Current {@code fgimgposv}.
	 */
	public int getFgImgPosV() {
		return this.fgimgposv;
	}

	/**
	 * Call this method to get current {@code fgimglayer}.
	 * 
	 * @return Current {@code fgimglayer}.
	 */
	public String getFgImgLayer() {
		return this.fgimglayer;
	}

	public String getCharId() {
		return this.charid;
	}

	/**
	 * Call this method to get current {@code charpath}.
	 * 
	 * @return Current {@code charpath}.
	 */
	public String getCharPath() {
		return this.charpath;
	}

	public String getCharSource() {
		return this.charsrc;
	}

	/**
	 * Call this method to get current {@code charscale}.
	 * 
	 * @return Current {@code charscale}.
	 */
	public int getCharScale() {
		return this.charscale;
	}

	/**
	 * Call this method to get current {@code charposh}.
	 * 
	 * @return Current {@code charposh}.
	 */
	public int getCharPosH() {
		return this.charposh;
	}

	/**
	 * Call this method to get current {@code charposv}.
	 * 
	 * @return Current {@code charposv}.
	 */
	public int getCharPosV() {
		return this.charposv;
	}

	public String getSoundListId() {
		return this.sndlistid;
	}

	/**
	 * Call this method to get current {@code sndorderlist}.
	 * 
	 * @return Current {@code sndorderlist}.
	 */
	public String getSoundOrderList() {
		return this.sndorderlist;
	}

	public String getPropListId() {
		return this.proplistid;
	}

	/**
	 * Call this method to get current {@code proporderlist}.
	 * 
	 * @return Current {@code proporderlist}.
	 */
	public String getPropOrderList() {
		return this.proporderlist;
	}

	/**
	 * Call this method to get current {@code cached}.
	 * 
	 * @return Current {@code cached}.
	 */
	public boolean isCached() {
		return this.cached;
	}

	/**
	 * cached can only be set, never cleared. A fresh object is needed to get false again.
	 */
	public void setCached() {
		this.cached = true;
	}

	public void setNo(String no) {
		this.no = no;
	}

	/**
	 * Call this method to set the {@code id}.
	 * 
	 * @param id
	 *            The item id to be set.
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Call this method to set the {@code name}.
	 * 
	 * @param name
	 *            The item name to be set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Leaves bgimgsrc unchanged. Use the three-argument form to replace the source as well.
	 */
	public void setBgImg(String id, String path) {
		this.bgimgid = id;
		this.bgimgpath = path;
	}

	public void setBgImg(String id, String source, String path) {
		this.bgimgid = id;
		this.bgimgsrc = source;
		this.bgimgpath = path;
	}

	/**
	 * Leaves fgimgsrc unchanged.
	 */
	public void setFgImg(String id, String path) {
		this.fgimgid = id;
		this.fgimgpath = path;
	}

	public void setFgImg(String id, String source, String path) {
		this.fgimgid = id;
		this.fgimgsrc = source;
		this.fgimgpath = path;
	}

	/**
	 * Leaves charsrc unchanged.
	 */
	public void setChar(String id, String path) {
		this.charid = id;
		this.charpath = path;
	}

	public void setChar(String id, String source, String path) {
		this.charid = id;
		this.charsrc = source;
		this.charpath = path;
	}

	/**
	 * Call this method to set the {@code fgimgscale}.
	 * 
	 * @param scale
	 *            The fgimgscale to be set.
	 */
	public void setFgImgScale(int scale) {
		this.fgimgscale = scale;
	}

	/**
	 * Call this method to set the {@code charscale}.
	 * 
	 * @param scale
	 *            The charscale to be set.
	 */
	public void setCharScale(int scale) {
		this.charscale = scale;
	}

	/**
	 * Call this method to set the {@code fgimgposh} and {@code fgimgposv}.
	 * 
	 * @param horizontal
	 *            The fgimgposh to be set.
	 * @param vertical
	 *            The fgimgposv to be set.
	 */
	public void setFgImgPos(int horizontal, int vertical) {
		// Both coordinates are always set together. There is no setter for a single axis.
		this.fgimgposh = horizontal;
		this.fgimgposv = vertical;
	}

	/**
	 * Both coordinates are always set together, as in setFgImgPos.
	 */
	public void setCharPos(int horizontal, int vertical) {
		this.charposh = horizontal;
		this.charposv = vertical;
	}

	/**
	 * The fgimglayer is expressed by String.
	 * 
	 * @param layer
	 *            Fgimglayer to be set.
	 */
	public void setFgImgLayer(String layer) {
		this.fgimglayer = layer;
	}

	/**
	 * Sets only the {@code bgimgpath}, leaving the {@code bgimgid} unchanged.
	 * 
	 * @param path
	 *            Bgimgpath to be set.
	 */
	public void setBgImgPath(String path) {
		this.bgimgpath = path;
	}

	/**
	 * Sets only the {@code fgimgpath}, leaving the {@code fgimgid} unchanged.
	 * 
	 * @param path
	 *            Fgimgpath to be set.
	 */
	public void setFgImgPath(String path) {
		this.fgimgpath = path;
	}

	/**
	 * Sets only the {@code charpath}, leaving the {@code charid} unchanged.
	 * 
	 * @param path
	 *            Charpath to be set.
	 */
	public void setCharPath(String path) {
		this.charpath = path;
	}

	/**
	 * Sets the id and the order list together. setSoundListID and setSoundOrderList each change
	 * only one of them.
	 */
	public void setSoundList(String id, String orderlist) {
		this.sndlistid = id;
		this.sndorderlist = orderlist;
	}

	public void setSoundListID(String id) {
		this.sndlistid = id;
	}

	/**
	 * Sets only the {@code sndorderlist}, leaving the {@code sndlistid}
	 * unchanged.
	 * 
	 * @param orderlist
	 *            Sndorderlist to be set.
	 */
	public void setSoundOrderList(String orderlist) {
		this.sndorderlist = orderlist;
	}

	/**
	 * Sets the id and the order list together. setPropListID and setPropOrderList each change only
	 * one of them.
	 */
	public void setPropList(String id, String orderlist) {
		this.proplistid = id;
		this.proporderlist = orderlist;
	}

	public void setPropListID(String id) {
		this.proplistid = id;
	}

	/**
	 * Sets only the {@code proporderlist}, leaving the {@code proplistid}
	 * unchanged.
	 * 
	 * @param orderlist
	 *            Proporderlist to be set.
	 */
	public void setPropOrderList(String orderlist) {
		this.proporderlist = orderlist;
	}
}
