package ncu.hcilab.ilc.object;

/**
 * Adds icon and text visibility to ItemBtnBase. Text, accent, enable and active come from the
 * superclass.
 */
public class ImageBtnBase extends ItemBtnBase {
	private int iconsource;
	private boolean displayicon;
	private boolean displaytext;
	
	/**
	 * The implicit super() runs first, so the enable and active defaults of ItemBtnBase are
	 * already in place.
	 */
	public ImageBtnBase() {
		displayicon = true;
		displaytext = true;
	}
	
	/**
	 * Get the image source for the button.
	 * 
	 * @return The image source for the button.
	 */
	public int getImgSource() {
		return iconsource;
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
	 * Determine whether the text will be displayed.
	 * 
	 * @return {@code true} if the text will be displayed, {@code false}
	 *         otherwise.
	 */
	public boolean isTextDisplayed() {
		return displaytext;
	}

	/**
	 * Set the image source for this button.
	 * 
	 * @param source
	 *            The image source of the icon.
	 */
	public void setImgSource(int source) {
		iconsource = source;
	}

	/**
	 * Set the state of the icon to be displayed.
	 */
	public void showIcon() {
		displayicon = true;
	}

	/**
	 * Set the state of the icon to be hided.
	 */
	public void hideIcon() {
		displayicon = false;
	}

	/**
	 * Set the state of the text to be displayed.
	 */
	public void showText() {
		displaytext = true;
	}

	/**
	 * Set the state of the text to be hided.
	 */
	public void hideText() {
		displaytext = false;
	}
}
