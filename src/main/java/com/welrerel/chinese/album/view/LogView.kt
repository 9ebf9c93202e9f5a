/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.welrerel.chinese.album.view

interface LogView {
}
