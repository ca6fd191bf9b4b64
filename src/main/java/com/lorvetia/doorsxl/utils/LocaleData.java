/*
 * Holds the game's dialog texts as static strings and fills them for the device language.
 * initTitles must run before the strings are read, since they start empty. It first assigns
 * English to all of them, then overwrites groups of them for Russian or Ukrainian, Italian or
 * German, matched by the lowercase name of the default locale's language. isGermany and isRussian
 * repeat the same check for a single language.
 */
package com.lorvetia.doorsxl.utils;

import java.util.Locale;

public class LocaleData {

	
	/**
	 * VNR texts are for the message shown when a video ad is not ready; the END, RATE and EXIT
	 * groups serve the end-of-levels, rating and exit dialogs.
	 */
	public static String VNR_TITLE = "";
	public static String VNR_MSG = "";
	public static String VNR_OK = "";
	public static String VNR_CANCEL = "";
	
	public static String END_TITLE = "";
	public static String END_LEAVE_COMMENT = "";
	public static String END_TELL_FRIENDS = "";
	public static String END_MOVE_LEVELS_MSG = "";
	
	public static String RATE_TITLE = "";
	public static String RATE_MSG = "";
	public static String RATE_OK = "";
	public static String RATE_CANCEL = "";
	
	public static String EXIT_TITLE = "";
	public static String EXIT_MSG = "";
	public static String EXIT_OK = "";
	public static String EXIT_CANCEL = "";
	
	public static void initTitles() {
		// getDisplayLanguage names the language in the default locale itself, so a Russian device
		// yields "русский" and a German one "deutsch", which is why the constants below are native
		// names.
		String curr = Locale.getDefault().getDisplayLanguage().toLowerCase();

		VNR_TITLE = "Message";
		VNR_MSG = "Video Ad isn't ready yet. Please, try again later (about one or two minutes). Thank you!";
		VNR_OK = "Got It";
		VNR_CANCEL = "Close";
		
		END_TITLE = "Congratulation!";
		END_LEAVE_COMMENT = "Write a comment";
		END_TELL_FRIENDS = "Tell Friends";
		END_MOVE_LEVELS_MSG = "Wait for new levels in further updates!";
		
		RATE_TITLE = "Hello!";
		RATE_MSG = "Dear Friend, we're glad to hear your opinion!\nPlease, rate us and leave a comment!\nThank you!";
		RATE_OK = "Rate 5-Stars";
		RATE_CANCEL = "Next time";
		
		EXIT_TITLE = "Exit";
		EXIT_MSG = "Are you sure you want to exit?";
		EXIT_OK = "Yes";
		EXIT_CANCEL = "No";
		
		// English and any language not listed keep the defaults set above; the early return for
		// English only skips the remaining checks.
		if(curr.equals(USA)) return;
		else if(curr.equals(UKRAINE) || curr.equals(RUSSIA)) {
			
			END_TITLE = "Поздравляем!";
			END_LEAVE_COMMENT = "Комментировать";
			END_TELL_FRIENDS = "Рассказать Друзьям";
			END_MOVE_LEVELS_MSG = "Ожидайте новых уровней в следующем обновлении!";
			
			RATE_TITLE = "Приветствую Землянин!";
			RATE_MSG = "Дорогой Друг!\nНам очень важно знать Ваше мнение о нашей игре!\nПожалуйста, оцените её и оставьте свой комментарий.\nСпасибо!";
			RATE_OK = "Оценить в 5ть-Звёзд";
			RATE_CANCEL = "В другой раз";
			
			EXIT_TITLE = "Выход";
			EXIT_MSG = "Вы уверены что хотите выйти?";
			EXIT_OK = "Да";
			EXIT_CANCEL = "Нет";
			
			
			VNR_TITLE = "Сообщение";
			VNR_MSG = "Рекламное видео еще не загрузилось, попробуйте позже, через одну/две минуты должно появиться. Спасибо за поддержку!";
			VNR_OK = "Зайти позже";
			VNR_CANCEL = "Закрыть";
			
		}
		else if(curr.equals(ITALY)) {

			END_TITLE = "Congratulazioni";
			END_LEAVE_COMMENT = "Commento";
			END_TELL_FRIENDS = "Dì ai tuoi amici";
			END_MOVE_LEVELS_MSG = "Aspettarci nuovi livelli nel prossimo aggiornamento!";
			
			RATE_TITLE = "Saluti terrestre!";
			RATE_MSG = "Caro amico!\nE 'molto importante conoscere la tua opinione su il nostro gioco!\nSi prega di tasso e lasciare un commento.\nGrazie!";
			RATE_OK = "Stimare 5 stelle";
			RATE_CANCEL = "un altro tempo";
			
			EXIT_TITLE = "Exit";
			EXIT_MSG = "Sei sicuro di voler uscire?";
			EXIT_OK = "Che";
			EXIT_CANCEL = "No";
			
		}
		else if(curr.equals(GERMANY)) {
			
			END_TITLE = "Glückwünsche";
			END_LEAVE_COMMENT = "Kommentar";
			END_TELL_FRIENDS = "Erzählen Freunden";
			END_MOVE_LEVELS_MSG = "Erwarten Sie neue Ebenen in das nächste Update!";
			
			RATE_TITLE = "Grüße Erdenbürger!";
			RATE_MSG = "Lieber Freund!\nEs ist sehr wichtig, um Ihre Meinung über unser Spiel kennen!\nBitte bewerten und einen Kommentar hinterlassen.\nDanke!";
			RATE_OK = "Schätzen 5 Sternen";
			RATE_CANCEL = "ein andermal";
			
			EXIT_TITLE = "Ausgang";
			EXIT_MSG = "Sind Sie sicher, dass Sie aufhören wollen??";
			EXIT_OK = "Dass";
			EXIT_CANCEL = "Nicht";
			
		}
	}
	
	/**
	 * Language names are compared after toLowerCase, so these constants must stay lowercase to
	 * match.
	 */
	private static final String USA = "english";
	private static final String UKRAINE = "українська";
	private static final String RUSSIA = "русский";
	private static final String ITALY = "italiano";
	private static final String GERMANY = "deutsch";
	
	public static boolean isGermany() {
		String curr = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if(curr.equals(GERMANY)) return true;
		return false;
	}
	
	/**
	 * Only "русский" matches here, so a Ukrainian device gets Russian texts from initTitles but
	 * false from this method.
	 */
	public static boolean isRussian() {
		String curr = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if(curr.equals(RUSSIA)) return true;
		return false;
	}
	
}
