/*
 * Result type that keeps the raw JSON response as a string without parsing it, and getData returns
 * the object itself.
 */
package app.json;

import app.schedule.DataResult;

public class JsonStringData extends DataResult {

    public String value;
    public JsonStringData() {
        value = "";
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return JsonStringData.class;
    }

    @Override
    public void parseJson(String json) throws Exception {
        value = json;
    }
}
