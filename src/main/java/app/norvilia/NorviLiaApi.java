/*
 * Defines the debug-report contract and its payload. Callers pick an environment with
 * setServiceId, build a ReportData through its nested builder, and pass it with a callback to
 * norviLia. The builder starts from empty strings and a zero duration, and its setters overwrite a
 * field only on acceptable input. build copies the builder state into a ReportData that exposes
 * only getters. build rejects a missing unit id or software version, and the ReportData
 * constructor is private and called only from build, so every ReportData has both set.
 */
package app.norvilia;

import com.normedex.lib.data.callback.DataCallback;

/**
 * NorviLiaApi
 * <p>
 * method: norviLia(ReportData data, DataCallback callback)
 * <br/>
 * NorviLiaApiImpl implements NorviLiaApi
 */
public interface NorviLiaApi {
    /**
     * set report debug serviceId: P=PRODUCTION ENV,S=STAGING ENV. <default:
     * P=PRODUCTION ENV>
     */
    void setServiceId(String serviceId);

    /**
     * report debug
     */
    void norviLia(ReportData data, DataCallback callback);

    /**
     * Immutable report payload, built only through ReportDataBuilder; the tag is stored but has no
     * getter, so norviLia never sends it.
     */
    public static class ReportData {

        private String tag = "";
        private String unitId = "";
        private String adSystem = "";
        private int duration = 0;
        private String swver = "";
        private String clickUrl = "";
        private String mediaUrl = "";

        /**
         * Copies each builder field, so changing the builder later leaves an already built
         * ReportData unchanged.
         */
        private ReportData(ReportDataBuilder builder) {
            this.unitId = builder.unitId;
            this.adSystem = builder.adSystem;
            this.duration = builder.duration;
            this.swver = builder.swver;
            this.clickUrl = builder.clickUrl;
            this.mediaUrl = builder.mediaUrl;
            this.tag = builder.tag;
        }

        public String getAdSystem() {
            return this.adSystem;
        }

        public String getClickUrl() {
            return this.clickUrl;
        }

        /**
         * Never negative, since setDuration ignores negative values and the default is 0.
         */
        public int getDuration() {
            return this.duration;
        }

        public String getMediaUrl() {
            return this.mediaUrl;
        }

        public String getSwver() {
            return this.swver;
        }

        public String getUnitId() {
            return this.unitId;
        }

        /**
         * Setters return this for chaining. One builder can build several ReportData objects, and
         * each takes the builder's state at the moment build is called.
         */
        public static class ReportDataBuilder {

            private String tag = "";
            private String unitId = "";
            private String adSystem = "";
            private int duration = 0;
            private String swver = "";
            private String clickUrl = "";
            private String mediaUrl = "";

            public ReportData build() throws IllegalStateException {
                // Setters ignore null, so in practice this rejects a unit id never set or set to
                // an empty string; for example, setUnitId("") followed by build() throws.
                if (unitId == null || unitId.equalsIgnoreCase("")) {
                    throw new IllegalStateException(
                            " IllegalStateException, unitId is null or empty string, unitId = "
                                    + unitId);
                }
                // Checked after unitId, so when both are missing the exception message names only
                // unitId.
                if (swver == null || swver.equalsIgnoreCase("")) {
                    throw new IllegalStateException(
                            " IllegalStateException, swver is null or empty string, swver = "
                                    + swver);
                }
                return new ReportData(this);
            }

            /**
             * 必填
             * e.g. "", setUnitId( null ) 將無法設定值
             */
            public ReportDataBuilder setUnitId(String unitId) {
                // Null keeps the previous value rather than clearing it; setUnitId("A") then
                // setUnitId(null) leaves "A".
                if (unitId == null) {
                    return this;
                }
                this.unitId = unitId;
                return this;

            }

            /**
             * 必填
             * e.g. "", setSwver( null ) 將無法設定值
             */
            public ReportDataBuilder setSwver(String swver) {
                if (swver == null) {
                    return this;
                }
                this.swver = swver;
                return this;
            }

            /**
             * 可不填
             * e.g. "", setTag( null ) 將無法設定值
             */
            public ReportDataBuilder setTag(String tag) {
                if (tag == null) {
                    return this;
                }
                this.tag = tag;
                return this;
            }

            /**
             * 可不填
             * e.g. "", setAdSystem( null ) 將無法設定值
             */
            public ReportDataBuilder setAdSystem(String adSystem) {
                if (adSystem == null) {
                    return this;
                }
                this.adSystem = adSystem;
                return this;
            }

            /**
             * 可不填
             * e.g. 0, setDuration( -1 ) 將無法設定值
             */
            public ReportDataBuilder setDuration(int duration) {
                // Zero is accepted; a negative value keeps the previous one, so setDuration(30)
                // then setDuration(-1) leaves 30.
                if (duration < 0) {
                    return this;
                }
                this.duration = duration;
                return this;
            }

            /**
             * 可不填
             * e.g. "", setMediaUrl( null ) 將無法設定值
             */
            public ReportDataBuilder setMediaUrl(String mediaUrl) {
                if (mediaUrl == null) {
                    return this;
                }
                this.mediaUrl = mediaUrl;
                return this;
            }

            /**
             * 可不填
             * e.g. "", setClickUrl( null ) 將無法設定值
             */
            public ReportDataBuilder setClickUrl(String clickUrl) {
                if (clickUrl == null) {
                    return this;
                }
                this.clickUrl = clickUrl;
                return this;
            }
        }
    }

}
