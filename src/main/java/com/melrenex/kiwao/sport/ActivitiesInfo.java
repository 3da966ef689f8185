/*
 * Groups the recorded rides as nested plain beans with a getter and setter for each property.
 * Every field is a String, numbers included. Readers must parse the values themselves, and a value
 * that was never set stays null. Nothing here checks or converts the text.
 */
package com.melrenex.kiwao.sport;

import java.util.List;

/**
 * Recorded rides as the history list holds them, every value kept as text.
 */
public class ActivitiesInfo {

    /**
     * One ride: timeInterval (seconds since 1970, also the record key), distance, time (seconds),
     * topSpeed, avgSpeed and the track points.
     */
    public static class ActivitiesBean {
        /**
         * Held as text, not as a number, so readers must parse it as a decimal count of seconds
         * before comparing or sorting.
         */
        private String timeInterval;
        private String distance;
        private String time;
        private String topSpeed;
        private String avgSpeed;
        /**
         * Null until set, not an empty list, so a ride without points can arrive with no list at
         * all.
         */
        private List<LocationBean> location;

        public String getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(String timeInterval) {
            this.timeInterval = timeInterval;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTopSpeed() {
            return topSpeed;
        }

        public void setTopSpeed(String topSpeed) {
            this.topSpeed = topSpeed;
        }

        public String getAvgSpeed() {
            return avgSpeed;
        }

        public void setAvgSpeed(String avgSpeed) {
            this.avgSpeed = avgSpeed;
        }

        public List<LocationBean> getLocation() {
            return location;
        }

        public void setLocation(List<LocationBean> location) {
            this.location = location;
        }

        /**
         * One track point.
         */
        public static class LocationBean {
            /**
             * Track coordinates are kept as text like the ride values, with no parsing or range
             * check.
             */
            private String altitude;
            private String latitude;
            private String longitude;

            public String getAltitude() {
                return altitude;
            }

            public void setAltitude(String altitude) {
                this.altitude = altitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }
    }
}
