package com.pelvonex.smatrack_v2;

/**
 * One slot of the month grid in customCalendar. status "" marks a blank slot (before the 1st or
 * after the last day); otherwise date is the day of the month and calData the hours of that day.
 */
class calendarData {

    public String status = "";
    public String calData = "";
    public String date = "";

    /**
     * calendarVal passes "1" as status for a real day, and "" for all three parts of a blank slot.
     */
    public calendarData(String status, String calData, String date) {
        this.status = status;
        this.calData = calData;
        this.date = date;
    }
}
