/*
 * Adds minutes to a Date through Calendar, returning a new Date and leaving the argument
 * unchanged.
 */
package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Utilitats de dates del connector d'avisos i alertes.
 */
public final class AvisosAlertesDateUtils {

	private AvisosAlertesDateUtils() {
	}

	/**
	 * Suma minuts a una data.
	 *
	 * @param data
	 *            la data
	 * @param minuts
	 *            els minuts a sumar
	 * @return una data nova, minuts després
	 */
	public static Date sumaDates(Date data, int minuts) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		// Overflow carries into the next hour or day, so 23:58 plus 5 gives 00:03 of the next day;
		// negative minutes subtract.
		cal.add(Calendar.MINUTE, minuts);
		return cal.getTime();
	}
}
