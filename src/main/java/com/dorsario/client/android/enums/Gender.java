/*
 * The two gender values a profile can hold; UserProfile defaults to MALE.
 */
package com.dorsario.client.android.enums;

public enum Gender{MALE, FEMALE}
