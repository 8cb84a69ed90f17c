package ncu.hcilab.ilc.object;

/**
 * The data object is made for storing data, not attempting to manage the data.
 */
public class ItemObject {
	/** The id of this item. */
	private String id;

	/** The path of this item. */
	private String path;

	/** The name of this item. */
	private String name;

	/**
	 * filename is kept apart from path and name. Nothing here derives one from another.
	 */
	private String filename;

	/** Author of the item. */
	private String author;

	/** If this item is private. */
	private boolean isprivate;
	
	private boolean displaylabel;
	
	private boolean displayimage;
	
	/**
	 * true means dialog and false means sound effect. isDialog reads this flag, and setTypeDialog
	 * and setTypeSoundEffect write it.
	 */
	private boolean soundtype;

	/**
	 * Default constructor. Label and image are displayed and the sound type is
	 * dialog by default. Each field may be specified later with the
	 * corresponding method.
	 */
	public ItemObject() {
		displaylabel = true;
		displayimage = true;
		soundtype = true;
	}

	/**
	 * Constructor with the id, name and path of the item.
	 * 
	 * @param id
	 *            Id of the item.
	 * @param name
	 *            Name of the item.
	 * @param path
	 *            Path of the item.
	 */
	public ItemObject(String id, String name, String path) {
		// This constructor leaves displaylabel, displayimage and soundtype at the boolean default
		// false. The label and image are then hidden and the type is sound effect, unlike the
		// no-arg constructor.
		this.id = id;
		this.path = path;
		this.name = name;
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

	public String getFilename() {
		return this.filename;
	}

	/**
	 * Call this method to get current {@code path}.
	 * 
	 * @return Current {@code path}.
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * Call this method to get current {@code author}.
	 * 
	 * @return Current {@code author}.
	 */
	public String getAuthor() {
		return this.author;
	}

	/**
	 * Call this method to get if current item is private.
	 * 
	 * @return If current item is private.
	 */
	public boolean isPrivate() {
		return this.isprivate;
	}

	public boolean getDisplayimage() {
		return this.displayimage;
	}
	
	public boolean getDisplaylabel() {
		return this.displaylabel;
	}
	
	public boolean isDialog() {
		return this.soundtype;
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

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Call this method to set the {@code path}.
	 * 
	 * @param path
	 *            The item path to be set.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Call this method to set current item's {@code author}.
	 * 
	 * @param author
	 *            The item's author to be set.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Call this method to set current item's privacy.
	 * 
	 * @param isprivate
	 *            Current item's privacy to be set.
	 */
	public void setPrivate(boolean isprivate) {
		this.isprivate = isprivate;
	}

	public void setDisplayimage(boolean display) {
		this.displayimage = display;
	}
	
	public void setDisplaylabel(boolean display) {
		this.displaylabel = display;
	}
	
	public void setTypeDialog() {
		this.soundtype = true;
	}
	
	public void setTypeSoundEffect() {
		this.soundtype = false;
	}
}
