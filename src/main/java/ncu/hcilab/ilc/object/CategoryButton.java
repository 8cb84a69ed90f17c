/*
 * Adds a string id to the button state that ImageBtnBase keeps. The id is null until setID is
 * called, and getID returns it unchanged.
 */
package ncu.hcilab.ilc.object;

/**
 * A category or subcategory row of a menu. Text, icon and active state come from ImageBtnBase; the
 * id is what the screens send to the server for this category.
 */
public class CategoryButton extends ImageBtnBase {
	private String id;

	/**
	 * Get the id of this category.
	 * 
	 * @return The id of this category.
	 */
	public String getID() {
		return id;
	}

	/**
	 * Set the id of this category.
	 * 
	 * @param id
	 *            The id to be set to this category.
	 */
	public void setID(String id) {
		this.id = id;
	}
}
