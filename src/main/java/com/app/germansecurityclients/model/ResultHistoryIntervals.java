/*
 * Holds a result made of one Data object that carries two arrays of DayInterval entries, one for
 * day and one for night. Nothing here computes or checks values: each getter returns the stored
 * reference and each setter replaces it. Data and DayInterval are inner, not static, classes, so
 * building one outside this class needs an enclosing instance, as in outer.new Data().
 */
package com.app.germansecurityclients.model;

public class ResultHistoryIntervals {

    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * Both arrays are null until set. The getters hand back the same array rather than a copy,
         * so changes made through a returned array show up here.
         */
        DayInterval[] day_intervals;
        DayInterval[] night_intervals;

        public DayInterval[] getNight_intervals() {
            return night_intervals;
        }

        public void setNight_intervals(DayInterval[] night_intervals) {
            this.night_intervals = night_intervals;
        }

        public DayInterval[] getDay_intervals() {
            return day_intervals;
        }

        public void setDay_intervals(DayInterval[] day_intervals) {
            this.day_intervals = day_intervals;
        }
    }

    public class DayInterval {
        /**
         * The int fields read as 0 and the strings as null when never set.
         */
        String hour;
        int init_patrol;
        int finish_patrol;
        int id_reg_ronda;
        String hour_format;

        public String getHour_format() {
            return hour_format;
        }

        public void setHour_format(String hour_format) {
            this.hour_format = hour_format;
        }

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public int getInit_patrol() {
            return init_patrol;
        }

        public void setInit_patrol(int init_patrol) {
            this.init_patrol = init_patrol;
        }

        public int getFinish_patrol() {
            return finish_patrol;
        }

        public void setFinish_patrol(int finish_patrol) {
            this.finish_patrol = finish_patrol;
        }

        public int getId_reg_ronda() {
            return id_reg_ronda;
        }

        public void setId_reg_ronda(int id_reg_ronda) {
            this.id_reg_ronda = id_reg_ronda;
        }
    }

}
