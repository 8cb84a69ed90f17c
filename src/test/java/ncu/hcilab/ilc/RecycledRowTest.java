/*
 * Checks that the two button adapters reset visibility when a row view is reused. Each test builds
 * three items: one with its label hidden, one with its icon hidden, and one showing both.
 * assertShown draws them in turn into the single view that getView returned for the first item.
 * Because that same row is passed back as convertView, a GONE left behind by an earlier item would
 * fail a later assert.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

import ncu.hcilab.ilc.adapter.FBButtonAdapter;
import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.object.FBObject;
import ncu.hcilab.ilc.object.LabelButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A row that a list hands back for another button shows the parts that button shows. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowTest {
	/**
	 * A fully set-up Activity, built anew for each test instance, is the context for both the
	 * adapters and the GridView parent.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void labelButtonRowShowsTheIconAndLabelThatTheLastButtonHid() {
		LabelButton iconOnly = new LabelButton("", R.drawable.edit_moveup, 12);
		LabelButton labelOnly = new LabelButton("劇場控制", R.drawable.stoprecording, 12);
		LabelButton both = new LabelButton("下一幕", R.drawable.navi_next, 12);
		iconOnly.hideLabel();
		labelOnly.hideIcon();
		assertShown(new LabelButtonAdapter(activity, List.of(iconOnly, labelOnly, both)), R.id.labelbtnimg, R.id.labelbtnlabel);
	}

	@Test
	public void accountRowShowsThePictureAndNameThatTheLastButtonHid() {
		FBObject pictureOnly = new FBObject("", "100001", 0);
		FBObject nameOnly = new FBObject("登入", "", 0);
		FBObject both = new FBObject("Chen Laoshi", "100002", 0);
		pictureOnly.hideLabel();
		nameOnly.hideIcon();
		assertShown(new FBButtonAdapter(activity, List.of(pictureOnly, nameOnly, both)), R.id.fbbtnimg, R.id.fbbtnlabel);
	}

	/** Rows 0 (icon only), 1 (label only) and 2 (both) drawn into one recycled row. */
	private void assertShown(BaseAdapter adapter, int icon, int label) {
		GridView grid = new GridView(activity);
		// A null convertView makes the adapter inflate a fresh row, which later calls reuse.
		View row = adapter.getView(0, null, grid);
		assertEquals(View.GONE, row.findViewById(label).getVisibility());
		// The return value is ignored, so the asserts see the new item only if the adapter draws
		// into the row it is handed.
		adapter.getView(1, row, grid);
		assertEquals(View.VISIBLE, row.findViewById(label).getVisibility());
		assertEquals(View.GONE, row.findViewById(icon).getVisibility());
		adapter.getView(2, row, grid);
		assertEquals(View.VISIBLE, row.findViewById(icon).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(label).getVisibility());
	}
}
