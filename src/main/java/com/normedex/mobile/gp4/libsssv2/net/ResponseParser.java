package com.normedex.mobile.gp4.libsssv2.net;

import app.net.ResponseHandler;

/**
 * The response handler of the libsssv2 clients: the app's transport (app.net.ApiClient) hands it
 * the body to parse.
 */
public abstract class ResponseParser extends ResponseHandler {
}
