/*
 * Empty class with no fields or methods.
 */
package com.app.quote.protocol;

public class QuoteDetail {
}
