package com.selnovex.sdk.channel.http.model;

/**
 * The data of an accepted init verification; the framework only checks the reply's code.
 */
public class InitData {
}
