/*
 * Runs the side inventory panel of a stage: five item slots, a selection frame, a big preview for
 * newly picked items, a red flash when no slot is free, and the menu, exit-dialog, unzoom and hint
 * buttons. The constructor only builds the sprites; refineInventory must run next to attach them
 * to the scene and register their touch areas. An item travels from addItem (shown enlarged in the
 * preview) through processItemClick (animated to its slot) to finishItemAdd, which is the only
 * place the items list grows. Selection state is held jointly by selectedItemIndex and the
 * visibility of selectRect, which removeSelectedItem and hideSelectedItem both rely on.
 */
package com.lorvetia.doorsxl.objects;

import android.graphics.PointF;

import com.lorvetia.doorsxl.utils.ShowLog;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class Inventory {
	
	private static final String TAG = "Inventory";

	private Scene mainScene;
	private ArrayList<StageSprite> items;
	private ArrayList<PointF> selectPositions;
	private ArrayList<PointF> itemsPositions;

	private StageSprite inventory;
	private StageSprite selectRect;
	private StageObject num1;
	private StageSprite itemPreview;
	private StageObject num2;
	private StageObject num3;
	/**
	 * Holds the item between addItem and finishItemAdd; it is not in items yet, so isFull and slot
	 * lookups do not count it.
	 */
	private StageSprite currentAddItem = null;
	private UnseenButton toMenu = null;
	private UnseenButton skipLevelButton = null;
	private PointF previewDefaultPos;
	private StageSprite unzoomButton;
	private StageSprite exitDialog;
	private UnseenButton exitYes = null;
	private UnseenButton exitNo = null;
	private StageRect inventoryFull = null;
	
	/**
	 * Slot size of a stored item; the preview animation shrinks toward this plus a 14-pixel
	 * margin.
	 */
	private final float defaultItemSize = 48;
	private final float defaultPreviewSize = 316;
	/**
	 * Starts at 10000 and grows with each getDepth call, so every panel object gets its own z
	 * index above ordinary stage objects.
	 */
	private int inventoryDepthIndex;
	/**
	 * Index into items of the selected entry, or -1 when nothing is selected.
	 */
	private int selectedItemIndex;

	public Inventory(final Scene mainScene) {
		this.mainScene = mainScene;
		items = new ArrayList<StageSprite>();
		inventoryDepthIndex = 10000;
		selectedItemIndex = -1;
		
		inventory = new StageSprite(
				0, 0, 
				95, 480, 
				TexturesEnum.INVENTORY.getTextureRegion(),
				getDepth());
		
		selectRect = new StageSprite(
				5, 75, 
				57, 58,
				TexturesEnum.SELECT_RECT.getTextureRegion(),
				getDepth());
		selectRect.setVisible(false);

		// ************************** BASIC OBJECTS *****************************
		toMenu = new UnseenButton(0, 412, 66, 67, getDepth());
		skipLevelButton = new UnseenButton(0, 0, 66, 67, getDepth());
		
		unzoomButton = new StageSprite(
				6, 415, 
				56, 56, 
				TexturesEnum.UNZOOM_BUTTON.getTextureRegion(), 
				getDepth()).setStartVisible(false);

		exitDialog = new StageSprite(
				179, 141,
				512, 197,
				TexturesEnum.EXIT_DIALOG.getTextureRegion(),
				getDepth()).setStartVisible(false);

		exitNo = new UnseenButton(223, 187, 109, 109, getDepth());
		exitYes = new UnseenButton(538, 187, 109, 109, getDepth());

		itemPreview = new StageSprite(
				0, 0, 
				defaultPreviewSize, defaultPreviewSize,
				TexturesEnum.BIG_ITEM_PREVIEW_BACK.getTextureRegion(),
				getDepth());
		
		itemPreview.setVisible(false);
		// Scaling about the top-left corner keeps the preview's corner on the MoveModifier path,
		// so shrinking and moving end together on the slot.
		itemPreview.setScaleCenter(0, 0);
		// Fixed screen spot for the enlarged preview; addItem resets the preview here because the
		// last add animation left it moved and scaled.
		previewDefaultPos = new PointF(
				StagePosition.applyH(278 - 1), 
				StagePosition.applyV(82));

		inventoryFull = new StageRect(
				0, 70, 
				70, 342, 
				1, getDepth());
		
		// Pure red; its alpha is animated by the inventory-full flash in addItem.
		inventoryFull.setColor(1, 0, 0);
		// *************************** POSITIONS ********************************
		selectPositions = new ArrayList<PointF>() {	
			{
				// Frame positions for the five slots, top to bottom; index i matches slot i of
				// items.
				add(new PointF(StagePosition.applyH(0 + 5), StagePosition.applyV(63 + 12)));
				add(new PointF(StagePosition.applyH(0 + 5), StagePosition.applyV(131 + 12)));
				add(new PointF(StagePosition.applyH(0 + 5), StagePosition.applyV(198 + 12)));
				add(new PointF(StagePosition.applyH(0 + 5), StagePosition.applyV(267 + 12)));
				add(new PointF(StagePosition.applyH(0 + 5), StagePosition.applyV(335 + 12)));
			}
		};

		itemsPositions = new ArrayList<PointF>() {
			{
				// Item positions sit 5 units right of and a few units below the matching frame, so
				// the item appears inside the frame.
				add(new PointF(StagePosition.applyH(5 + 5), StagePosition.applyV(63 + 15)));
				add(new PointF(StagePosition.applyH(5 + 5), StagePosition.applyV(133 + 15)));
				add(new PointF(StagePosition.applyH(5 + 5), StagePosition.applyV(200 + 15)));
				add(new PointF(StagePosition.applyH(5 + 5), StagePosition.applyV(268 + 15)));
				add(new PointF(StagePosition.applyH(5 + 5), StagePosition.applyV(337 + 15)));
			}
		};
	}

	public boolean addItem(StageSprite item) {
		// Accepts only while a slot is free and no other item is pending in the preview, so at
		// most one add is in flight.
		if (items.size() < itemsPositions.size() && !itemPreview.isVisible()) {

			currentAddItem = item; // store item for later adding

			// Set up bigItemPreview
			currentAddItem.setVisible(true);
			itemPreview.setPosition(previewDefaultPos.x, previewDefaultPos.y);
			itemPreview.setScale(1f, 1f);
			itemPreview.setSize(defaultPreviewSize, defaultPreviewSize);
			itemPreview.setVisible(true);

			currentAddItem.detachSelf(); // remove from scene, put on itemPreview
			// The item fills the preview minus an 8-unit border on each side: 316 - 16 = 300.
			currentAddItem.setSize((defaultPreviewSize - 16), (defaultPreviewSize - 16));
			currentAddItem.setPosition(StagePosition.applyH(8), StagePosition.applyV(8));
			itemPreview.attachChild(currentAddItem);

			dropSelection();
			mainScene.sortChildren();

			SoundsEnum.playItemPickup();
			return true;
		}

		// Inventory full effect
		if (!inventoryFull.isSelected()) {
			inventoryFull.setSelected(true);
			inventoryFull.setAlpha(0);
			inventoryFull.setVisible(true);
			// Two fade-in, hold, fade-out blinks, 1.4 s in total (0.3+0.1+0.3 twice); the last
			// step hides the rect and clears the flag.
			inventoryFull.registerEntityModifier(
				new SequenceEntityModifier(
					new AlphaModifier(0.3f, 0f, 1f), new DelayModifier(0.1f),
					new AlphaModifier(0.3f, 1f, 0f), 
					new AlphaModifier(0.3f, 0f, 1f), new DelayModifier(0.1f),
					new AlphaModifier(0.3f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {
						@Override public void onModifierStarted(IModifier<IEntity> modifier,	IEntity entity) {}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> modifier,	IEntity entity) {
							entity.setVisible(false);
							inventoryFull.setSelected(false);
						}		
					}))
			);
		}

		return false;
	}

	public boolean isFull() {
		// Counts only finished adds, so it stays false while an item is still animating in the
		// preview.
		return (items.size() == itemsPositions.size());
	}

	/**
	 * Packs items into the first slots in list order, closing the gap left by a removal: with
	 * three items, removing index 1 moves the old index 2 into slot 1.
	 */
	private void arrangeItems() {
		if (items.size() == 0) return;
		
		for (int i = 0; i < items.size(); i++) {
			PointF pos = itemsPositions.get(i); 
			items.get(i).setPosition(pos.x, pos.y);
		}
	}

	public boolean isInventoryItem(final StageSprite someItem) {
		return items.contains(someItem);
	}

	/**
	 * Unlike hideSelectedItem, this also detaches the item and stops it receiving touches.
	 */
	public void removeSelectedItem() {
		if (selectRect.isVisible()) {
			StageSprite itemToRemove = items.remove(selectedItemIndex);
			mainScene.unregisterTouchArea(itemToRemove);
			mainScene.detachChild(itemToRemove);
			selectRect.setVisible(false);
			selectedItemIndex = -1;
			arrangeItems();
		}
	}
	
	public void dropSelection() {
		selectRect.setVisible(false);
		selectedItemIndex = -1;
	}

	/**
	 * The item leaves the inventory but stays attached and touch-registered in the scene, only
	 * hidden.
	 */
	public void hideSelectedItem() {
		if (selectRect.isVisible()) {
			StageSprite itemToHide = items.remove(selectedItemIndex);
			itemToHide.setVisible(false);
			selectRect.setVisible(false);
			selectedItemIndex = -1;
			arrangeItems();
		}	
	}

	public StageSprite getSelectedItem() {
		try {		
			// An index past the end, left over after the list shrank, is reset to -1 and reported
			// as no selection.
			if (selectedItemIndex > -1) {	
				if (selectedItemIndex < items.size()) {
					return items.get(selectedItemIndex);
				} else {
					selectedItemIndex = -1;
				}
				return null;
			} else {
				return null;
			}		
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isItemPreview() {
		return itemPreview.isVisible();
	}

	public boolean processItemClick(Scene.ITouchArea tapped) {
		// Item before adding to inventory
		if (isItemPreview()) {
			// The selected flag is set when the scale animation starts, so taps during the
			// animation do not start another.
			if (itemPreview.equals(itemPreview) && !itemPreview.isSelected()) {
				ShowLog.show("ITEM CLICK");
				// items.size() is the next free slot; addItem already checked it is below five and
				// nothing else grows the list meanwhile.
				PointF newItemPos = selectPositions.get(items.size());
				// Scale factors that shrink the preview to slot size plus margin; if applyH(62)
				// gave 62, scaleX would be 62/316, about 0.196.
				float scaleX = StagePosition.applyH(defaultItemSize + 14) / itemPreview.getWidth();
				float scaleY = StagePosition.applyV(defaultItemSize + 14) / itemPreview.getHeight();
				itemPreview.registerEntityModifier(
						new MoveModifier(0.5f, 
							itemPreview.getX(), newItemPos.x, 
							itemPreview.getY(), newItemPos.y));
				itemPreview.registerEntityModifier(
						new ScaleModifier(0.5f, 1, scaleX, 1, scaleY, new IEntityModifier.IEntityModifierListener() {
							@Override public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
								itemPreview.setSelected(true);
							}
							@Override public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
								// Runs at the end of the scale animation; the move animation has
								// the same 0.5 s length, so the preview is already at the slot.
								finishItemAdd();
								itemPreview.setSelected(false);
							}
						}));	
			}
			return true;
		}

		// item in inventory clicked
		if (tapped instanceof BaseSprite) {
			BaseSprite tappedItem = (BaseSprite) tapped;
			int index = items.indexOf(tappedItem);
			// Only sprites that are in items select; any other tap returns false so the caller can
			// handle it.
			if (index > -1) {
				selectedItemIndex = index;
				selectRect.setVisible(true);
				selectRect.setPosition(selectPositions.get(index).x, selectPositions.get(index).y);
				return true;
			}
		}
		return false;
	}

	private void finishItemAdd() {
		// Read before items.add, so the item lands in the slot that the animation targeted.
		PointF newItemPos = itemsPositions.get(items.size());
		currentAddItem.detachSelf();
		// A fresh depth puts the stored item above all panel objects created earlier.
		currentAddItem.setZIndex(getDepth());
		currentAddItem.setSize(defaultItemSize, defaultItemSize);
		currentAddItem.setPosition(newItemPos.x, newItemPos.y);

		mainScene.attachChild(currentAddItem);
		mainScene.registerTouchArea(currentAddItem);

		itemPreview.setVisible(false);
		items.add(currentAddItem);
		SoundsEnum.playItemToInventory();
	}

	public void showUnzoomButton() {
		unzoomButton.setVisible(true);
	}
	
	public boolean isExitDialogVisible() {
		return (exitDialog.isVisible());
	}

	public void processHomeButton(Scene.ITouchArea area) {

		// While the unzoom button shows, it takes the place of the menu button and the menu button
		// is not checked.
		if (unzoomButton.isVisible()) {
			if (unzoomButton.equals(area)) {
				Constants.currentStage.closeCurrentZone();
				unzoomButton.setVisible(false);
			}
		} else if (toMenu.equals(area)) {
			exitDialog.setVisible(true);
			SoundsEnum.playClick();
		}

		// Checked after the menu tap in the same call, but the tapped area is then the menu
		// button, so no exit button matches.
		if (exitDialog.isVisible()) {
			if (exitYes.equals(area)) {
				SoundsEnum.playClick();
				Constants.sceneManager.setMainMenuScreen();
			}

			if (exitNo.equals(area)) {
				exitDialog.setVisible(false);
				SoundsEnum.playClick();
			}
		}

		// Checked on every tap whatever the state of the unzoom button or exit dialog.
		if (skipLevelButton.equals(area)) {
			Constants.currentStage.showHintsView();
			SoundsEnum.playClick();
		}
	}
	
	public void refineInventory() {
		mainScene.attachChild(inventory);
		mainScene.attachChild(selectRect);
		
		mainScene.attachChild(toMenu);
		mainScene.registerTouchArea(toMenu);
		
		mainScene.attachChild(skipLevelButton);
		mainScene.registerTouchArea(skipLevelButton);
		
		mainScene.attachChild(itemPreview);
		mainScene.registerTouchArea(itemPreview);

		unzoomButton.setVisible(false);
		mainScene.attachChild(unzoomButton);
		mainScene.registerTouchArea(unzoomButton);

		exitDialog.setVisible(false);
		mainScene.attachChild(exitDialog);

		mainScene.attachChild(exitYes);
		mainScene.attachChild(exitNo);
		mainScene.registerTouchArea(exitYes);
		mainScene.registerTouchArea(exitNo);

		inventoryFull.setVisible(false);
		mainScene.attachChild(inventoryFull);	
		
		// Empties the list of stored items for the new stage.
		items.clear();
		
		selectRect.setVisible(false);
		// Applies the z indices from getDepth so later panel objects draw above earlier ones.
		mainScene.sortChildren();
	}

	private int getDepth() {
		// Post-increment: returns the current depth and advances it, so each call gives a new
		// value.
		return inventoryDepthIndex++;
	}

	public void setKeyVisible(boolean visible) {
	}

}
