/*
 * Contract for producing a display title from a CalendarDay.
 */
package com.seldeno.mls.rili.format;

import com.seldeno.mls.rili.CalendarDay;

public interface TitleFormatter {
    CharSequence format(CalendarDay day);
}
