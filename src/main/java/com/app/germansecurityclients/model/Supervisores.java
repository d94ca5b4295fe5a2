package com.app.germansecurityclients.model;

public class Supervisores {

    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        Supervisor[] supervisors_list;

        public Supervisor[] getSupervisors_list() {
            return supervisors_list;
        }
    }

    /**
     * Static because SupervisorFragment parses it on its own from the JSON that SupervisorsAdapter
     * writes.
     */
    public static class Supervisor {
        int supervisor_id;
        String supervisor_name;
        String phone;
        String shift;
        int shift_now;
        String photo_url;
        SupervisorPuesto[] places_list;

        public int getSupervisor_id() {
            return supervisor_id;
        }

        public String getSupervisor_name() {
            return supervisor_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getShift() {
            return shift;
        }

        public int getShift_now() {
            return shift_now;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public SupervisorPuesto[] getPlaces_list() {
            return places_list;
        }
    }

    /**
     * Static for the same reason: it is created while a standalone Supervisor is parsed.
     */
    public static class SupervisorPuesto {
        String name;

        public String getName() {
            return name;
        }
    }

}
