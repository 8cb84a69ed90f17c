package ncu.hcilab.ilc.object;

/**
 * The data object is made for storing data, not attempting to manage the data.
 */
public class FilmObject {
	/** The id of this item. */
	private String id;

	/** The name of this item. */
	private String name;

	private String type;
	
	private String subject;
	
	private String description;
	
	/** Scene order list of this item. */
	private String sceneorder;

	/**
	 * Default constructor. Each field may be specified later with the
	 * corresponding method.
	 */
	public FilmObject() {
		// The other fields are left null here, so id, name, type, description and sceneorder are
		// null until set.
		subject = "";
	}

	/**
	 * Constructor with the name and the scene order of the item.
	 * 
	 * @param name
	 *            Name of the item.
	 * @param sceneorder
	 *            Scene order list of the item.
	 */
	public FilmObject(String name, String sceneorder) {
		// id, type and description are left null when the object is built this way.
		this.name = name;
		this.sceneorder = sceneorder;
	}

	/**
	 * Call this method to get current {@code id}.
	 * 
	 * @return Current {@code id}.
	 */
	public String getID() {
		// Returns null until setID is called, whichever constructor was used.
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

	/**
	 * Call this method to get current {@code sceneorder}.
	 * 
	 * @return Current {@code sceneorder}.
	 */
	public String getSceneOrder() {
		return this.sceneorder;
	}

	/**
	 * Call this method to get current {@code type}.
	 * 
	 * @return Current {@code type}.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Call this method to get current {@code description}.
	 * 
	 * @return Current {@code description}.
	 */
	public String getDescription() {
		return this.description;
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
	 * Call this method to set the {@code sceneorder}.
	 * 
	 * @param order
	 *            The item's sceneorder to be set.
	 */
	public void setSceneOrder(String order) {
		// The scene order is kept as one String. It is not parsed or checked here.
		this.sceneorder = order;
	}
}
