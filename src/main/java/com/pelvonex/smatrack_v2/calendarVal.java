package com.pelvonex.smatrack_v2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the calendar reply into the flat list of grid slots customCalendar draws, a week (Sunday
 * to Saturday) every 7 slots: "missing_day" blank slots, then one slot per entry of "data" (in
 * order, so entry i is day i+1), then blank slots up to a whole number of weeks.
 */
public class calendarVal {

    public ArrayList<calendarData> getcalendarVal(String json) {
        ArrayList<calendarData> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            // missing_day arrives as a string, so spaces are trimmed before parsing. If it or
            // "data" is missing or unreadable, nothing has been added yet and the list comes back
            // empty.
            int missing_day = Integer.parseInt(obj.getString("missing_day").trim());
            JSONArray data = obj.getJSONArray("data");
            for (int i = 0; i < missing_day; i++) {
                list.add(new calendarData("", "", ""));
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject day = data.getJSONObject(i);
                list.add(new calendarData("1", day.getString("hrs"), (i + 1) + ""));
            }
            // Pads to a whole number of weeks. For example, 3 blank slots and 30 days make 33
            // slots, so 2 more are added to reach 35, which is five rows.
            while (list.size() % 7 != 0) {
                list.add(new calendarData("", "", ""));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return list;
    }
}
