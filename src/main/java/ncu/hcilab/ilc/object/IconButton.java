package ncu.hcilab.ilc.object;

/**
 * Button of the category, which represents image instead of text.
 */
public class IconButton {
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

	/** The accent color of the category. */
	private int accentcolor;

	/**
	 * The image source of the the icon, which shows as icon if this category is
	 * active.
	 */
	private int imgsource;

	/**
	 * Constructor, represent a button in the list of the category, and will
	 * initialize the state of the button to be enable and active by default
	 * input.
	 */
	public IconButton() {
		// imgsource and accentcolor keep the int default of 0 until they are set.
		enable = true;
		active = true;
	}

	/**
	 * Constructor with image source and accent color; the label is ignored.
	 * Init state to be enable and active.
	 */
	public IconButton(String label, int imgsource, int accentcolor) {
		// There is no label field in this class. The label argument has no effect, and the button
		// offers no getLabel.
		this.imgsource = imgsource;
		this.accentcolor = accentcolor;
		enable = true;
		active = true;
	}

	/**
	 * Get the image source for the button.
	 * 
	 * @return The image source for the button.
	 */
	public int getImgSource() {
		return imgsource;
	}

	/**
	 * Get the accent color for the button.
	 * 
	 * @return The accent color for the button.
	 */
	public int getAccentColor() {
		return accentcolor;
	}

	/**
	 * Determine whether this button is enable.
	 * 
	 * @return The state of this button.
	 */
	public boolean isEnable() {
		// enable and active are independent, so a button can be active and not enabled.
		return enable;
	}

	/**
	 * Determine whether this button is active.
	 * 
	 * @return The state of this button.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Set the image source for this button.
	 * 
	 * @param source
	 *            The image source of the icon.
	 */
	public void setImgSource(int source) {
		// Here imgsource is an int, while FBObject keeps its image source as a String.
		imgsource = source;
	}

	/**
	 * Set the accent color for this button.
	 * 
	 * @param accentcolor
	 *            The accent color to show the preference
	 */
	public void setAccentColor(int accentcolor) {
		this.accentcolor = accentcolor;
	}

	/**
	 * Set the enable state for this button.
	 * 
	 * @param enable
	 *            The enable state to be set to this button.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Set the active state for this button.
	 * 
	 * @param active
	 *            The active state to be set to this button.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
}
