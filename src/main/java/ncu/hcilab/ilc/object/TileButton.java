package ncu.hcilab.ilc.object;

/**
 * Button of the category
 */
public class TileButton {
	/**
	 * {@code true} means that this object is enable to respond user's action,
	 * {@code false} otherwise.
	 */
	private boolean enable;

	/**
	 * {@code true} means that this object is active when seeing, {@code false}
	 * otherwise.
	 */
	private boolean active;

	/** The label of this category. */
	private String label;

	/**
	 * The image source of the icon, which shows as icon if this category is
	 * active.
	 */
	private int imgsource;

	/** The accent color of this category. */
	private int accentcolor;

	/**
	 * Constructor, represent a button of the ListView in the category, and will
	 * initialize the state of the button to be enable and active by default
	 * input.
	 */
	public TileButton() {
		// label stays null and imgsource and accentcolor stay 0 until they are set.
		enable = true;
		active = true;
	}

	/**
	 * Constructor, build this category with label and image source, the button
	 * is enable and active by default.
	 * 
	 * @param label
	 *            The label of this button.
	 * @param imgsource
	 *            The image source of the icon which is active.
	 * @param accentcolor
	 *            The accent color of this button.
	 */
	public TileButton(String label, int imgsource, int accentcolor) {
		// The arguments are stored as given, with no null check, so getLabel can return null.
		this.label = label;
		this.imgsource = imgsource;
		this.accentcolor = accentcolor;
		enable = true;
		active = true;
	}

	/**
	 * Get the label of this category.
	 * 
	 * @return The label of this category.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Get the image source of the icon.
	 * 
	 * @return The image source of the icon.
	 */
	public int getImgSource() {
		return imgsource;
	}

	/**
	 * Get the accent color of this category.
	 * 
	 * @return The accent color.
	 */
	public int getAccentColor() {
		return accentcolor;
	}

	/**
	 * Determine whether this item is enabled.
	 * 
	 * @return The state of this item.
	 */
	public boolean isEnable() {
		// enable and active are independent, so a tile can be active and not enabled.
		return enable;
	}

	/**
	 * Determine whether this category is active.
	 * 
	 * @return The state of this category.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Set the label for this category.
	 * 
	 * @param label
	 *            The label to be set to this category.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Set the image source for this category.
	 * 
	 * @param source
	 *            The image source to be set to this category.
	 */
	public void setImgSource(int source) {
		// The image source is an int here, while FBObject keeps it as a String.
		imgsource = source;
	}

	/**
	 * Set the accent color for this category.
	 * 
	 * @param accentcolor
	 *            The accent color to be set to this category.
	 */
	public void setAccentColor(int accentcolor) {
		this.accentcolor = accentcolor;
	}

	/**
	 * Set the enable state for this category.
	 * 
	 * @param enable
	 *            The enable state to be set to this category.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Set the active state for this category.
	 * 
	 * @param active
	 *            The active state to be set to this category.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
}
