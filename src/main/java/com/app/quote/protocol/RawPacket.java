package com.app.quote.protocol;

/** Header plus a ready-made byte body (text table / tagged message / raw data). */
public class RawPacket extends BodyRequest {
}
