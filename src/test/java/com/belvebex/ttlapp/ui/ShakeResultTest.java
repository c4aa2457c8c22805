/*
 * Opens the channel picker and the goods page directly under Robolectric and checks their click
 * outcomes. A picked row writes its channel name into the static Constant.TVname and finishes the
 * picker; the exit button finishes the goods page.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.belvebex.ttlapp.util.Constant;
import com.telleza.yyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TV channel picker (ShakeResult) and the shaken goods page (ShackGoods). */
@RunWith(RobolectricTestRunner.class)
public class ShakeResultTest {

	@Test
	public void pickingAChannelSetsItAndCloses() {
		ShakeResult picker = Robolectric.buildActivity(ShakeResult.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.shake_result_list);
		assertEquals(5, list.getAdapter().getCount());
		// populateItems lays the adapter's rows out as children, so getChildAt(2), the third of
		// the five channels, can be clicked.
		shadowOf(list).populateItems();
		// Cleared first, so the assertion proves the click set the name.
		Constant.TVname = null;
		list.getChildAt(2).findViewById(R.id.shake_listview_item).performClick();
		assertEquals("荆门综合频道", Constant.TVname);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void goodsPageOpensAndCloses() {
		ShackGoods goods = Robolectric.buildActivity(ShackGoods.class).setup().get();
		assertTrue(goods.findViewById(R.id.check_goods).isShown());
		assertTrue(goods.findViewById(R.id.buy_goods).isShown());
		goods.findViewById(R.id.exit_btn).performClick();
		assertTrue(goods.isFinishing());
	}
}
