/*
 * Declares callbacks that paint one calendar cell onto a Canvas at position x, y: its background,
 * an optional scheme mark that returns a boolean, and the day text.
 */
package app.net;

import android.graphics.Canvas;

import com.haibin.calendarview.BaseView;
import com.haibin.calendarview.Calendar;

public interface CalendarDrawer {
    
    void drawBackground(BaseView baseView, Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
    
    boolean drawScheme(BaseView baseView, Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);
    
    void drawDayText(BaseView baseView, Canvas canvas, Calendar calendar, int x, int y);
    

}
