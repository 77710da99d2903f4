package com.normedex.mobile.gp4.libsssv2.net;

/**
 * Keeps the body of a plain (non JSON-RPC) JSON response as it came.
 */
public class JsonResponseParser extends ResponseParser {
    /**
     * This stays null until parse runs, so getJson is null before that.
     */
    private String json;

    @Override
    public void parse(String result) {
        this.json = result;
    }

    public String getJson() {
        return json;
    }
}
