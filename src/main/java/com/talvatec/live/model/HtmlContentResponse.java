package com.talvatec.live.model;

/**
 * Named only in signatures; the built code reads none of its fields.
 */
public class HtmlContentResponse {
}
