/*
 * Empty marker interface; declares no members for implementers to provide.
 */
package com.welrerel.chinese.album.view

interface BaseView{
}
