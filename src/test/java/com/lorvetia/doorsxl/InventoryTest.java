/*
 * Runs one scenario on room 1's live inventory. Six sprites on the ocular texture are offered
 * through addItem, and each one taken is sent to its slot by tapping the preview. It checks that
 * the slots fill top to bottom at fixed heights, that a second offer is refused while a preview is
 * open, and that a sixth item is refused with a red overlay that fades. It also checks that
 * removing the selected item moves the items below it up a slot and clears the selection.
 */
package com.lorvetia.doorsxl;

import static com.lorvetia.doorsxl.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.objects.Inventory;
import com.lorvetia.doorsxl.objects.StageRect;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inventory's slot rules, in room 1's live inventory. No room offers six items at once, so the
 * items are handed to addItem as a room does; the player's touches send and select them.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    /**
     * Design y of the touch point for each slot, the same values that GameDriver uses.
     */
    private static final float[] SLOT_Y = {102, 172, 239, 307, 376};
    /**
     * Design y of each item's top in its slot, always 24 above the slot's touch point (102 and 78,
     * 172 and 148, and so on).
     */
    private static final float[] ITEM_Y = {78, 148, 215, 283, 352};

    @Test
    public void fiveSlotsFillInOrderASixthItemIsRefusedWithTheRedFlashAndARemovalShiftsUp() {
        GameDriver game = GameDriver.startToMenu();
        game.playRoom(1);
        Inventory inventory = game.gameScene().getInventory();
        StageRect full = field(inventory, "inventoryFull");
        StageSprite[] items = new StageSprite[6];
        for (int i = 0; i < items.length; i++) {
            // All six use one texture; the checks go by sprite identity, not by picture.
            items[i] = new StageSprite(0, 0, 300, 300, TexturesEnum.OCULAR.getTextureRegion(), 0);
        }

        for (int i = 0; i < 5; i++) {
            assertTrue(inventory.addItem(items[i]));
            // Tried only once, while item 0's preview is still open.
            if (i == 0) {
                assertFalse("one item at a time", inventory.addItem(items[5]));
                assertFalse(inventory.isInventoryItem(items[5]));
            }
            game.tapAndWait(435, 240, 0.6); // the preview
            assertTrue(inventory.isInventoryItem(items[i]));
            // Item i lands at ITEM_Y[i] after scaling; for example the third item lands at design
            // 215.
            assertEquals(StagePosition.applyV(ITEM_Y[i]), items[i].getY(), 0.01);
        }
        assertFalse(full.isVisible() || full.isSelected());
        assertTrue(inventory.isFull());

        assertFalse(inventory.addItem(items[5]));
        assertFalse(inventory.isItemPreview());
        game.idle(0.3);
        // 0.3 s after the refusal the overlay shows and is almost opaque; 1.2 s later it is hidden
        // again.
        assertTrue("red flash over the slots", full.isVisible() && full.getAlpha() > 0.8f);
        game.idle(1.2);
        assertFalse(full.isVisible());
        assertFalse(inventory.isInventoryItem(items[5]));

        game.tapAndWait(34, SLOT_Y[2], 0.1);
        assertSame(items[2], inventory.getSelectedItem());
        inventory.removeSelectedItem(); // as a room does when the item is used
        assertNull(inventory.getSelectedItem());
        assertFalse(((StageSprite) field(inventory, "selectRect")).isVisible());
        // Removing item 2 moves items 3 and 4 up a slot each: item 3 to design 215 and item 4 to
        // 283.
        assertEquals(StagePosition.applyV(ITEM_Y[2]), items[3].getY(), 0.01);
        assertEquals(StagePosition.applyV(ITEM_Y[3]), items[4].getY(), 0.01);
        // Slot 3 now holds item 4, so selection follows the new order.
        game.tapAndWait(34, SLOT_Y[3], 0.1);
        assertSame(items[4], inventory.getSelectedItem());

        // A pick-up drops the selection.
        assertTrue(inventory.addItem(items[5]));
        assertNull(inventory.getSelectedItem());
        game.tapAndWait(435, 240, 0.6);
        // The freed fifth slot takes the new item, at design 352.
        assertEquals(StagePosition.applyV(ITEM_Y[4]), items[5].getY(), 0.01);
        assertTrue(inventory.isFull());
    }
}
