/*
 * Checks the new-gifts mark of GiftEntranceView: a catalogue version sets it and a click clears
 * it. A second view made afterwards starts unmarked for the version already seen, so the seen
 * version is kept beyond the first view.
 */
package com.bravatro.giftview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's gift button marks a gift catalogue newer than the last one seen. */
@RunWith(RobolectricTestRunner.class)
public class GiftEntranceViewTest {

    @Test
    public void aNewerCatalogueIsMarkedUntilTapped() {
        GiftEntranceView button = new GiftEntranceView(RuntimeEnvironment.getApplication());
        button.setGiftVersion(3);
        assertTrue(button.hasNewGifts());
        button.performClick();
        assertFalse(button.hasNewGifts());

        GiftEntranceView nextRoom = new GiftEntranceView(RuntimeEnvironment.getApplication());
        // This is the same version 3 that was tapped on the first view, so there is no mark; only
        // 4 marks it.
        nextRoom.setGiftVersion(3);
        assertFalse(nextRoom.hasNewGifts());
        nextRoom.setGiftVersion(4);
        assertTrue(nextRoom.hasNewGifts());
    }
}
