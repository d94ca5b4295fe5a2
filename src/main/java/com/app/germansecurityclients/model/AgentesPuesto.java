/*
 * Response shape for one place and the agents assigned to it: data holds the place, with its
 * client name and place name, plus an array of agents. Data and Puesto are inner classes, so each
 * instance belongs to an enclosing object, while Agente is static and can be built on its own. The
 * fields have no setters and are only read through getters.
 */
package com.app.germansecurityclients.model;

public class AgentesPuesto {

    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        Puesto place;
        Agente[] place_agents;

        public Puesto getPlace() {
            return place;
        }

        public Agente[] getPlace_agents() {
            return place_agents;
        }
    }

    public class Puesto {
        String client_name;
        String place_name;

        public String getClient_name() {
            return client_name;
        }

        public String getPlace_name() {
            return place_name;
        }
    }

    /**
     * Static because AgentFragment parses it on its own from the JSON that AgentsAdapter writes.
     */
    public static class Agente {
        int agent_id;
        String agent_name;
        String agent_phone;
        String shift;
        int shift_now;
        String photo_url;

        public int getAgent_id() {
            return agent_id;
        }

        public String getAgent_name() {
            return agent_name;
        }

        public String getAgent_phone() {
            return agent_phone;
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
    }

}
