/*
 * Adds an event with one reminder to the device calendar through the calendar content provider.
 * addReminderEvent first resolves a calendar id via getOrCreateCalendarId, which queries the
 * calendars table and, when no row comes back, inserts a local calendar as a sync adapter and
 * queries again. It then inserts the event row and, on success, a reminder row linked to the new
 * event id. Results come back as a Pair of a success flag and a message; early failures carry a
 * reason text, and the final Pair carries an empty message.
 */
package calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

import kotlin.Pair;

import logging.Logger3;

public abstract class CalendarHelper {

    /**
     * Content URIs for the calendars, events and reminders tables; none of these private fields is
     * reassigned in this class.
     */
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";
    /**
     * Name, account and display name given to the calendar this class creates; the account name
     * and type are also sent as query parameters on the insert URI.
     */
    private static String CALENDAR_NAME = "lct";
    private static String ACCOUNT_NAME = "lct@mail.example";
    private static String ACCOUNT_TYPE = "com.tencent.lct";
    private static String CALENDAR_DISPLAY_NAME = "LCT账户";
    /**
     * Inserts one visible, syncing, owner-level calendar in the device's default time zone and
     * returns the row id parsed from the returned URI, or -1 when the provider returns null.
     */
    private static long createLocalCalendar(Context context) {
        final TimeZone timeZone = TimeZone.getDefault();

        final ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        cv.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        cv.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The calendars table accepts inserts only from callers flagged as a sync adapter, so the
        // flag and the account name and type go on the URI.
        Uri calendarUri = Uri.parse(CALENDARS_URI).buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,"true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        final Uri result = context.getContentResolver().insert(calendarUri, cv);
        return result == null ? -1 : ContentUris.parseId(result);
    }


    /**
     * 添加日历事件
     * @param context   上下文
     * @param title     事件标题
     * @param description   事件描述
     * @param reminderTime  开始事件时间/秒
     * @param endTime   结束事件时间/秒
     * @param allDay    是否为全天
     * @param address   地址
     * @param hasAlarm  是否有提醒
     * @param alarmTime 提醒时间（秒）
     * @param timeZone  时区
     */
    public static Pair addReminderEvent (Context context,
                                              String title, String description, long reminderTime, long endTime,
                                              boolean allDay , String address , boolean hasAlarm, int alarmTime, String timeZone) {
        Logger3.info("reminderTime: " + reminderTime);
        // A negative id means neither the lookup nor a new calendar produced a row, so nothing is
        // inserted.
        int calID = getOrCreateCalendarId(context);
        if (calID < 0) {
            return new Pair(false,"calendar id get fail");
        }

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        event.put("calendar_id", calID);

        // Inputs are in seconds while the provider stores epoch milliseconds, so for example 90
        // becomes 90000.
        long startTime = reminderTime * 1000;
        event.put(CalendarContract.Events.DTSTART, startTime);
        long endTimeMs = endTime * 1000;
        event.put(CalendarContract.Events.DTEND, endTimeMs);
        event.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        event.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);

        // The event time zone is a fixed id, unlike the calendar, which takes the device default.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        // A null address leaves the location column unset.
        if (address != null) { // 地址
            event.put(CalendarContract.Events.EVENT_LOCATION, address);
        }
        Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event);
        if (newEvent == null) {
            return new Pair(false,"insert event fail");
        }

        // 提醒提前时间
        int minutes = alarmTime / 60;
        // 新建ContentValues对象
        ContentValues values = new ContentValues();
        // 设置ContentValues对象的提醒事件的id为event_id
        values.put("event_id", ContentUris.parseId(newEvent));
        // Integer division drops leftover seconds: alarmTime 150 gives a reminder 2 minutes before
        // start, and anything under 60 gives 0.
        values.put("minutes", minutes);
        // 设置ContentValues对象提醒的类型为METHOD_ALERT:通过提醒通知的方式来提醒
        values.put("method", 1);
        // 插入此次提醒
        Uri newReminder = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
        // Only the reminder insert decides the flag; the event row already exists even when this
        // is false.
        boolean always = newReminder != null;
        return new Pair(always,"");
    }


    /**
     * Prefers an existing calendar; after creating one it queries again instead of using the
     * insert id, so the result is whatever row the query reads first, or -1 when creation fails.
     */
    private static int getOrCreateCalendarId(Context context) {
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        }
        final long id = createLocalCalendar(context);
        if (id < 0) {
            return -1;
        }
        return queryCalendarId(context);
    }

    /**
     * Reads the _ID of the first row of the whole calendars table, with no filter on account, so
     * any existing calendar is picked; a null cursor or zero rows give -1.
     */
    private static int queryCalendarId(Context context) {
        final Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI),
                null, null, null, null);
        if(cursor == null)
        {
            if (cursor != null) cursor.close();
            return -1;
        }
        try {
            if (cursor.getCount() <= 0) {
                return -1;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        } finally {
            cursor.close();
        }
    }

}
