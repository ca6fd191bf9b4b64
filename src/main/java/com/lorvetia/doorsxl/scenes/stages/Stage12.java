/*
 * Runs a six-slot sliding-cover puzzle. Six cards sit in two columns, each hidden behind a cover,
 * and an invisible button over each card drives the cover with the same list index. initRoom
 * builds the cards, covers and buttons, pairs each cover with its card and links some covers to a
 * partner cover. onAreaTouched steps through conditionCode one letter per accepted press: a closed
 * cover whose letter matches the current step opens, its card turns to the next tile and a linked
 * cover may close. A mismatch schedules refreshGameLevel, which closes everything and restarts;
 * once the steps run out, pressing cover index 3 with every other cover open calls openDoors.
 */
package com.lorvetia.doorsxl.scenes.stages;

import com.lorvetia.doorsxl.objects.StageEntity;
import com.lorvetia.doorsxl.objects.StageObject;
import com.lorvetia.doorsxl.objects.StageSprite;
import com.lorvetia.doorsxl.objects.UnseenButton;
import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.ShowLog;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Keeps the lists cards, covers and buttons aligned by index, so button i, cover i and card i form
 * one slot.
 */
public class Stage12 extends TopRoom
{
	/**
	 * Filled in initRoom in the order the cards appear in stageEntities; index i is the card bound
	 * to cover i.
	 */
	private ArrayList<StageObject> cards;
	private ArrayList<Cover> covers;

	/**
	 * Tags stored through setObjData and setData; the entity loop in initRoom uses them to split
	 * stageEntities into cards and covers.
	 */
	private String COVER_ID = "rubeId";
	private String CARD_ID = "cardId";

	/**
	 * Position in conditionCode and cardTileIndex. It advances once per accepted press on a closed
	 * cover and is set back to 0 by doRefresh.
	 */
	private int currentCardIndex = 0;
	private boolean isConditionRight = true;

	/**
	 * Пока игра не началась, первое нажатие только открывает заслонку
	 */
	private boolean isGameStart = true;

	/**
	 * Letter required at each step: a pressed cover passes when its mainValue equals the letter at
	 * currentCardIndex. Its 14 letters set how many steps are checked before the final win check.
	 */
	private String conditionCode = "";

	/**
	 * Tile shown on the pressed card at each step, read with the same index as conditionCode. The
	 * cards texture is cut 5 by 2, giving tiles 0 to 9; tile 0 is set on reset and tile 9 once the
	 * steps run out.
	 */
	private int[] cardTileIndex = new int[]
	{ 1, 1, 2, 3, 3, 4, 5, 5, 6, 6, 6, 7, 8, 9, 9, 9, 9, 9, 9 };

	public Stage12(GameScene mainScene, StageEntity stageEntity)
	{
		super(mainScene, stageEntity);
	}

	@Override
	protected void initRoom()
	{
		initSides(355, 141, 162, 232);

		/* Инициализация кода для дверного замка (комната) */
		code = "CCTTRR";
		conditionCode = "CTTTCRTRCRCRRR";
		/* Код который выбран игроком */
		clickedData = "";

		final TextureRegion REGION_COVER = getSkin("stage12/main/block.png", 256, 256);
		final TiledTextureRegion REGION_CARD = getTiledSkin("stage12/main/cards.jpg", 512, 256, 5, 2);

		// Cards must precede covers in this list, because the binding loop below pairs each cover
		// with cards.get(covers.size()) and needs that card already collected. Cover letters run
		// C, T, R down the left column and R, C, T down the right.
		stageEntities = new ArrayList<IEntity>()
		{
			{
				add(new StageObject(148, 91, 88, 80, REGION_CARD, 0, ZONE_MAIN, getDepth()).setObjData(CARD_ID));
				add(new StageObject(148, 206, 88, 80, REGION_CARD.deepCopy(), 0, ZONE_MAIN, getDepth()).setObjData(CARD_ID));
				add(new StageObject(148, 327, 88, 80, REGION_CARD.deepCopy(), 0, ZONE_MAIN, getDepth()).setObjData(CARD_ID));
				add(new StageObject(632, 91, 88, 80, REGION_CARD.deepCopy(), 0, ZONE_MAIN, getDepth()).setObjData(CARD_ID));
				add(new StageObject(632, 206, 88, 80, REGION_CARD.deepCopy(), 0, ZONE_MAIN, getDepth()).setObjData(CARD_ID));
				add(new StageObject(632, 327, 88, 80, REGION_CARD.deepCopy(), 0, ZONE_MAIN, getDepth()).setObjData(CARD_ID));

				add(new Cover(113, 65, 150, 132, REGION_COVER, ZONE_MAIN, getDepth()).setMainValue("C").setObjData(COVER_ID));
				add(new Cover(113, 182, 150, 132, REGION_COVER.deepCopy(), ZONE_MAIN, getDepth()).setMainValue("T").setObjData(COVER_ID));
				add(new Cover(113, 303, 150, 132, REGION_COVER.deepCopy(), ZONE_MAIN, getDepth()).setMainValue("R").setObjData(COVER_ID));

				add(new Cover(603, 65, 150, 132, REGION_COVER.deepCopy(), ZONE_MAIN, getDepth()).setMainValue("R").setObjData(COVER_ID));
				add(new Cover(603, 182, 150, 132, REGION_COVER.deepCopy(), ZONE_MAIN, getDepth()).setMainValue("C").setObjData(COVER_ID));
				add(new Cover(603, 303, 150, 132, REGION_COVER.deepCopy(), ZONE_MAIN, getDepth()).setMainValue("T").setObjData(COVER_ID));
			}
		};

		// Buttons follow the same slot order as the covers, so buttons.indexOf(area) in
		// onAreaTouched also serves as the cover index.
		buttons = new ArrayList<UnseenButton>()
		{
			{
				add(new UnseenButton(143, 93, 87, 72, ZONE_MAIN, getDepth()).setData(COVER_ID));
				add(new UnseenButton(143, 209, 87, 72, ZONE_MAIN, getDepth()).setData(COVER_ID));
				add(new UnseenButton(143, 332, 87, 72, ZONE_MAIN, getDepth()).setData(COVER_ID));
				add(new UnseenButton(634, 93, 87, 72, ZONE_MAIN, getDepth()).setData(COVER_ID));
				add(new UnseenButton(634, 209, 87, 72, ZONE_MAIN, getDepth()).setData(COVER_ID));
				add(new UnseenButton(634, 332, 87, 72, ZONE_MAIN, getDepth()).setData(COVER_ID));
			}
		};

		initZoneContainers(new int[] { ZONE_MAIN });

		cards = new ArrayList<StageObject>();
		covers = new ArrayList<Cover>();

		for (int i = 0; i < stageEntities.size(); i++)
		{
			IEntity entity = stageEntities.get(i);
			IZoneObject zoneObject = (IZoneObject) entity;

			/* Каждая заслонка привязывается к карточке с тем же порядковым номером */
			if (zoneObject.getObjData().equals(COVER_ID))
			{
				// covers.size() is this cover's ordinal among the covers. For example, the fourth
				// cover (top of the right column) takes cards.get(3).
				StageObject card = cards.get(covers.size());

				Cover cover = (Cover) zoneObject;
				cover.setBindObject(card);

				covers.add(cover);
			}

			if (zoneObject.getObjData().equals(CARD_ID))
			{
				cards.add((StageObject) entity);
			}

			// Entities in ZONE_MAIN or with zone -1 go straight onto the room; any other zone
			// index goes into its zone container.
			if (zoneObject.getZoneIndex() != ZONE_MAIN && zoneObject.getZoneIndex() != -1)
			{
				zoneContainers[zoneObject.getZoneIndex()].attachChild(entity);
			}
			else
			{
				attachChild(entity);
			}

			// Cards and covers are also registered as touch areas, so touches on them reach
			// onAreaTouched.
			registerTouchArea((Scene.ITouchArea) zoneObject);
		}

		// Bind sprites link a cover to a partner that a correct press closes: cover 2 closes cover
		// 3, cover 4 closes cover 0, and cover 5 closes cover 1. Covers 0, 1 and 3 have no
		// partner; cover 3 instead closes all the others in onAreaTouched.
		covers.get(0).setBindSprite(null);
		covers.get(1).setBindSprite(null);

		covers.get(2).setBindSprite(covers.get(3));
		covers.get(3).setBindSprite(null);

		covers.get(4).setBindSprite(covers.get(0));
		covers.get(5).setBindSprite(covers.get(1));

		initOcular();

		hintViews = new ArrayList<StageSprite>()
		{
			{
				add(new StageSprite(37, 37, 456, 302, getSkin("stage12/hints/hint_1.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage12/hints/hint_2.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage12/hints/hint_3.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage12/hints/hint_4.jpg", 512, 512), getDepth()));
				add(new StageSprite(37, 37, 456, 302, getSkin("stage12/hints/hint_5.jpg", 512, 512), getDepth()));
			}
		};

		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea area, float x, float y)
	{
		// Touches are swallowed while the room loads and while a cover slide or reset holds the
		// screen lock, so a cover can't be pressed mid-slide.
		if (!isLoaded())
		{
			return true;
		}

		if (isScreenLocked())
		{
			return true;
		}

		// Only the down action is handled here. Any other action, and any down touch not consumed
		// below, goes to the parent handler at the end.
		if (event.isActionDown())
		{
			// Dialogs and hints take priority over the puzzle. An open exit dialog or item preview
			// routes the touch to the inventory, and visible hints route it to the parent.
			if (mainScene.getInventory().isExitDialogVisible())
			{
				return mainScene.getInventory().processItemClick(area);
			}

			if (hintsBackground.isVisible())
			{
				return super.onAreaTouched(event, area, x, y);
			}

			if (mainScene.getInventory().isItemPreview())
			{
				return mainScene.getInventory().processItemClick(area);
			}

			if (mainScene.getInventory().processItemClick(area))
			{
				return true;
			}

			if (!(area instanceof IZoneObject))
			{
				return false;
			}

			// The ocular toggles its glass between shown and hidden, keeping the selected flag in
			// step.
			if (ocular.equals(area))
			{
				if (ocular_glass.isSelected())
				{
					ocular_glass.hide();
					ocular_glass.setSelected(false);
				}
				else
				{
					ocular_glass.show();
					ocular_glass.setSelected(true);
				}

				onOcularViewChanged();
				SoundsEnum.playOcular();

				return true;
			}

			if (isCurrentZone(ZONE_MAIN))
			{
				if (buttons.contains(area))
				{
					int index = buttons.indexOf(area);
					Cover cover = covers.get(index);

					// The opening press does not use up a step; currentCardIndex stays at 0.
					if (isGameStart)
					{
						isGameStart = false;

						cover.openCover();
						SoundsEnum.playClick();

						return true;
					}

					// A press on a cover that is already open falls through to the parent handler
					// without changing the puzzle.
					if (!cover.isCoverOpen())
					{
						// The card tile is set before the letter is checked, so a wrong press
						// still shows a tile. Example at step 0, letter C, tile 1: pressing cover
						// 0 (C) opens it, sets card 0 to tile 1 and moves to step 1; pressing
						// cover 1 (T) sets card 1 to tile 1 and schedules a reset.
						if (currentCardIndex < conditionCode.length())
						{
							StageObject card = cover.getBindObject();
							String codeVal = Character.toString(conditionCode.charAt(currentCardIndex));
							int cardTileId = cardTileIndex[currentCardIndex];

							ShowLog.show("DATA codeVal = " + codeVal + " cover Val = " + cover.getMainValue() + "  " + cardTileId);

							card.setCurrentTileIndex(cardTileId);

							// A mismatch returns before currentCardIndex++, so no step is used up;
							// the reset then sets it to 0.
							if (!codeVal.equals(cover.getMainValue()))
							{
								refreshGameLevel(cover);
								SoundsEnum.playClick();

								return true;
							}
							else
							{
								cover.openCover();

								// When cover 3 opens it closes the other five covers and stays
								// open itself, because closeAll skips index 3.
								if (index == 3)
								{
									closeAll();
								}
								else
								{
									// Other covers close their partner, if they have one;
									// closeCover does nothing when the partner is already closed.
									if (cover.getBindSprite() != null)
									{
										((Cover) cover.getBindSprite()).closeCover();
									}
								}
							}
						}
						else
						{
							// условия кончились: четвёртая заслонка проверяет победу, остальные сбрасывают игру, если привязанная заслонка открыта
							cover.getBindObject().setCurrentTileIndex(9);

							// From here on, every press shows tile 9 on the pressed card. Cover 3
							// wins only when covers 0, 1, 2, 4 and 5 are all open; otherwise
							// everything closes and a reset is scheduled.
							if (index == 3)
							{
								if (isWinOrLose())
								{
									cover.openCover();
									SoundsEnum.playSuccess();

									return true;
								}
								else
								{
									closeAll();
									refreshGameLevel(cover);
									SoundsEnum.playClick();

									return true;
								}
							}
							else
							{
								// An open partner ends the round: the partner closes and a reset
								// follows. With no partner, or a closed one, the cover opens and
								// the counter moves further past the end of conditionCode, so
								// later presses stay in this branch.
								if (cover.getBindSprite() != null && ((Cover) cover.getBindSprite()).isCoverOpen())
								{
									((Cover) cover.getBindSprite()).closeCover();

									refreshGameLevel(cover);
									SoundsEnum.playClick();

									return true;
								}
								else
								{
									cover.openCover();
								}
							}
						}

						currentCardIndex++;
						SoundsEnum.playClick();

						return true;
					}
				}
			}
		}

		return super.onAreaTouched(event, area, x, y);
	}

	/**
	 * Skips cover 3, which is the cover being pressed and is still closed at this point. On a win
	 * this calls openDoors before returning true.
	 */
	private boolean isWinOrLose()
	{
		boolean isWin = true;

		for (int i = 0; i < covers.size(); i++)
		{
			if (i != 3)
			{
				if (!covers.get(i).isCoverOpen())
				{
					isWin = false;
				}
			}
		}

		if (isWin)
		{
			openDoors();
		}

		return isWin;
	}

	/**
	 * Closes every cover except index 3; closeCover ignores covers that are already closed.
	 */
	private void closeAll()
	{
		for (int i = 0; i < covers.size(); i++)
		{
			if (i != 3)
			{
				covers.get(i).closeCover();
			}
		}
	}

	/**
	 * Runs doRefresh after a 0.3 s delay, during which the card just turned keeps its tile. The
	 * screen stays locked from the start of the delay until doRefresh has run.
	 */
	private void refreshGameLevel(Cover cover)
	{
		cover.registerEntityModifier(new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
				lockScreen();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				doRefresh();

				unlockScreen();
			}
		}));
	}

	/**
	 * Closes all covers at once, then sets each card back to tile 0 after a further 0.3 s, the
	 * length of a cover slide. It also resets the step counter and makes the next press an opening
	 * press again.
	 */
	private void doRefresh()
	{
		for (final Cover cover : covers)
		{
			cover.closeCover();
		}

		for (final StageObject card : cards)
		{
			card.registerEntityModifier(new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener()
			{
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					card.setCurrentTileIndex(0);
				}
			}));
		}

		currentCardIndex = 0;
		isGameStart = true;
	}

	/**
	 * A sliding cover over one card. Its column is fixed at construction and sets the slide
	 * direction. mainValue is the letter tested against conditionCode; the bind object and bind
	 * sprite set in initRoom are its card and its partner cover.
	 */
	private class Cover extends StageSprite
	{
		private boolean IS_LEFT = false;
		private boolean isCoverOpen = false;

		/**
		 * Slide distance, passed through StagePosition.applyH like the column split at 435.
		 */
		private float moveShiftValue = StagePosition.applyH(118.0f);

		private String mainValue = "";

		public Cover(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, int zoneIndex, int depth)
		{
			super(pX, pY, pWidth, pHeight, pTextureRegion, zoneIndex, depth);

			// A cover whose x lies left of 435 (after applyH) counts as the left column. The left
			// covers are placed at 113 and the right ones at 603.
			if (getX() < StagePosition.applyH(435.0f))
			{
				IS_LEFT = true;
			}
		}

		/**
		 * Left covers slide right by moveShiftValue over 0.3 s and right covers slide left, with
		 * the screen locked during the slide. isCoverOpen is set at once, before the slide ends,
		 * and unlike closeCover there is no check of the current state.
		 */
		public void openCover()
		{
			if (IS_LEFT)
			{
				registerEntityModifier(new MoveXModifier(0.3f, getX(), getX() + moveShiftValue, new IEntityModifier.IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						lockScreen();
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						unlockScreen();
					}
				}));
			}
			else
			{
				registerEntityModifier(new MoveXModifier(0.3f, getX(), getX() - moveShiftValue, new IEntityModifier.IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						lockScreen();
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						unlockScreen();
					}
				}));
			}

			isCoverOpen = true;
		}

		/**
		 * Mirrors openCover in the opposite direction. The early return keeps an already closed
		 * cover from sliding past its start when closeAll or doRefresh close every cover.
		 */
		public void closeCover()
		{
			if (!isCoverOpen)
			{
				return;
			}

			if (IS_LEFT)
			{
				registerEntityModifier(new MoveXModifier(0.3f, getX(), getX() - moveShiftValue, new IEntityModifier.IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						lockScreen();
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						unlockScreen();
					}
				}));
			}
			else
			{
				registerEntityModifier(new MoveXModifier(0.3f, getX(), getX() + moveShiftValue, new IEntityModifier.IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						lockScreen();
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						unlockScreen();
					}
				}));
			}

			isCoverOpen = false;
		}

		public boolean isCoverOpen()
		{
			return isCoverOpen;
		}

		public String getMainValue()
		{
			return mainValue;
		}

		/**
		 * Returns this, so the letter can be set in the same chained expression that creates the
		 * cover in initRoom.
		 */
		public Cover setMainValue(String mainValue)
		{
			this.mainValue = mainValue;

			return this;
		}
	}
}
