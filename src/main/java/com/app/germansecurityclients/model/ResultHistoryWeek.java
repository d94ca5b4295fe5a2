/*
 * Holds a result made of one Data object with an array of Day entries. Each entry carries a date
 * and day and month names as strings, plus numeric month and today values. The classes only store
 * and return what they are given, with no parsing or checks. Data and Day are inner, not static,
 * classes, so creating one outside this class requires an enclosing ResultHistoryWeek instance.
 */
package com.app.germansecurityclients.model;

public class ResultHistoryWeek {

    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * Null until setDays is called. getDays returns this same array rather than a copy, so
         * edits to it affect this object.
         */
        Day[] days;

        public Day[] getDays() {
            return days;
        }

        public void setDays(Day[] days) {
            this.days = days;
        }
    }

    public class Day {
        String date;
        String day_spanish_short;
        String day_spanish;
        String day_number;
        /**
         * month and today are ints and read as 0 when never set, while the string fields read as
         * null.
         */
        int month;
        String month_spanish;
        String month_spanish_short;
        int today;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDay_spanish_short() {
            return day_spanish_short;
        }

        public void setDay_spanish_short(String day_spanish_short) {
            this.day_spanish_short = day_spanish_short;
        }

        public String getDay_spanish() {
            return day_spanish;
        }

        public void setDay_spanish(String day_spanish) {
            this.day_spanish = day_spanish;
        }

        public String getDay_number() {
            return day_number;
        }

        public void setDay_number(String day_number) {
            this.day_number = day_number;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getMonth_spanish() {
            return month_spanish;
        }

        public void setMonth_spanish(String month_spanish) {
            this.month_spanish = month_spanish;
        }

        public String getMonth_spanish_short() {
            return month_spanish_short;
        }

        public void setMonth_spanish_short(String month_spanish_short) {
            this.month_spanish_short = month_spanish_short;
        }

        public int getToday() {
            return today;
        }

        public void setToday(int today) {
            this.today = today;
        }
    }

}
