/*
 * Checks how IconButtonAdapter styles a cell from an IconButton's enable and active flags. It
 * builds cells straight from the adapter inside a plain Robolectric activity and reads back which
 * drawable resources they were made from. A disabled button keeps the crimson selector but is
 * drawn at 0.23 alpha. An inactive one takes the inactive selector at full alpha, and a default
 * one gets crimson at full alpha.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import ncu.hcilab.ilc.adapter.IconButtonAdapter;
import ncu.hcilab.ilc.object.IconButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconButtonAdapterTest {
	@Test
	public void iconOnTheAccentOrInactiveSelectorDimmedWhenDisabled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IconButton disabled = new IconButton("", R.drawable.cancel, 1);
		disabled.setEnable(false);
		IconButton inactive = new IconButton("", R.drawable.navi_previous, 1);
		inactive.setActive(false);
		IconButton crimson = new IconButton("", R.drawable.navi_next, 1);
		IconButtonAdapter adapter = new IconButtonAdapter(activity, List.of(disabled, inactive, crimson));
		// Only the parent passed to getView. The grid is never given the adapter.
		GridView grid = new GridView(activity);

		// The first call gets null and inflates a new cell. The later calls hand that cell back as
		// convertView.
		View cell = adapter.getView(0, null, grid);
		assertCell(cell, R.drawable.cancel, R.drawable.list_manibtn_selector_crimson, 0.23f);
		// A recycled cell takes the next button's whole look.
		assertCell(adapter.getView(1, cell, grid), R.drawable.navi_previous, R.drawable.list_manibtn_selector_inactive, 1f);
		assertCell(adapter.getView(2, cell, grid), R.drawable.navi_next, R.drawable.list_manibtn_selector_crimson, 1f);
	}

	/**
	 * Robolectric's drawable shadow names the resource a drawable was created from. Alpha is a
	 * float, so it is compared within 0.001.
	 */
	private static void assertCell(View cell, int icon, int background, float alpha) {
		View item = cell.findViewById(R.id.iconbtnitem);
		assertEquals(icon, shadowOf(((ImageView) cell.findViewById(R.id.iconbtnimg)).getDrawable()).getCreatedFromResId());
		assertEquals(background, shadowOf(item.getBackground()).getCreatedFromResId());
		assertEquals(alpha, item.getAlpha(), 0.001);
	}
}
