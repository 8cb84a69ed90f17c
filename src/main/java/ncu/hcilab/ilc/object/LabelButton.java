package ncu.hcilab.ilc.object;

/**
 * Button of the category
 */
public class LabelButton {
	/** the id associated to the button category. */
	private String id;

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

	/** To determine whether the icon will be shown or not. */
	private boolean displayicon;

	/** To determine whether the label will be shown or not. */
	private boolean displaylabel;

	/** To determine whether this category is highlighted or not. */
	private boolean highlightmode;

	/** The accent color of this category. */
	private int accentcolor;

	/** The label of this category. */
	private String label;

	/**
	 * The image source of the icon, which shows as icon if this category is
	 * active.
	 */
	private int imgsource;

	/**
	 * Constructor, represent a button of the ListView in the category, and will
	 * initialize the state of the button to be enable and active by default
	 * input.
	 */
	public LabelButton() {
		// id is set by neither constructor and stays null until setID is called.
		enable = true;
		active = true;
		displayicon = true;
		displaylabel = true;
		highlightmode = false;
		// 0 is also the Java default for an int. Label stays null until it is set.
		accentcolor = 0;
	}

	/**
	 * Constructor, build this category with label and image source, the button
	 * is enable and active by default.
	 * 
	 * @param label
	 *            The label of this button.
	 * @param imgsource
	 *            The image source of the icon.
	 * @param accentcolor
	 *            The accent color of this button.
	 */
	public LabelButton(String label, int imgsource, int accentcolor) {
		// The arguments are stored as given, with no null check.
		this.label = label;
		this.imgsource = imgsource;
		this.accentcolor = accentcolor;
		// The flags match the no-arg constructor. A state added to one constructor must be added
		// to the other.
		enable = true;
		active = true;
		displayicon = true;
		displaylabel = true;
		highlightmode = false;
	}

	/**
	 * Get the ID associated to the category.
	 * 
	 * @return The ID associated to the category.
	 */
	public String getID() {
		return id;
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
	 * Determine whether the icon will be displayed.
	 * 
	 * @return {@code true} if the icon will be displayed, {@code false}
	 *         otherwise.
	 */
	public boolean isIconDisplayed() {
		return displayicon;
	}

	/**
	 * Determine whether the label will be displayed.
	 * 
	 * @return {@code true} if the label will be displayed, {@code false}
	 *         otherwise.
	 */
	public boolean isLabelDisplayed() {
		return displaylabel;
	}

	/**
	 * Determine whether the label is in highlight mode.
	 * 
	 * @return {@code true} if the label is in highlight mode, {@code false}
	 *         otherwise.
	 */
	public boolean isHighLighted() {
		return highlightmode;
	}

	/**
	 * This is the only writer of id.
	 */
	public void setID(String id) {
		this.id = id;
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

	/**
	 * Set the state of the icon to be displayed.
	 */
	public void showIcon() {
		// showIcon and hideIcon only flip the flag. They do not check imgsource.
		displayicon = true;
	}

	/**
	 * Set the state of the icon to be hided.
	 */
	public void hideIcon() {
		displayicon = false;
	}

	/**
	 * Set the state of the label to be displayed.
	 */
	public void showLabel() {
		displaylabel = true;
	}

	/**
	 * Set the state of the label to be hided.
	 */
	public void hideLabel() {
		displaylabel = false;
	}

	/**
	 * Highlight is a separate flag from enable and active. Setting it changes no other state. Both
	 * constructors start it at false.
	 */
	public void setHighlightMode(boolean mode) {
		highlightmode = mode;
	}
}
