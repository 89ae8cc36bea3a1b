package com.app.quote.protocol;

/** Header plus a 4-byte zero body (19 bytes), sent as the follow-up request 56. */
public class SubMarketRequest extends SimpleRequest {
}
