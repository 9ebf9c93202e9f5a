package com.welrerel.chinese.history

/**
 * How the user is logged in; App starts with NOTHING.
 */
enum class LoginType {
    NOTHING
}
