/*
 * Generic envelope of a gateway reply: a Head with error code, message and cost, plus a typed
 * body. Head has no setters, so its fields come from deserialization or from the two-argument
 * constructor.
 */
package ivi.net.base.netlibrary.model;

/**
 * The gateway's envelope: {"head":{"errCode":..,"errMsg":..,"cost":..},"body":<T>}.
 */
public class ResponseModel<T> {

    public Head head;

    public T body;

    public static class Head {

        private String errCode;

        private String errMsg;

        private int cost;

        public Head() {
        }

        /**
         * Builds a head in code. cost stays 0.
         */
        public Head(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public String getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public int getCost() {
            return cost;
        }

        @Override
        public String toString() {
            // Null fields print as "null", so an empty head gives "null:null".
            return errCode + ":" + errMsg;
        }
    }
}
