/*
 * Looks up Editor.apply through reflection once, when the class loads. apply then saves an editor
 * with that method, and falls back to commit when the lookup or the reflective call fails.
 */
package com.vallelia.news.splashlibrary.compat;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Saves editor changes through apply() when it is available, otherwise through commit().
 */
public class SharedPrefsCompat {

  /**
   * Stays null when the method is not found, which sends every apply call to commit.
   */
  private static Method applyMethod;

  static {
    try {
      applyMethod = SharedPreferences.Editor.class.getMethod("apply");
    } catch (NoSuchMethodException e) {
    }
    try {
      Class[] paramTypes = {String.class, Set.class};
      SharedPreferences.class.getMethod("getStringSet", paramTypes);
      SharedPreferences.Editor.class.getMethod("putStringSet", paramTypes);
    } catch (NoSuchMethodException e) {
    }
  }

  public static void apply(SharedPreferences.Editor editor) {
    if (applyMethod != null) {
      try {
        applyMethod.invoke(editor);
        // Returning here skips commit, so the changes are written only once.
        return;
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
    editor.commit();
  }
}
