package ncu.hcilab.ilc.object;

/**
 * Base state for ImageBtnBase and its subclasses. The fields are private, so subclasses can change
 * them only through these setters.
 */
public class ItemBtnBase {
	/** The accent color of the button. */
	private int accent;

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
	
	/**
	 * text starts as null and accent starts as 0, until set.
	 */
	private String text;
	
	/**
	 * A subclass constructor runs after this one. A default other than true must therefore be set
	 * after super(), as SectionButton does.
	 */
	public ItemBtnBase() {
		enable = true;
		active = true;
	}
	
	/**
	 * Get the text of this button.
	 * 
	 * @return The text of this button.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Get the accent color for the button.
	 * 
	 * @return The accent color for the button.
	 */
	public int getAccent() {
		return accent;
	}

	/**
	 * Determine whether this button is enable.
	 * 
	 * @return The state of this button.
	 */
	public boolean isEnable() {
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
	 * Set the text for this button.
	 * 
	 * @param text
	 *            The text to be set to this button.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Set the accent color for this button.
	 * 
	 * @param accentcolor
	 *            The accent color for the button.
	 */
	public void setAccent(int accentcolor) {
		this.accent = accentcolor;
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
