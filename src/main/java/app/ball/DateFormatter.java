/*
 * Contract for rendering a Date as separate date and time strings.
 */
package app.ball;

import java.util.Date;

public interface DateFormatter {

	
	String formatDate(Date date);
	String formatTime(Date date);

}
