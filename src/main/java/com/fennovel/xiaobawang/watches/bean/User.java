package com.fennovel.xiaobawang.watches.bean;

/**
 * Element of the user list that AppDefault keeps as JSON under Keys.App.USERS.
 */
public class User {
}
