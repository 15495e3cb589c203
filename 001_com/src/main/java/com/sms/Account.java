/*
 * Holds one shared, mutable static member id, starting at 1.
 */
package com.sms;

public class Account {
    public static int memberID = 1;
}
