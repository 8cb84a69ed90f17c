/*
 * An image button that starts enabled and inactive, showing icon and text.
 */
package ncu.hcilab.ilc.object;

public class SectionButton extends ImageBtnBase {
	public SectionButton() {
		super();
		// Runs after the base constructors set active to true, so this overrides it.
		setActive(false);
	}
}
